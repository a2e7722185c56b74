package app.resid;

/**
 * Names of the real and practice balance types; values must match the generated resources.
 */
public final class BalanceTypeTexts {

    /**
     * Raw ids, not R references, so they do not follow resource changes.
     */
    public static final int practiceAccountId = 0x7f0c0046;

    public static final int realAccountId = 0x7f0c004b;
}
