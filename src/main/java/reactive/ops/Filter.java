/*
 * Passes on only the source values for which predicate returns true. A null predicate lets every
 * value through, and source errors pass straight through.
 */
package reactive.ops;

import app.callback.ResultCallback;
import app.core.disposables.ClearingDisposable;
import app.functional.ValuePredicate;
import app.observable.Observable;

public class Filter<T> extends Observable<T> {
    private final Observable<T> source;
    private final ValuePredicate<T> predicate;

    public Filter(Observable<T> source, ValuePredicate<T> predicate) {
        this.source = source;
        this.predicate = predicate;
    }

    @Override
    public ClearingDisposable subscribeWith(ResultCallback<T> callback) {
        addObserver(callback);

        source.subscribeWith(new ResultCallback<T>() {
            @Override
            public void onSuccess(T result) {
                try {
                    // The null check comes first, so a null predicate is never called. A predicate
                    // exception goes to notifyError, that value is dropped, and later values are
                    // still tested. Example: with the predicate x > 2, the values 1 and 3 yield
                    // only 3.
                    if(predicate == null || predicate.test(result)) {
                        emitPassed(result);
                    }
                } catch (Exception e) {
                    errorPredicate(e);
                }
            }

            @Override
            public void onError(Throwable error) {
                errorSource(error);
            }
        }).addToComposite(disposables);
        return new ClearingDisposable(this);
    }

    private void emitPassed(T result) {
        notifyNext(result);
    }

    private void errorPredicate(Throwable e) {
        notifyError(e);
    }

    private void errorSource(Throwable error) {
        notifyError(error);
    }
}
