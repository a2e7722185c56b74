package app.ids;

/**
 * Resource id constants for the screen layouts.
 */
public final class LayoutIds {
    public static final int mainLayout = 2131492876;
    public static final int secondaryLayout = 2131492877;
}
