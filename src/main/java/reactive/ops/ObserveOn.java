package reactive.ops;

import app.callback.ResultCallback;
import app.core.disposables.ClearingDisposable;
import app.observable.Observable;
import java.util.concurrent.Executor;

/**
 * Re-delivers each source value on the executor; errors are still reported on the source's thread.
 */
public class ObserveOn<T> extends Observable<T> {
    private final Observable<T> source;
    private final Executor executor;

    public ObserveOn(Observable<T> source, Executor executor) {
        this.source = source;
        this.executor = executor;
    }

    @Override
    public ClearingDisposable subscribeWith(ResultCallback<T> callback) {
        addObserver(callback);

        source.subscribeWith(new ResultCallback<T>() {
            @Override
            public void onSuccess(final T result) {
                try {
                    // The lock is the anonymous callback, so it only serialises task submission,
                    // not the delivery order on the executor.
                    synchronized (this) {
                        executor.execute(() -> emitOnExecutor(result));
                    }
                } catch (Exception e) {
                    errorExecutor(e);
                }
            }

            private void emitOnExecutor(T result) {
                emitValue(result);
            }

            @Override
            public void onError(Throwable error) {
                errorSource(error);
            }
        }).addToComposite(disposables);
        return new ClearingDisposable(this);
    }

    private void errorExecutor(Throwable e) {
        notifyError(e);
    }

    private void errorSource(Throwable error) {
        notifyError(error);
    }

    private void emitValue(T result) {
        notifyNext(result);
    }
}
