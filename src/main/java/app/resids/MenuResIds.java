package app.resids;

import com.cytezo.R;

/**
 * Support texts: the "copied" notice and the support e-mail address.
 */
public final class MenuResIds {

    public static final int emailCopiedId = R.string.email_copied;
    public static final int supportEmailId = R.string.support_email;

}
