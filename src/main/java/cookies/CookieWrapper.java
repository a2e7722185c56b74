/*
 * Wraps a Cookie to give it value equality on its identifying attributes, so hash-based
 * collections treat a cookie with a new value or expiry as the same entry as the one it replaces.
 */
package cookies;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;

public class CookieWrapper {
    public Cookie cookie;

    public CookieWrapper(Cookie cookie) {
        this.cookie = cookie;
    }

    /**
     * Wraps each cookie in the collection's iteration order, into a list presized to the input
     * size.
     */
    public static List<CookieWrapper> wrapAll(Collection<Cookie> list) {
        final ArrayList<CookieWrapper> result = new ArrayList<>(list.size());

        for (Cookie cookie : list) result.add(new CookieWrapper(cookie));

        return result;
    }

    public Cookie getCookie() {
        return cookie;
    }

    /** Two wrapped cookies are equal when name, domain, path, secure and hostOnly match. */
    @Override
    public boolean equals(Object o) {

        // Also gives false for null, since instanceof is false for null.
        if (!(o instanceof CookieWrapper)) return false;

        final CookieWrapper that = (CookieWrapper) o;

        return that.cookie.name().equals(this.cookie.name()) &&
                that.cookie.domain().equals(this.cookie.domain()) &&
                that.cookie.path().equals(this.cookie.path()) &&
                that.cookie.secure() == this.cookie.secure() &&
                that.cookie.hostOnly() == this.cookie.hostOnly();
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, so equal wrappers always get equal
        // hashes; value and expiry are left out of both.
        int hash = 17;

        hash = 31 * hash + cookie.name().hashCode();
        hash = 31 * hash + cookie.domain().hashCode();
        hash = 31 * hash + cookie.path().hashCode();
        hash = 31 * hash + (cookie.secure() ? 0 : 1);
        hash = 31 * hash + (cookie.hostOnly() ? 0 : 1);

        return hash;
    }
}
