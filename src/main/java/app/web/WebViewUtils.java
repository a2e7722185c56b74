/*
 * Static helpers that set up and clear WebViews. They attach clients, enable JavaScript and DOM
 * storage, and set cookies for the site.
 */
package app.web;

import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.services.AppServices;
import app.support.CookieSetter;

public class WebViewUtils {
    
    public static void clearWebView(WebView webView) {
        // true also deletes the disk cache files, not only the in-memory cache.
        webView.clearCache(true);
        webView.clearFormData();
        webView.clearHistory();
        webView.clearMatches();
        webView.clearSslPreferences();
    }
    
    /**
     * Content debugging is a process-wide switch, so each call sets it for every WebView in the
     * app.
     */
    public static void attachClients(WebView webView, WebViewClient webViewClient, WebChromeClient webChromeClient, DownloadListener downloadListener) {
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        webView.setDownloadListener(downloadListener);
        
        // Web debugging follows the app's debuggable flag
        WebView.setWebContentsDebuggingEnabled(AppServices.getAppInfo().isDebug());
    }
    
    /**
     * Shared by the web screen and its popup WebViews, so both run with the same settings.
     */
    public static void applySettings(WebSettings settings) {
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
    }
    
    public static void setCookies(String siteUrl, boolean removeAllCookies) {
        final CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        
        if (removeAllCookies) {
            // Passing null means no callback is told when removal finishes. The site cookies are
            // then set through CookieSetter for siteUrl.
            cookieManager.removeAllCookies(null);
        }
        
        CookieSetter.setCookiesForHost(cookieManager, siteUrl);
    }
}
