/*
 * Passes on at most limit source values per subscription and drops the rest; source errors still
 * pass through. clear restores the counter so a new subscription gets the full limit again.
 */
package reactive.ops;

import app.callback.ResultCallback;
import app.core.disposables.ClearingDisposable;
import app.observable.Observable;
import java.util.concurrent.atomic.AtomicInteger;

public class Take<T> extends Observable<T> {
    private final Observable<T> source;
    private final AtomicInteger remaining;
    private final int limit;

    public Take(Observable<T> source, int limit) {
        this.source = source;
        this.limit = limit;
        this.remaining = new AtomicInteger(limit);
    }

    @Override
    public ClearingDisposable subscribeWith(ResultCallback<T> callback) {
        addObserver(callback);
        source.subscribeWith(new ResultCallback<T>() {
            @Override
            public void onSuccess(T result) {
                // Example: with limit 2 the counter goes to 1, then 0, for the first two values,
                // which pass; the third takes it to -1 and is dropped. A limit of 0 passes
                // nothing. The atomic decrement keeps the count correct when values arrive on
                // several threads.
                if(remaining.decrementAndGet() >= 0) {
                    emitWithinLimit(result);
                }
            }

            @Override
            public void onError(Throwable error) {
                errorSource(error);
            }
        }).addToComposite(disposables);
        return new ClearingDisposable(this);
    }

    @Override
    public void clear() {
        super.clear();

        remaining.set(limit);
    }

    private void emitWithinLimit(T result) {
        notifyNext(result);
    }

    private void errorSource(Throwable error) {
        notifyError(error);
    }
}
