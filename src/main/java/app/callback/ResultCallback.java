/*
 * Two-way completion callback: onSuccess carries a value, onError carries the failure.
 */
package app.callback;

public interface ResultCallback<V> {
    void onError(Throwable th);

    void onSuccess(V v);
}
