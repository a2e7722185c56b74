/*
 * Layout resource id inflated by ItemViewHolder.create.
 */
package app.ids;

public final class ItemIds {
    public static final int sellControllerLayoutId = 2131296277;
}
