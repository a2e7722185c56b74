/*
 * Sends each download the WebView starts to IntentHelper.openExternal with its URL, using an
 * activity held by weak reference. Once that activity has been collected, downloads are ignored.
 */
package app.web;

import android.app.Activity;
import android.webkit.DownloadListener;

import app.util2.IntentHelper;

import java.lang.ref.WeakReference;

public class DownloadHandler implements DownloadListener {
    
    public final WeakReference<Activity> activityRef;
    
    public DownloadHandler(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }
    
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        Activity activity = activityRef.get();
        if (activity != null) {
            IntentHelper.openExternal(activity, url);
        }
    }
}
