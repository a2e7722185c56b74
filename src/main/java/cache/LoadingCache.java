/*
 * Memoizes one Observable per key: the loader creates it on the first request, and every later
 * request with an equal key gets the same one back. getOrLoad is synchronized, so concurrent first
 * calls for a key run the loader once. If the loader throws, null is returned and nothing is
 * stored, so the next call tries again.
 */
package cache;

import app.functional.Transformer;
import app.observable.Observable;

import java.util.HashMap;
import java.util.Map;

public class LoadingCache<Key, T> {
    public final Transformer<Key, Observable<T>> loader;
    public final Map<Key, Observable<T>> entries = new HashMap();

    public LoadingCache(Transformer<Key, Observable<T>> loader) {
        this.loader = loader;
    }

    public synchronized Observable<T> getOrLoad(Key key) {
        Observable<T> entry = entries.get(key);

        if (entry == null) {
            try {
                entry = loader.transform(key);
            } catch (Exception error) {
                return entry;
            }

            try {
                entries.put(key, entry);
            } catch (Exception error) {}
        }

        return entry;
    }
}
