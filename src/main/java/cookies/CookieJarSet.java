/*
 * Stores cookies as CookieWrapper values in a HashSet, so a cookie matching a stored one on name,
 * domain, path, secure and hostOnly takes its place. Iteration hands the cookies back as plain
 * Cookie objects through an inner iterator that unwraps each element.
 */
package cookies;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import okhttp3.Cookie;

public class CookieJarSet implements CookieCollection {

    /**
     * Iteration order is that of the HashSet, not the order in which cookies were added.
     */
    public Set<CookieWrapper> cookies = new HashSet<>();

    @Override
    public void addAll(Collection<Cookie> list) {
        List<CookieWrapper> wrappers = CookieWrapper.wrapAll(list);

        // remove first so that an equal cookie is replaced by the new one
        for (CookieWrapper wrapper : wrappers) {
            cookies.remove(wrapper);
            cookies.add(wrapper);
        }
    }

    @Override
    public void clear() {
        cookies.clear();
    }

    @Override
    public Iterator<Cookie> iterator() {
        return new CookieIterator();
    }

    public class CookieIterator implements Iterator<Cookie> {

        /**
         * Created for each iterator() call over the live set. remove() deletes the cookie from
         * this jar, and the set must not change outside the iterator during a walk, since HashSet
         * iterators are fail-fast.
         */
        public Iterator<CookieWrapper> iterator = cookies.iterator();

        @Override
        public Cookie next() {
            return iterator.next().getCookie();
        }

        @Override
        public boolean hasNext() {
            return iterator.hasNext();
        }

        @Override
        public void remove() {
            iterator.remove();
        }

    }

}
