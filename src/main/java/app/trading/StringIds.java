package app.trading;

/**
 * String resource ids used by the calculator screen.
 */
public final class StringIds {
    public static final int stringBalanceLabel = R.string.stringBalanceLabel;
}
