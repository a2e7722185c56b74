/*
 * Maps each source value to an inner Observable with mapper and relays the values and errors of
 * whichever inner subscription is current. The source subscription itself stays in the disposables
 * composite. Errors from source, from mapper or from the current inner stream all go to
 * notifyError.
 */
package reactive.ops;

import app.callback.ResultCallback;
import app.callback.Transformer;
import app.core.disposables.ClearingDisposable;
import app.observable.Observable;

/**
 * Like FlatMap, but inner subscriptions go into serialSubscription instead of the composite, so
 * only the newest inner stream is followed.
 */
public class SwitchMap<T, I> extends Observable<I> {
    private final Observable<T> source;
    private final Transformer<T, I> mapper;

    public SwitchMap(Observable<T> source, Transformer<T, I> mapper) {
        this.mapper = mapper;
        this.source = source;
    }

    @Override
    public ClearingDisposable subscribeWith(ResultCallback<I> callback) {
        addObserver(callback);
        source.subscribeWith(new ResultCallback<T>() {
            @Override
            public void onSuccess(T result) {
                // Example: source emits a, then b. The inner stream for a is subscribed first,
                // then the one for b replaces it, so later values from a's stream no longer pass
                // on.
                Observable<I> mappedObservable;
                try {
                    mappedObservable = mapper.transform(result);
                } catch (Exception e) {
                    errorMapper(e);
                    // On a mapper failure, returning skips the switch, so the previous inner
                    // subscription stays active and keeps emitting.
                    return;
                }

                // Every source value creates a new inner subscription; setting it in
                // serialSubscription disposes the previous one.
                mappedObservable.subscribeWith(new ResultCallback<I>() {
                    @Override
                    public void onSuccess(I result) {
                        emitInner(result);
                    }

                    @Override
                    public void onError(Throwable error) {
                        errorInner(error);
                    }
                }).setIn(serialSubscription);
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
