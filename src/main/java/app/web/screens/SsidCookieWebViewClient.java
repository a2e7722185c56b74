package app.web.screens;

import android.graphics.Bitmap;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.cytezo.core.api.RequestManager;

import app.util2.StringUtil;

import app.web.Navigator;
import app.web.PageLoadClient;

public class SsidCookieWebViewClient extends PageLoadClient {

  public SsidCookieWebViewClient(Navigator navigator) {
    super(navigator);
  }

  /**
   * Takes the part after the first '=' of the first cookie named key. Null cookies give null.
   */
  public final String extractCookieValue(String cookies, String key) {
    if (cookies == null) {
      return null;
    }
    String value = null;

    for (String cookie : cookies.split(";")) {
      if (cookie.trim().startsWith(key + "=")) {
        value = cookie.substring(cookie.indexOf('=') + 1);
        break;
      }
    }
    return value;
  }

  // Once the page has set an ssid cookie, hand the session over and stop loading.
  @Override
  public void onPageStarted(WebView webView, String url, Bitmap favicon) {
    CookieManager cookieManager = CookieManager.getInstance();
    String cookies = cookieManager.getCookie(url);
    String ssid = extractCookieValue(cookies, "ssid");
    // An empty or missing value means no session yet, so loading continues.
    if (!StringUtil.isEmptyOrNull(ssid)) {
      RequestManager.getInstance().setSsid(ssid);
      navigator.goBack();
      // Loading stops after navigating back so the page does not keep running.
      webView.stopLoading();
    }
  }

}
