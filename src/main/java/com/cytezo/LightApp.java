/*
 * Sets up process-wide services when the app starts. It registers itself as the runtime
 * environment and installs app info and the screen provider. One ObservableValue serves as the
 * listener registry and is also passed to AppsFlyerHelper.init. It then installs the global
 * Picasso instance, and exposes the application context and ServerClock time to callers.
 */
package com.cytezo;

import android.app.Application;
import android.content.Context;

import com.cytezo.core.api.RequestManager;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import app.info.AppInfoImpl;
import app.info.ScreenProvider;
import app.services.AppServices;
import app.services.RuntimeEnvironment;

import startup.AppsFlyerHelper;
import startup.ObservableValue;

import clock.ServerClock;

import java.io.File;

import okhttp3.Cache;

public class LightApp extends Application implements RuntimeEnvironment {

    @Override
    public void onCreate() {
        super.onCreate();
        ObservableValue observableValue = new ObservableValue();

        AppServices.setRuntime(this);
        AppServices.setAppInfo(new AppInfoImpl());
        AppServices.setScreens(new ScreenProvider());
        // The same ObservableValue instance goes to the registry and to AppsFlyerHelper, so both
        // work on one shared object.
        AppServices.setListenerRegistry(observableValue);

        AppsFlyerHelper.init(this, observableValue);

        // Picasso allows the singleton to be set only once per process; icons download through the
        // shared HTTP client with a 4 * 1024 * 1024 = 4194304 byte disk cache in "icon_cache"
        // under the cache dir.
        Picasso.setSingletonInstance(
                new Picasso.Builder(this)
                        .downloader(new OkHttp3Downloader(RequestManager.getInstance().newClientBuilder().cache(new Cache(new File(getCacheDir(), "icon_cache"), 4 * 1024 * 1024)).build())).build()
        );
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public long getTimestamp() {
        return ServerClock.getInstance().currentTime();
    }

}
