/*
 * Inflates a tab layout and keeps its outside area, the open and closed tab labels and the list.
 * titleFor builds the open-deals title with an optional count.
 */
package app.balance.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.services.UiUtils;

import java.util.Locale;

public class TabsViewHolder {
    /**
     * The first placeholder takes the label string and the second takes an integer count.
     */
    public final String countFormat = "%s (%d)";

    public final ViewGroup root;
    public final View emptyView;
    public final TextView openTab;
    public final TextView closedTab;
    public final ListView list;

    public TabsViewHolder(View root) {
        this.root = (ViewGroup) root;
        this.emptyView = root.findViewById(TabsIds.emptyId);
        this.openTab = root.findViewById(TabsIds.openTabId);
        this.closedTab = root.findViewById(TabsIds.closedTabId);
        this.list = root.findViewById(TabsIds.listId);
    }

    public static TabsViewHolder create(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(LayoutIds.PORTFOLIO_LAYOUT, parent, false);
        return new TabsViewHolder(root);
    }

    public String titleFor(int count) {
        // A zero count shows the bare label. Otherwise, a count of 3 gives "label (3)", with the
        // number formatted for the default locale.
        if (count == 0) {
            return UiUtils.getString(ItemStrings.OPEN_DEALS_TEXT);
        }
        return String.format(Locale.getDefault(), countFormat, UiUtils.getString(ItemStrings.OPEN_DEALS_TEXT), count);
    }

}
