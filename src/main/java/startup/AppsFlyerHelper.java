/*
 * Starts the AppsFlyer SDK and links its device id to the current account. init turns on SDK debug
 * logging when the app is a debug build and registers a ConversionListener that wraps the caller's
 * toggle callback. sendAppsFlyerDeviceId posts the AppsFlyer UID with the stored uuid, using a
 * preference flag to skip repeat sends.
 */
package startup;

import android.app.Application;
import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.cytezo.core.api.account.AccountSettingsHolder;

import app.callback.ResultCallback;
import app.services.AppServices;
import app.services.ToggleCallback;
import app.util.PrefsStore;
import app.analytics.AppsFlyerService;
import util.optional.EmptyResult;

public class AppsFlyerHelper {
    public static void init(Application application, ToggleCallback callback) {
        AppsFlyerLib appsflyer = AppsFlyerLib.getInstance();
        appsflyer.setDebugLog(AppServices.getAppInfo().isDebug());
        appsflyer.init(AppServices.getAppInfo().getAppsFlyerDevKey(), new ConversionListener(callback), application);
        // init only configures the SDK; start begins tracking for this application.
        appsflyer.start(application);
    }

    public static void sendAppsFlyerDeviceId(Context context) {
        // Returns early once an earlier post has succeeded.
        if (PrefsStore.getFlag("is_send_apps_flyer_device_id"))
            return;

        AppsFlyerLib appsflyer = AppsFlyerLib.getInstance();
        // This is set on every call that gets past the flag check, whether or not the post below
        // succeeds.
        appsflyer.setCustomerUserId(String.valueOf(AccountSettingsHolder.current.accountId));
        // The flag is set on success and cleared on failure so the id is sent again later
        AppsFlyerService.postDeviceLink(appsflyer.getAppsFlyerUID(context), PrefsStore.getUuid()).subscribeWith(new ResultCallback<EmptyResult>() {
            @Override
            public void onSuccess(EmptyResult response) {
                PrefsStore.putBoolean("is_send_apps_flyer_device_id", true);
            }

            @Override
            public void onError(Throwable e) {
                PrefsStore.putBoolean("is_send_apps_flyer_device_id", false);
            }
        });
    }
}
