/*
 * Carries out account menu actions for the screen it was built with: every handler first records
 * its analytics event, then swaps the top screen for a target from AppServices.getScreens(), opens
 * the terms URL, or asks the user to confirm logout. Confirming logout runs ActivityRestarter,
 * which clears local session state, cancels requests, sends the logout and recreates the activity.
 */
package app.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.cytezo.core.api.RequestManager;
import com.cytezo.core.api.account.AccountSettingsHolder;

import account.SelectedBalanceStore;

import app.chart.ChartPrefs;

import app.resources.ids.TextResIds;

import app.screen.HostActivity;
import app.screen.Screen;

import app.services.AppServices;
import app.services.UiUtils;

import app.support.TermsUrls;

import app.util2.IntentHelper;

import app.view.LifecycleCallback;

import auth.session.AuthRequests;

import java.lang.ref.WeakReference;

public class MenuController {
    public final Screen screen;
    public final MenuAnalytics analytics;

    public MenuController(Screen screen,MenuAnalytics analytics) {
        this.screen = screen;
        this.analytics = analytics;
    }
    public final void navigate(Screen target){
        // The host is cast to LifecycleCallback and told its content is hidden before the screen
        // stack changes.
        HostActivity host = this.screen.getHost();
        LifecycleCallback callback = (LifecycleCallback) host;
        if (callback != null){
            callback.onContentHidden();
        }
        // Closing runs first, so host.top() is read after the screens above are gone, and replace
        // swaps that screen for target.
        host.closeTopScreens();
        host.replace(host.top(), target);
    }

    public void onDepositClicked() {
        analytics.trackDeposit();
        Screen nextScreen = AppServices.getScreens().getDepositScreen();
        navigate(nextScreen);
    }

    public void onLogoutClicked() {
        analytics.trackLogout();

        HostActivity activity = screen.getHost();
        Runnable restarter = new ActivityRestarter(activity);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(UiUtils.getString(TextResIds.logoutId));
        builder.setMessage(UiUtils.getString(TextResIds.logoutMessageId));
        // Confirming runs the restarter before dismissing the dialog; cancel only dismisses, so
        // nothing is cleared.
        DialogInterface.OnClickListener restartListener = (dialog, which) -> runAndDismiss(restarter, dialog, which);
        builder.setPositiveButton(UiUtils.getString(TextResIds.logoutId), restartListener);
        builder.setNegativeButton(UiUtils.getString(TextResIds.cancelId), MenuController::dismiss);
        builder.show();
    }

    /**
     * Bound to the positive button; which is ignored, so any button bound to it runs the task.
     */
    public static void runAndDismiss(Runnable runnable, DialogInterface dialog, int which) {
        runnable.run();
        dialog.dismiss();
    }

    public static void dismiss(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public void onTermsClicked() {
        analytics.trackTermsLink();
        // The URL depends on the regulated flag of the current account settings.
        String url = TermsUrls.buildUrl(AccountSettingsHolder.current.regulated);
        IntentHelper.openUrl(screen.getHost(), url);
    }

    public void onBalanceHistoryClicked() {
        analytics.trackBalanceHistory();
        Screen nextScreen = AppServices.getScreens().getOperationHistoryScreen();
        navigate(nextScreen);
    }

    public void onProfileClicked() {
        analytics.trackProfile();
        Screen nextScreen = AppServices.getScreens().getProfileScreen();
        navigate(nextScreen);
    }

    public void onMenuBannerClicked() {
        analytics.trackMenuBanner();
        Screen nextScreen = AppServices.getScreens().getVerificationScreen();
        navigate(nextScreen);
    }

    public void onWithdrawClicked() {
        analytics.trackWithdraw();
        Screen nextScreen = AppServices.getScreens().getWithdrawalScreen();
        navigate(nextScreen);
    }

    public static final class ActivityRestarter implements Runnable{
        /**
         * A weak reference lets the dialog's listener hold the restarter without keeping the
         * activity alive; if the activity was collected, state is still cleared and logout sent,
         * and only recreate is skipped.
         */
        public final WeakReference<Activity> activityRef;
        public ActivityRestarter(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            // Local state is cleared and pending requests cancelled before recreate, so the new
            // activity starts without the old session's balance, chart keys or in-flight
            // responses. The logout goes out after the cancel, which would otherwise end it too.
            SelectedBalanceStore.clearSelectedBalance();
            ChartPrefs.resetChartKeys();
            RequestManager.getInstance().cancelAll();
            AuthRequests.logout().subscribe();

            Activity activity = this.activityRef.get();
            if (activity != null) {
                activity.recreate();
            }
        }
    }
}
