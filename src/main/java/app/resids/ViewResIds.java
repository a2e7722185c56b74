package app.resids;

import com.cytezo.R;

/**
 * View ids of the support screen's items.
 */
public final class ViewResIds {
    public static final int supportTitleId = R.id.supportTitle;
    public static final int supportFaqId = R.id.supportFaq;
    public static final int supportContactId = R.id.supportContact;

}
