package app.balance.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.resids.LayoutResIds;
import app.resids.ViewResIds;

/**
 * Looks up the support views once from the inflated layout.
 */
public class SupportViews {

    public static SupportViews inflate(LayoutInflater inflater, ViewGroup container) {
        return new SupportViews(inflater.inflate(LayoutResIds.viewTitleId, container, false));
    }

    public final View faqItem;
    public final View contactItem;
    public final View emailItem;
    public final ViewGroup root;

    public SupportViews(View view) {
        // The layout root must be a ViewGroup, or this cast fails.
        this.root = (ViewGroup) view;
        this.faqItem = root.findViewById(ViewResIds.layoutRootId);
        this.contactItem = root.findViewById(ViewResIds.layoutPanelId);
        this.emailItem = root.findViewById(ViewResIds.layoutItemId);
    }
}
