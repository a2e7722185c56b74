/*
 * On each subscription, registers the callback and passes the single stored value on synchronously
 * before returning the disposable, so every subscription receives the same value.
 */
package reactive.ops;

import app.callback.ResultCallback;
import app.core.disposables.ClearingDisposable;
import app.observable.Observable;

public class JustSource<T> extends Observable<T> {
    private final T value;

    public JustSource(T value) {
        this.value = value;
    }

    @Override
    public ClearingDisposable subscribeWith(ResultCallback<T> callback) {
        addObserver(callback);
        notifyNext(value);
        return new ClearingDisposable(this);
    }
}
