/*
 * Emits a running accumulation. Each subscription computes a fresh seed from seedSupplier and
 * passes it on, then folds every source value into accumulated with accumulator and passes each
 * new total on. clear resets accumulated to null.
 */
package reactive.ops;

import app.callback.ResultCallback;
import app.core.disposables.ClearingDisposable;
import app.functional.BiTransform;
import app.observable.Observable;
import java.util.concurrent.Callable;

public class Scan<R, T> extends Observable<T> {
    private volatile T accumulated;
    private final Callable<T> seedSupplier;
    private final Observable<R> source;
    private final BiTransform<T, ? super R, T> accumulator;

    public Scan(Observable<R> source, Callable<T> seedSupplier, BiTransform<T, ? super R, T> accumulator) {
        this.source = source;
        this.seedSupplier = seedSupplier;
        this.accumulator = accumulator;
    }

    @Override
    public ClearingDisposable subscribeWith(ResultCallback<T> callback) {
        addObserver(callback);
        try {
            // If the seed cannot be computed, the error is reported and source is never
            // subscribed.
            accumulated = seedSupplier.call();
        } catch (Exception e) {
            notifyError(e);
            return new ClearingDisposable(this);
        }
        notifyNext(accumulated);

        source.subscribeWith(new ResultCallback<R>() {
            // Synchronized so that reading, folding and writing accumulated happen as one step per
            // value. Example: seed 0 with addition over the values 2 and 3 emits 0, 2, 5.
            @Override
            public synchronized void onSuccess(R result) {
                T workingAccumulated = accumulated;
                try {
                    workingAccumulated = accumulator.apply(workingAccumulated, result);
                } catch (Exception e) {
                    // After an accumulator exception, workingAccumulated still holds the previous
                    // total, so that total is stored and passed on again after the error.
                    errorAccumulator(e);
                }
                accumulated = workingAccumulated;
                emitAccumulated(workingAccumulated);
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

        accumulated = null;
    }

    private void errorAccumulator(Throwable e) {
        notifyError(e);
    }

    private void emitAccumulated(T workingAccumulated) {
        notifyNext(workingAccumulated);
    }

    private void errorSource(Throwable error) {
        notifyError(error);
    }
}
