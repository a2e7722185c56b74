/*
 * On each subscription, registers the callback and passes every element of values on in iteration
 * order. This happens synchronously inside subscribeWith, before the disposable is returned, and
 * an empty iterable emits nothing.
 */
package reactive.ops;

import app.callback.ResultCallback;
import app.core.disposables.ClearingDisposable;
import app.observable.Observable;

public class FromIterable<T> extends Observable<T> {
    private final Iterable<? extends T> values;

    public FromIterable(Iterable<? extends T> values) {
        this.values = values;
    }

    @Override
    public ClearingDisposable subscribeWith(ResultCallback<T> callback) {
        addObserver(callback);
        for (T value : values) {
            notifyNext(value);
        }
        return new ClearingDisposable(this);
    }
}
