/*
 * Relays values and errors from source to the observers. After every source value it also
 * subscribes to next and relays next's values and errors. Each source value therefore opens one
 * more subscription to next, and all of them stay in the shared disposables composite until the
 * operator is cleared. A source that emits twice leaves two live subscriptions to next.
 */
package reactive.ops;

import app.callback.ResultCallback;
import app.core.disposables.ClearingDisposable;
import app.observable.Observable;

public class ChainedSource<T> extends Observable<T> {
    private final Observable<T> source, next;

    public ChainedSource(Observable<T> source, Observable<T> next) {
        this.source = source;
        this.next = next;
    }

    @Override
    public ClearingDisposable subscribeWith(ResultCallback<T> callback) {
        // The observer is registered before source is subscribed, so it is already in place if
        // source emits while subscribeWith is still running.
        addObserver(callback);
        source.subscribeWith(new ResultCallback<T>() {
            @Override
            public void onSuccess(T result) {
                emitFromSource(result);
                next.subscribeWith(new ResultCallback<T>() {
                    @Override
                    public void onSuccess(T result) {
                        emitFromNext(result);
                    }

                    @Override
                    public void onError(Throwable error) {
                        errorFromNext(error);
                    }
                }).addToComposite(disposables);
            }

            @Override
            public void onError(Throwable error) {
                errorFromSource(error);
            }
        }).addToComposite(disposables);
        return new ClearingDisposable(this);
    }

    private void emitFromSource(T result) {
        notifyNext(result);
    }

    private void errorFromSource(Throwable error) {
        notifyError(error);
    }

    private void emitFromNext(T result) {
        notifyNext(result);
    }

    private void errorFromNext(Throwable error) {
        notifyError(error);
    }
}
