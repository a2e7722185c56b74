/*
 * Inflates the balances panel layout and keeps its root, the outside-tap area and the list view,
 * which BalanceFragment wires up and returns.
 */
package app.balance.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.resid.BalanceViewIds;
import app.resid.BalanceLayoutIds;

public class PanelHolder {
    public final ViewGroup root;
    public final View emptyView;
    public final ListView listView;

    public PanelHolder(View root) {
        // The layout's root must be a ViewGroup, or this cast throws ClassCastException.
        this.root = (ViewGroup) root;
        this.emptyView = root.findViewById(BalanceViewIds.emptyId);
        this.listView = root.findViewById(BalanceViewIds.listId);
    }

    public static PanelHolder create(LayoutInflater inflater, ViewGroup parent) {
        // The view is not attached here; the caller returns root from onCreateView.
        View root = inflater.inflate(BalanceLayoutIds.balancesPanelId, parent, false);
        return new PanelHolder(root);
    }
}
