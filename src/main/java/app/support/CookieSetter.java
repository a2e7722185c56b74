/*
 * Writes fixed session cookies into the WebView cookie store for one domain, adding the session id
 * only when one exists.
 */
package app.support;

import android.text.TextUtils;
import android.webkit.CookieManager;

import com.cytezo.core.api.RequestManager;

import app.services.UiUtils;

import app.util2.StringUtil;

import okhttp3.HttpUrl;

public class CookieSetter {

    /**
     * An empty or null domain writes nothing. Otherwise the three fixed cookies are always set,
     * and ssid only when RequestManager has a non-empty one.
     */
    public static void setCookies(CookieManager cookieManager, String domain) {
        if(TextUtils.isEmpty(domain)) return;

        cookieManager.setCookie(domain, "iqlite=" + true);
        cookieManager.setCookie(domain, "lang=" + UiUtils.getLocaleCode());
        cookieManager.setCookie(domain, "platform=145");
        if (!StringUtil.isEmptyOrNull(RequestManager.getInstance().getSsid())) {
            cookieManager.setCookie(domain, "ssid=" + RequestManager.getInstance().getSsid());
        }
    }

    public static void setCookiesForHost(CookieManager cookieManager, String url) {
        if(TextUtils.isEmpty(url)) return;

        setCookies(cookieManager, "." + HttpUrl.parse(url).host());
    }
}
