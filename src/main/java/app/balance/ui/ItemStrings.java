package app.balance.ui;

/**
 * String resource ids for placeholder cell text.
 */
public final class ItemStrings {

    public static final int EMPTY_TEXT = 2131492923;
    public static final int DASH_TEXT = 2131492929;
}
