/*
 * Inflates the main activity layout and keeps references to its root container, fragment container
 * and launch splash view. Use create, or call setContentView first: the constructor looks the
 * views up on the activity and then calls setLayoutTransition on both containers, which fails if
 * the views are missing.
 */
package ui;

import android.app.Activity;
import android.view.ViewGroup;

import com.cytezo.R;
import com.cytezo.views.LaunchSplashView;

import app.util2.SystemUtil;
import app.util2.ViewAnimUtil;

public class MainActivityViews {
    public final ViewGroup rootView;
    public final ViewGroup rootFragmentView;
    public final LaunchSplashView launchSplashView;

    public static MainActivityViews create(Activity mainActivity) {
        mainActivity.setContentView(R.layout.main_activity);
        return new MainActivityViews(mainActivity);
    }

    public MainActivityViews(Activity mainActivity) {
        rootView = mainActivity.findViewById(R.id.root);
        rootFragmentView = mainActivity.findViewById(R.id.rootFragment);
        launchSplashView = mainActivity.findViewById(R.id.launchSplash);

        rootView.setLayoutTransition(ViewAnimUtil.createPlainLayoutTransition());
        rootFragmentView.setLayoutTransition(ViewAnimUtil.createPlainLayoutTransition());
    }

    public int getNavigationBarHeight() {
        return SystemUtil.getNavigationBarHeight(rootView.getResources());
    }
}
