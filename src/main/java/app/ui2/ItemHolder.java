/*
 * Wraps an inflated item layout and looks up its container and title views once.
 */
package app.ui2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.itemids.ItemLayoutIds;
import app.itemids.ItemViewIds;

public class ItemHolder {
    public static ItemHolder inflate(LayoutInflater inflater, ViewGroup parent) {
        // With attachToRoot true, inflate returns the parent itself, so rootView is the parent and
        // both lookups search all of it.
        return new ItemHolder(inflater.inflate(ItemLayoutIds.itemLayout, parent, true));
    }

    public final ViewGroup rootView;
    public final ViewGroup container;
    public final TextView titleView;

    public ItemHolder(View root) {
        rootView = (ViewGroup) root;
        container = root.findViewById(ItemViewIds.containerId);
        this.titleView = root.findViewById(ItemViewIds.titleId);
    }
}
