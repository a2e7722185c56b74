package app.cookies;

import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;

/**
 * Persistent cookie store
 */
public interface PersistentCookieStore {
	/**
	 * @return cookies from store
	 */
	List<Cookie> getCookies();

	/**
	 * Save cookies to store
	 * @param cookies cookies to save
	 */
	void saveCookies(Collection<Cookie> cookies);

	/**
	 * Clear persistent store
	 */
	void clear();

	/**
	 * Remove given cookies from store
	 * @param cookiesToRemove cookies to be removed
	 */
	void removeAll(Collection<Cookie> cookiesToRemove);
}
