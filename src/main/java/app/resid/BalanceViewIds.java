/*
 * Maps each balances-panel view to its R.id: the row's type and name texts, the top-up and refresh
 * controls, and the panel's empty view and list.
 */
package app.resid;

import com.cytezo.R;

/**
 * View ids of the balances panel and its rows.
 */
public final class BalanceViewIds {
    public static final int typeTextId = R.id.balanceItemType;
    public static final int nameTextId = R.id.balanceItemName;
    public static final int topUpId = R.id.balanceTopUp;
    public static final int refreshIconId = R.id.balanceRefreshIcon;
    public static final int emptyId = R.id.balancesEmpty;
    public static final int listId = R.id.balancesList;
}
