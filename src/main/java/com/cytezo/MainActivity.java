/*
 * Hosts the app's screens and drives startup login. onCreate binds the views, fits the system bars
 * and splash padding to the current orientation, and starts a chain in which each configuration
 * from UserRepository.configurationStream leads to UserRepository.emptyResult and then
 * AuthFlow.restoreSession. LoginCallback turns the result into a pushed home or sign-in screen, or
 * an error on the splash view. The splash view is hidden when content is shown and shown again
 * when it is hidden. Each screen event locks the orientation to portrait or sensor landscape.
 */
package com.cytezo;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import app.callback.AttachedResultCallback;
import app.functional.Attachable;
import app.info.SelectionTracker;
import app.observable.Observable;
import app.screen.HostActivity;
import app.screen.Screen;
import app.screen.ScreenCallback;
import app.user.UserRepository;
import app.util2.KeyboardUtil;
import app.view.LifecycleCallback;
import app.web.screens.SignInWebFragment;
import auth.session.AuthFlow;
import com.cytezo.core.api.requests.http.auth.response.LoginResult;
import endpoints.ServerConfig;
import ui.MainActivityViews;
import ui.lanterel.LanterelFragment;
import ui.window.SystemBarsController;
import util.optional.EmptyResult;

public class MainActivity extends HostActivity implements Attachable, LifecycleCallback, ScreenCallback {

    /**
     * Static so the static LoginCallback can reach the activity it is handed as target.
     */
    public static void showErrorMessage(MainActivity target, String text) {
        target.setErrorText(text);
    }

    public MainActivityViews views;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // views must exist before applyOrientation below, because applyBottomInset pads
        // views.launchSplashView.
        views = MainActivityViews.create(this);

        applyOrientation(getResources().getConfiguration());

        addListener(new SelectionTracker(this));
        observeLogin();
    }

    public final void applyOrientation(Configuration configuration) {
        Window window = getWindow();
        // Landscape hides system UI and removes the bottom padding; portrait lays out full screen
        // and pads by the navigation bar. Any other orientation value changes nothing.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            applyBottomInset(false);
            KeyboardUtil.hideSystemUi(window.getDecorView());
            SystemBarsController.setFitsSystemWindows(window, false);
        } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            applyBottomInset(true);
            KeyboardUtil.setLayoutFullscreen(window.getDecorView());
            SystemBarsController.setFitsSystemWindows(window, true);
        }
    }

    public final void applyBottomInset(boolean applyBottomInset) {
        // Example: with a 48 px navigation bar, portrait gives bottom padding 48 and landscape
        // gives 0.
        int padding = applyBottomInset ? views.getNavigationBarHeight() : 0;
        views.launchSplashView.setPadding(0, 0, 0, padding);
    }

    @Override
    public void onContentShown() {
        views.launchSplashView.setVisibility(View.GONE);
    }

    @Override
    public void onContentHidden() {
        views.launchSplashView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isAttached() {
        // Attached means not yet destroyed, so an activity that is finishing but not destroyed
        // still counts.
        return !isDestroyed();
    }

    /**
     * The config argument is ignored; each emitted configuration only triggers the next step.
     */
    public static Observable<EmptyResult> mapFirstStep(ServerConfig config) {
        return UserRepository.emptyResult();
    }

    /**
     * The empty result is ignored; it only starts the session restore, whose LoginResult reaches
     * LoginCallback.
     */
    public static Observable<LoginResult> mapSecondStep(EmptyResult result) {
        return AuthFlow.restoreSession();
    }

    /**
     * For each configuration emitted, restores the session and sends the login response to LoginCallback.
     */
    public final void observeLogin() {
        UserRepository.configurationStream()
                .flatMap(MainActivity::mapFirstStep)
                .flatMap(MainActivity::mapSecondStep)
                .subscribeWith(new LoginCallback(this));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Android calls this only when the activity handles the change itself; it reapplies insets
        // and bars without recreating the views.
        applyOrientation(newConfig);
    }

    /**
     * Receives each login result for a MainActivity target and turns it into navigation or an
     * error message.
     */
    public static class LoginCallback extends AttachedResultCallback<MainActivity, LoginResult> {

        public LoginCallback(MainActivity target) {
            super(target);
        }

        /**
         * SUCCESS opens the lanterel and NOT_REGISTERED opens the sign-in web screen.
         * COUNTRY_NOT_ALLOWED shows the server message. Any other type goes to handleError with
         * that message.
         */
        @Override
        public void handleSuccess(MainActivity target, LoginResult response) {
            switch (response.type) {
                case SUCCESS: {
                    openHome(target);
                    break;
                }
                case NOT_REGISTERED: {
                    openRegistration(target);
                    break;
                }
                case COUNTRY_NOT_ALLOWED: {
                    showError(target, response.message);
                    break;
                }
                default: {
                    // The message is only wrapped for super.handleError; the user sees the fixed
                    // text from handleError below, not response.message.
                    handleError(target, new Throwable(response.message));
                }
            }
        }

        @Override
        public void handleError(MainActivity target, Throwable t) {
            // The superclass runs first, then the splash view shows a fixed message whatever t
            // contains.
            super.handleError(target, t);
            showError(target, "An unknown error occurred, try again later");
        }

        public final void openHome(MainActivity target) {
            target.push(LanterelFragment.newInstance());
        }

        public final void openRegistration(MainActivity target) {
            target.push(SignInWebFragment.newSignInScreen());
        }

        public final void showError(MainActivity target, String message) {
            showErrorMessage(target, message);
        }

    }

    public final void setErrorText(String message) {
        views.launchSplashView.setError(message);
    }

    @Override
    public void onScreenEvent(Screen screen) {
        // Screens with an exit animation lock portrait and all others lock sensor landscape.
        int orientation = screen.hasExitAnimation()
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        setRequestedOrientation(orientation);
    }

}
