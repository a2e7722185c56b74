/*
 * Handles the browser-side events of a web screen. Full-screen custom views are added to and
 * removed from the given container, and popup windows open in a dialog that holds a second
 * WebView. File chooser requests start an activity, and its result comes back through
 * onActivityResult. The chooser callback waits in a field between those two calls, and the
 * activity is held weakly so this client does not keep it alive.
 */
package app.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.cytezo.R;

import app.functional.ValueConsumer;
import app.services.UiUtils;

import java.lang.ref.WeakReference;

public class ChromeClient extends WebChromeClient implements ActivityResultListener {
    
    public final ViewGroup container;
    public final WeakReference<Activity> activityRef;
    
    public View customView;
    public WebChromeClient.CustomViewCallback customViewCallback;
    public ValueCallback<Uri[]> filePathCallback;
    
    
    /**
     * Passes this client to consumer so the caller can route activity results to onActivityResult.
     * The two-argument constructor does not register itself.
     */
    public ChromeClient(ViewGroup container, Activity activity, ValueConsumer<ActivityResultListener> consumer) {
        this.container = container;
        this.activityRef = new WeakReference<>(activity);
        
        
        if (consumer != null) {
            consumer.accept(this);
        }
    }
    
    public ChromeClient(ViewGroup container, Activity activity) {
        this.container = container;
        this.activityRef = new WeakReference<>(activity);
    }
    
    @Override
    public void onActivityResult(int resultCode, Intent data) {
        final Uri[] results = FileChooserParams.parseResult(resultCode, data);
        // If no chooser is pending, the parsed result is dropped.
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(results);
        }
    }
    
    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean userGesture, Message resultMsg) {
        
        final Context context = view.getContext();
        final WebView newWebView = new WebView(context);
        newWebView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        newWebView.setWebViewClient(new WebViewClient());
        newWebView.setWebChromeClient(new WebChromeClient());
        WebViewUtils.applySettings(newWebView.getSettings());
        
        final AlertDialog.Builder dialog = new AlertDialog.Builder(context).setView(newWebView);
        dialog.show();
        
        // The transport must carry the new WebView before sendToTarget, which completes the popup
        // request. Returning true tells WebView that a window was created.
        final WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(newWebView);
        resultMsg.sendToTarget();
        
        return true;
    }
    
    @Override
    public void onHideCustomView() {
        if (customView == null) {
            return;
        }
        
        container.removeView(customView);
        customView.setVisibility(View.GONE);
        
        // The fields are cleared after notifying, so the next onShowCustomView is accepted.
        customViewCallback.onCustomViewHidden();
        
        customViewCallback = null;
        customView = null;
    }
    
    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Only one custom view is shown at a time. A second request is refused by reporting it
        // hidden at once.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        
        customView = view;
        customViewCallback = callback;
        container.addView(customView);
    }
    
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
        filePathCallback = callback;
        
        try {
            final Intent intent = params.createIntent();
            Activity activity = activityRef.get();
            if (activity != null) {
                // 987 is the request code that WebFragment.onResult matches. If the activity is
                // gone, nothing is started, but true is still returned.
                activity.startActivityForResult(intent, 987);
            }
        } catch (Exception e) {
            UiUtils.showStringResource(R.string.we_have_not_found_anything);
            return false;
        }
        return true;
    }
}
