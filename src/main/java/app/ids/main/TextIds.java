package app.ids.main;

/**
 * Holds string resource id constants referenced from the main package.
 */
public final class TextIds {
    public static final int firstId = R.string.firstId;
    public static final int secondId = R.string.secondId;
}
