/*
 * Stores OkHttp cookies in SharedPreferences as one string entry per cookie. Each entry is keyed
 * by cookieKey and holds the SerializableCookie encoding, so saving a cookie with the same scheme,
 * domain, path and name replaces the earlier entry. getCookies decodes every entry in the
 * preferences file, so that file must hold only these strings. Every write is batched in one
 * editor and committed with apply, which returns before the disk write completes.
 */
package app.cookies;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavenor.core.connect.http.cookie.persistence.SerializableCookie;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

public class SharedPreferencesCookieStore implements PersistentCookieStore {

	public final SharedPreferences preferences;

	/**
	 * Constructor (creates default {@link SharedPreferences})
	 * @param context context
	 */
	public SharedPreferencesCookieStore(Context context) {
		this(context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE));
	}

	/**
	 * Constructor (accepts {@link android.content.SharedPreferences})
	 * @param preferences {@link android.content.SharedPreferences}
	 */
	public SharedPreferencesCookieStore(SharedPreferences preferences) {
		this.preferences = preferences;
	}

	@Override
	public List<Cookie> getCookies() {
		// getAll is read twice. Entries that decode to null are skipped, so the list can be
		// shorter than the entry count. A non-String value makes the cast throw
		// ClassCastException.
		final List<Cookie> result = new ArrayList<>(preferences.getAll().size());
		for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
			String serializedCookie = (String) entry.getValue();
			Cookie cookie = new SerializableCookie().decode(serializedCookie);
			if (cookie != null) {
				result.add(cookie);
			}
		}
		return result;
	}

	@Override
	public void saveCookies(Collection<Cookie> cookies) {
		final SharedPreferences.Editor preferencesEditor = preferences.edit();
		for (Cookie cookie : cookies) {
			// If two cookies in the collection share a key, the later one wins.
			preferencesEditor.putString(cookieKey(cookie), new SerializableCookie().encode(cookie));
		}
		preferencesEditor.apply();
	}

	public static String cookieKey(Cookie cookie) {
		return (cookie.secure() ? "https" : "http")
				+ "://" + cookie.domain()
				+ cookie.path() + "|" + cookie.name();
	}

	@Override
	public void clear() {
		// This clears every entry in the preferences file, not only the ones this class wrote.
		preferences.edit().clear().apply();
	}

	@Override
	public void removeAll(Collection<Cookie> cookiesToRemove) {
		final SharedPreferences.Editor editor = preferences.edit();

		for (Cookie cookie : cookiesToRemove) {
			// Matching is by key alone, so a cookie's value and expiry play no part in removal.
			editor.remove(cookieKey(cookie));
		}

		editor.apply();
	}
}
