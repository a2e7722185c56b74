/*
 * On each subscription, registers the callback and at once reports the fixed error through
 * notifyError, without emitting any value.
 */
package reactive.ops;

import app.callback.ResultCallback;
import app.core.disposables.ClearingDisposable;
import app.observable.Observable;

public class ErrorSource<T> extends Observable<T> {
    /**
     * The same Throwable instance is reported to every subscription.
     */
    private final Throwable error;

    public ErrorSource(Throwable error) {
        this.error = error;
    }

    @Override
    public ClearingDisposable subscribeWith(ResultCallback<T> callback) {
        addObserver(callback);
        notifyError(error);
        return new ClearingDisposable(this);
    }
}
