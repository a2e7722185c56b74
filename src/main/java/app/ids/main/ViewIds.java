package app.ids.main;

import com.cytezo.R;

/**
 * Holds the real and practice account markers (drawables) and the launch splash view ids.
 */
public final class ViewIds {
    public static final int realAccountIconId = R.drawable.ic_real_account;
    public static final int practiceAccountIconId = R.drawable.ic_practice_account;
    public static final int titleId = R.id.splashTitle;
    public static final int progressId = R.id.splashProgress;
    public static final int messageId = R.id.splashMessage;
    public static final int loaderId = R.id.splashLoader;
}
