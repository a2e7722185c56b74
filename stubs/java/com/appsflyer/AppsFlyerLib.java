package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for the AppsFlyer attribution SDK, which needs companion libraries that are not served
 * and, offline, never reports a conversion. It keeps a per-install id and, on start, tells the
 * conversion listener on the main thread that there is no attribution data.
 */
public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private AppsFlyerConversionListener listener;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    /**
     * Ignored; the SDK enables debug logging.
     */
    public void setDebugLog(boolean debug) {
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.listener = listener;
        return this;
    }

    public void start(Context context) {
        AppsFlyerConversionListener current = listener;
        if (current != null) {
            new Handler(Looper.getMainLooper()).post(() -> current.onConversionDataFail("no attribution data"));
        }
    }

    /**
     * Ignored; the SDK stores this id.
     */
    public void setCustomerUserId(String userId) {
    }

    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }
}
