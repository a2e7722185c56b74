/*
 * Moves delivery of source values onto executor. Each value is queued, and a task handed to
 * executor takes the oldest queued value and passes it on. Source errors are not queued and are
 * reported on the thread that calls onError.
 */
package reactive.ops;

import app.callback.ResultCallback;
import app.core.disposables.ClearingDisposable;
import app.observable.Observable;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.Executor;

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
            // Belongs to this single upstream callback, and add and poll are guarded by its own
            // monitor.
            private final Queue<T> pending = new LinkedList<>();

            @Override
            public void onSuccess(final T result) {
                try {
                    // Values wait in arrival order and each task delivers the oldest one while
                    // holding this callback, so the executor's threads cannot reorder them.
                    synchronized (pending) {
                        pending.add(result);
                    }
                    // If execute throws, the value is already queued, so the next task that runs
                    // delivers it instead of its own value. From then on every task delivers one
                    // value behind; the exception itself goes to notifyError.
                    executor.execute(this::emitOnExecutor);
                } catch (Exception e) {
                    errorExecutor(e);
                }
            }

            private synchronized void emitOnExecutor() {
                T result;
                synchronized (pending) {
                    result = pending.poll();
                }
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
