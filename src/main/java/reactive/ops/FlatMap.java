/*
 * Maps each source value to an inner Observable with mapper and subscribes to it, passing every
 * inner value and error on. All inner subscriptions stay open together in the disposables
 * composite until the operator is cleared. Values from several inner streams therefore interleave
 * in whatever order they arrive.
 */
package reactive.ops;

import app.callback.ResultCallback;
import app.callback.Transformer;
import app.core.disposables.ClearingDisposable;
import app.observable.Observable;

public class FlatMap<T, I> extends Observable<I> {
    private final Observable<T> source;
    private final Transformer<T, I> mapper;

    public FlatMap(Observable<T> source, Transformer<T, I> mapper) {
        this.mapper = mapper;
        this.source = source;
    }

    @Override
    public ClearingDisposable subscribeWith(ResultCallback<I> callback) {
        addObserver(callback);
        source.subscribeWith(new ResultCallback<T>() {
            @Override
            public void onSuccess(T result) {
                Observable<I> mappedObservable;
                try {
                    mappedObservable = mapper.transform(result);
                } catch (Exception e) {
                    errorMapper(e);
                    // Returning skips the inner subscription for a value whose mapping failed;
                    // later source values are still mapped.
                    return;
                }

                // Unlike SwitchMap, earlier inner subscriptions are not disposed when this new one
                // starts.
                mappedObservable.subscribeWith(new ResultCallback<I>() {
                    @Override
                    public void onSuccess(I result) {
                        emitInner(result);
                    }

                    @Override
                    public void onError(Throwable error) {
                        errorInner(error);
                    }
                }).addToComposite(disposables);
            }

            @Override
            public void onError(Throwable error) {
                errorSource(error);
            }
        }).addToComposite(disposables);
        return new ClearingDisposable(this);
    }

    private void emitInner(I result) {
        notifyNext(result);
    }

    private void errorInner(Throwable error) {
        notifyError(error);
    }

    private void errorMapper(Throwable e) {
        notifyError(e);
    }

    private void errorSource(Throwable error) {
        notifyError(error);
    }
}
