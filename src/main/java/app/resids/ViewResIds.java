package app.resids;

import com.cytezo.R;

/**
 * View ids of the support screen's items.
 */
public final class ViewResIds {
    public static final int layoutRootId = R.id.supportTitle;
    public static final int layoutItemId = R.id.supportFaq;
    public static final int layoutPanelId = R.id.supportContact;

}
