package app.balance.ui;

/**
 * String resource ids: the placeholder for a missing value and the open deals tab's title.
 */
public final class ItemStrings {

    public static final int EMPTY_TEXT = 2131492923;
    public static final int OPEN_DEALS_TEXT = 2131492929;
}
