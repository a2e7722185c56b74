/*
 * Delivers a result or error synchronously on the calling thread; a null result reaches onFailure
 * as an error, never onResult.
 */
package app.callback;

public abstract class SimpleResultCallback<V> implements ResultCallback<V> {
    public void onFailure(Throwable th) {
    }

    public abstract void onResult(V v);

    @Override
    public final void onSuccess(V result) {
        if (result != null) {
            onResult(result);
        } else {
            onError(new Throwable("result null pointer"));
        }
    }

    @Override
    public final void onError(Throwable th) {
        th.getMessage();
        onFailure(th);
    }
}
