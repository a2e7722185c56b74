package app.cookies;

import java.util.LinkedList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

import app.net.PersistentCookieJar;

/**
 * Cookie jar that wraps any {@link PersistentCookieJar} and holds session-only cookies
 */
public class SessionCookieJar implements CookieJar {

	/**
	 * Persistent cookies live here; session cookies exist only in memory.
	 */
	public final PersistentCookieJar store;
	public List<Cookie> sessionCookies = new LinkedList<>();

	/**
	 * Constructor
	 * @param store cookie store
	 */
	public SessionCookieJar(PersistentCookieJar store) {
		this.store = store;
	}

	/**
	 * Adds session cookie to the jar
	 * @param cookie cookie to add
	 */
	public void addSessionCookie(Cookie cookie) {
		sessionCookies.add(cookie);
	}

	/**
	 * Clears persistent store but keeps session-cookies
	 */
	public void clearStore() {
		store.clearAll();
	}

	@Override
	public List<Cookie> loadForRequest(HttpUrl url) {
		final List<Cookie> cookies = store.loadForRequest(url);
		// Appends to the list the store returned, so that list must be mutable; session cookies
		// come after stored ones and are sent for every URL.
		cookies.addAll(sessionCookies);
		return cookies;
	}

	@Override
	public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
		// Every response cookie goes to the persistent store; none become session cookies here.
		store.saveFromResponse(url, cookies);
	}
}
