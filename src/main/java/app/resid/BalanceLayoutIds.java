package app.resid;

/**
 * Layouts of the balances panel and its rows; values must match the generated resources.
 */
public final class BalanceLayoutIds {

    /**
     * Raw ids, not R references, so they do not follow resource changes.
     */
    public static final int balancesPanelId = 0x7f090004;

    public static final int balanceItemId = 0x7f090005;
}
