/*
 * Steers page loading in the web screen. The first finished page tells the Navigator that content
 * is shown, and a navigation to a /lanterel URL leaves the screen. URLs for mail, phone, SMS,
 * maps, stores, share links and intents are handed to other apps instead of loading in the
 * WebView.
 */
package app.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.util2.IntentHelper;

public class PageLoadClient extends WebViewClient {
    
    public final Navigator navigator;
    /**
     * Cleared after the first onPageFinished, so later pages in the same WebView never signal
     * again.
     */
    public boolean firstLoad = true;
    
    public PageLoadClient(Navigator navigator) {this.navigator = navigator;}
    
    @Override
    public void onPageFinished(WebView view, String url) {
        if (firstLoad) {
            navigator.notifyPageFinished();
        }
        firstLoad = false;
    }
    
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // leave the web screen when the page navigates to /lanterel
        if (url.contains("/lanterel")) {
            view.stopLoading();
            // Loading stops first, so the /lanterel page is not loaded while the screen is being
            // left.
            navigator.goBack();
        }
    }
    
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Load errors are ignored.
    }
    
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        final Context context = view.getContext();
        final String url = request.getUrl().toString();
        
        // handle mailto:
        if (url.startsWith("mailto:")) {
            IntentHelper.sendMail(context, url);
            return true;
        }
        
        // handle share:
        if (url.startsWith("share:")) {
            IntentHelper.openExternal(context, url);
            return true;
        }
        
        // handle geo:
        if (url.startsWith("geo:")) {
            IntentHelper.openExternal(context, url);
            return true;
        }
        
        // handle Google Maps
        if (url.contains("maps:")) {
            IntentHelper.openExternal(context, url);
            return true;
        }
        
        // handle market:
        if (url.startsWith("market:")) {
            IntentHelper.openExternal(context, url);
            return true;
        }
        
        // handle maps.app.goo.gl: google maps app link
        if (url.startsWith("maps.app.goo.gl")) {
            IntentHelper.openExternal(context, url);
            return true;
        }
        
        // handle maps.google.com web maps
        if (url.contains("maps.google.com")) {
            IntentHelper.openExternal(context, url);
            return true;
        }
        
        // handle intent:
        if (url.startsWith("intent:")) {
            IntentHelper.openExternal(context, url);
            return true;
        }
        
        // handle tel:
        if (url.startsWith("tel:")) {
            IntentHelper.openExternal(context, url);
            return true;
        }
        
        // handle sms:
        if (url.startsWith("sms:")) {
            IntentHelper.openExternal(context, url);
            return true;
        }
        
        // handle play.google.com
        if (url.startsWith("play.google.com")) {
            IntentHelper.openExternal(context, url);
            return true;
        }
        
        // Anything unmatched falls through to the default, which lets the WebView load the URL
        // itself.
        return super.shouldOverrideUrlLoading(view, request);
    }
}
