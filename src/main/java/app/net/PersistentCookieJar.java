/*
 * Keeps cookies for an OkHttp client in an in-memory collection backed by a persistent store. The
 * constructor fills the cache from the store once. After that, responses add cookies to both,
 * requests read only from the cache, and expired cookies found while reading are dropped from
 * both. The instance operations are synchronized on the jar, so cache and store change together.
 */
package app.net;

import app.cookies.PersistentCookieStore;
import cookies.CookieCollection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class PersistentCookieJar implements CookieJar {
    public CookieCollection cookieCache;
    public PersistentCookieStore persistentStore;

    public PersistentCookieJar(CookieCollection cookieCache, PersistentCookieStore persistentStore) {
        this.cookieCache = cookieCache;
        this.persistentStore = persistentStore;
        this.cookieCache.addAll(persistentStore.getCookies());
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl httpUrl) {
        List<Cookie> matchingCookies;
        matchingCookies = new ArrayList<>();
        List<Cookie> expiredCookies = new ArrayList<>();
        Iterator<Cookie> it = this.cookieCache.iterator();
        while (it.hasNext()) {
            Cookie currentCookie = it.next();
            if (isExpired(currentCookie)) {
                expiredCookies.add(currentCookie);
                it.remove();
            } else if (currentCookie.matches(httpUrl)) {
                matchingCookies.add(currentCookie);
            }
        }
        // The iterator has already taken expired cookies out of the cache, so this only brings the
        // store in line; it runs even when the list is empty.
        this.persistentStore.removeAll(expiredCookies);
        return matchingCookies;
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl httpUrl, List<Cookie> cookies) {
        this.cookieCache.addAll(cookies);
        // Session cookies, those without persistent(), live only in the cache and are gone once
        // the jar is rebuilt.
        this.persistentStore.saveCookies(filterPersistent(cookies));
    }

    public static List<Cookie> filterPersistent(List<Cookie> cookies) {
        List<Cookie> persistentCookies = new ArrayList<>();
        for (Cookie cookie : cookies) {
            if (cookie.persistent()) {
                persistentCookies.add(cookie);
            }
        }
        return persistentCookies;
    }

    public static boolean isExpired(Cookie cookie) {
        // Strictly less than: a cookie whose expiry equals the current millisecond still counts as
        // live.
        return cookie.expiresAt() < System.currentTimeMillis();
    }

    public synchronized void clearAll() {
        this.cookieCache.clear();
        this.persistentStore.clear();
    }
}
