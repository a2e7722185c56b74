package app.resid.items;

import com.cytezo.R;

/**
 * Messages of the options panel; MIN_OPTION takes the minimum amount.
 */
public final class StringIds {
    public static final int LOW_BALANCE = R.string.low_balance;
    public static final int MAX_LIMIT = R.string.max_limit;
    /**
     * Needs the minimum amount as its format argument when the text is resolved.
     */
    public static final int MIN_OPTION = R.string.min_option;
    public static final int NO_OPTIONS_DESKTOP = R.string.no_options;
}
