package app.ids.main;

import com.cytezo.R;

/**
 * Holds the launch splash layout and a string resource id referenced from the main package.
 */
public final class TextIds {
    public static final int launchSplashLayoutId = R.layout.launch_splash;
    public static final int loadingTextId = R.string.secondId;
}
