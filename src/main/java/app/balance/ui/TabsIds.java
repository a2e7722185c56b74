/*
 * Copies the ids of the portfolio screen's empty view, both tabs and the list from R.id into short
 * constants.
 */
package app.balance.ui;

import com.cytezo.R;

/**
 * View ids of the portfolio screen.
 */
public final class TabsIds {
    public static final int emptyId = R.id.portfolioEmpty;
    public static final int openTabId = R.id.openTab;
    public static final int closedTabId = R.id.closedTab;
    public static final int listId = R.id.portfolioList;
}
