/*
 * Inflates the support screen layout without attaching it to the container, and looks up the
 * title, contact and FAQ views once so SupportFragment can attach click listeners to them.
 */
package app.balance.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.resids.LayoutResIds;
import app.resids.ViewResIds;

public class SupportViews {

    public static SupportViews inflate(LayoutInflater inflater, ViewGroup container) {
        return new SupportViews(inflater.inflate(LayoutResIds.supportScreenId, container, false));
    }

    public final View titleItem;
    public final View contactItem;
    public final View faqItem;
    public final ViewGroup root;

    public SupportViews(View view) {
        // The cast requires the layout's root to be a ViewGroup; any other root type throws
        // ClassCastException here.
        this.root = (ViewGroup) view;
        this.titleItem = root.findViewById(ViewResIds.supportTitleId);
        this.contactItem = root.findViewById(ViewResIds.supportContactId);
        this.faqItem = root.findViewById(ViewResIds.supportFaqId);
    }
}
