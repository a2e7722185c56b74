/*
 * Subscribes to first and then to second, and passes every value and error from both on as they
 * arrive, ordered only by arrival. Both upstream subscriptions go into the disposables composite.
 * If first emits synchronously while being subscribed, all of those values come out before second
 * is even subscribed.
 */
package reactive.ops;

import app.callback.ResultCallback;
import app.core.disposables.ClearingDisposable;
import app.observable.Observable;

public class Merge<T> extends Observable<T> {
    private final Observable<T> first, second;

    public Merge(Observable<T> first, Observable<T> second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public ClearingDisposable subscribeWith(ResultCallback<T> callback) {
        addObserver(callback);
        first.subscribeWith(new ResultCallback<T>() {
            @Override
            public void onSuccess(T result) {
                emitFirst(result);
            }

            @Override
            public void onError(Throwable error) {
                errorFirst(error);
            }
        }).addToComposite(disposables);
        // An error from first does not stop second from being subscribed or from having its values
        // relayed.
        second.subscribeWith(new ResultCallback<T>() {
            @Override
            public void onSuccess(T result) {
                emitSecond(result);
            }

            @Override
            public void onError(Throwable error) {
                errorSecond(error);
            }
        }).addToComposite(disposables);

        return new ClearingDisposable(this);
    }

    private void emitFirst(T result) {
        notifyNext(result);
    }

    private void errorFirst(Throwable error) {
        notifyError(error);
    }

    private void emitSecond(T result) {
        notifyNext(result);
    }

    private void errorSecond(Throwable error) {
        notifyError(error);
    }
}
