package res;

import com.cytezo.R;

/**
 * Layouts of the options panel and of its Call/Put rows.
 */
public final class ItemLayoutIds {
    public static final int optionsPanel = R.layout.options_panel;
    /**
     * The plain and extended rows are separate layouts, each with its own view ids.
     */
    public static final int balanceRow = R.layout.balance_row;
    public static final int extendedBalanceRow = R.layout.extended_balance_row;
}
