/*
 * Iterable set of OkHttp cookies that can take a batch of cookies and be emptied.
 */
package cookies;

import java.util.Collection;

import okhttp3.Cookie;

public interface CookieCollection extends Iterable<Cookie> {
    void addAll(Collection<Cookie> cookies);
    void clear();
}
