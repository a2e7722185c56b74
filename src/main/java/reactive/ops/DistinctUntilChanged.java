/*
 * Passes a source value on only when the comparator says it differs from the previous value; a
 * comparator result of true means the two count as equal and the value is dropped. The previous
 * value lives in last, and clear resets it so a new subscription starts with nothing to compare
 * against.
 */
package reactive.ops;

import app.callback.ResultCallback;
import app.core.disposables.ClearingDisposable;
import app.functional.PairPredicate;
import app.observable.Observable;

public class DistinctUntilChanged<T> extends Observable<T> {
    private final Observable<T> source;
    private volatile T last;
    private final PairPredicate<? super T, ? super T> comparator;

    public DistinctUntilChanged(Observable<T> source, PairPredicate<? super T, ? super T> comparator) {
        this.source = source;
        this.comparator = comparator;
    }

    @Override
    public ClearingDisposable subscribeWith(ResultCallback<T> callback) {
        addObserver(callback);
        source.subscribeWith(new ResultCallback<T>() {
            // Synchronized so that comparing with last and updating it happen as one step for each
            // value arriving on this callback.
            @Override
            public synchronized void onSuccess(T result) {
                try {
                    if(last == null || !comparator.test(last, result)) {
                        emitDistinct(result);
                    }
                } catch (Exception e) {
                    errorComparator(e);
                }

                // Runs even when the value was dropped or the comparator threw, so the next value
                // is always compared against this one.
                last = result;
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

        last = null;
    }

    private void emitDistinct(T result) {
        notifyNext(result);
    }

    private void errorComparator(Throwable e) {
        notifyError(e);
    }

    private void errorSource(Throwable error) {
        notifyError(error);
    }
}
