/*
 * Holds one constant text resource id shown when a value is absent.
 */
package app.resources.styles;

public final class NoValueTextIds {
    public static final int noValueTextId;

    static {
        noValueTextId = 2131492923;
    }
}
