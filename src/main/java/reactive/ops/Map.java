/*
 * Applies mapper to each source value and passes the result on; source errors pass straight
 * through.
 */
package reactive.ops;

import app.callback.ResultCallback;
import app.core.disposables.ClearingDisposable;
import app.functional.Transformer;
import app.observable.Observable;

public class Map<T, I> extends Observable<I> {
    private final Observable<T> source;
    private final Transformer<T, I> mapper;

    public Map(Observable<T> source, Transformer<T, I> mapper) {
        this.mapper = mapper;
        this.source = source;
    }

    @Override
    public ClearingDisposable subscribeWith(ResultCallback<I> callback) {
        addObserver(callback);

        source.subscribeWith(new ResultCallback<T>() {
            @Override
            public void onSuccess(T result) {
                I workingResult;
                try {
                    // If mapper throws, the exception goes to notifyError and the return skips
                    // emitting, so a failed value produces an error instead of a mapped value.
                    // Emitting sits outside the try, so an exception thrown while passing the
                    // value on is not reported as a mapper failure.
                    workingResult = mapper.transform(result);
                } catch (Exception e) {
                    errorMapper(e);
                    return;
                }

                emitMapped(workingResult);
            }

            @Override
            public void onError(Throwable error) {
                errorSource(error);
            }
        }).addToComposite(disposables);
        return new ClearingDisposable(this);
    }

    private void emitMapped(I workingResult) {
        notifyNext(workingResult);
    }

    private void errorMapper(Throwable e) {
        notifyError(e);
    }

    private void errorSource(Throwable error) {
        notifyError(error);
    }
}
