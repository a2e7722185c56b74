/*
 * Inflates the sell controller layout into a parent and keeps handles to its title, subtitle and
 * content views, plus colors and a no-value label resolved once at construction.
 */
package ui.holder;

import android.animation.LayoutTransition;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.ids.ItemIds;
import app.ids.ViewIds;
import app.resources.styles.ColorIds;
import app.resources.styles.NoValueTextIds;
import app.services.UiUtils;
import app.util2.ViewAnimUtil;

public class ItemViewHolder {
    public final String noValueLabel;
    public final ViewGroup rootGroup;
    public final TextView titleView;
    public final View progressView;
    public final TextView subtitleView;
    public final int activeColor;
    public final int inactiveColor;
    public int textColor;
    public ItemViewHolder(View rootView) {
        this.rootGroup = (ViewGroup) rootView;
        this.titleView = rootView.findViewById(ViewIds.titleText);
        this.progressView = rootView.findViewById(ViewIds.contentView);
        this.subtitleView = rootView.findViewById(ViewIds.subtitleText);

        activeColor = UiUtils.getColor(ColorIds.activeColor);
        inactiveColor = UiUtils.getColor(ColorIds.inactiveColor);
        // Unlike the other two colors, textColor is not final and can be reassigned later.
        textColor = UiUtils.getColor(ColorIds.textColor);
        noValueLabel = UiUtils.getString(NoValueTextIds.noValueTextId);

        // The layout must contain this FrameLayout; its LayoutTransition animates children as they
        // are added, removed or change visibility.
        final FrameLayout transitionLayout = rootView.findViewById(ViewIds.transitionLayout);
        final LayoutTransition plainTransition = ViewAnimUtil.createPlainLayoutTransition();
        transitionLayout.setLayoutTransition(plainTransition);
    }

    public static ItemViewHolder create(LayoutInflater inflater, ViewGroup parent) {
        // With attachToRoot true, inflate returns parent rather than the inflated layout, so
        // rootGroup is parent and the view lookups search the whole parent.
        final View rootView = inflater.inflate(ItemIds.sellControllerLayoutId, parent, true);
        return new ItemViewHolder(rootView);
    }
}
