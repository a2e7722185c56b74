package app.ids.main;

/**
 * Holds view id constants referenced from the main package.
 */
public final class ViewIds {
    public static final int firstId = R.id.firstId;
    public static final int secondId = R.id.secondId;
}
