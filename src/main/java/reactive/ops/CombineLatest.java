/*
 * Combines the newest value from each of two sources with combiner and passes the result on
 * whenever either side produces a value, once both sides have one. Each side stores its value in
 * its own AtomicReference and reads the other side's reference. A null in the other reference
 * counts as no value yet. Errors from either side pass straight through, and clear empties both
 * references.
 */
package reactive.ops;

import app.callback.ResultCallback;
import app.core.disposables.ClearingDisposable;
import app.functional.BiTransform;
import app.observable.Observable;
import java.util.concurrent.atomic.AtomicReference;

public class CombineLatest<T, I, R> extends Observable<R> {

    private final Observable<T> first;
    private final Observable<I> second;
    /**
     * Holds the most recent value from first and stays null until first emits, so a null value
     * from first also counts as absent.
     */
    private final AtomicReference<T> firstValue = new AtomicReference<>();
    private final AtomicReference<I> secondValue = new AtomicReference<>();
    private final BiTransform<T, I, R> combiner;

    public CombineLatest(
            Observable<T> first,
            Observable<I> second,
            BiTransform<T, I, R> combiner
    ) {
        this.combiner = combiner;
        this.first = first;
        this.second = second;
    }

    @Override
    public ClearingDisposable subscribeWith(ResultCallback<R> callback) {
        addObserver(callback);
        first.subscribeWith(new ResultCallback<>() {
            @Override
            public void onSuccess(T result) {
                firstValue.set(result);
                I other = secondValue.get();
                // Example: first emits 1 before second has emitted, so nothing is passed on.
                // Second then emits "a", so combiner(1, "a") goes out. A later first value 2
                // yields combiner(2, "a").
                if(other != null) {
                    emitFirst(combiner.apply(result, other));
                }
            }

            @Override
            public void onError(Throwable error) {
                errorFirst(error);
            }
        }).addToComposite(disposables);

        second.subscribeWith(new ResultCallback<>() {
            @Override
            public void onSuccess(I result) {
                secondValue.set(result);
                T other = firstValue.get();
                if(other != null) {
                    emitSecond(combiner.apply(other, result));
                }
            }

            @Override
            public void onError(Throwable error) {
                errorSecond(error);
            }
        }).addToComposite(disposables);
        return new ClearingDisposable(this);
    }

    @Override
    public void clear() {
        super.clear();

        // Emptied so a later subscription waits for both sides again.
        firstValue.set(null);
        secondValue.set(null);
    }

    private void emitFirst(R result) {
        notifyNext(result);
    }

    private void errorFirst(Throwable error) {
        notifyError(error);
    }

    private void emitSecond(R result) {
        notifyNext(result);
    }

    private void errorSecond(Throwable error) {
        notifyError(error);
    }
}
