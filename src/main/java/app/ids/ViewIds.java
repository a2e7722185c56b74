/*
 * View ids looked up by ItemViewHolder in the inflated sell controller layout.
 */
package app.ids;

public final class ViewIds {
    public static final int transitionLayout = 2131165216;
    public static final int titleText = 2131165294;
    public static final int contentView = 2131165308;
    public static final int subtitleText = 2131165325;
}
