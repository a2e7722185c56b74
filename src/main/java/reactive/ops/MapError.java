package reactive.ops;

import app.callback.ResultCallback;
import app.core.disposables.ClearingDisposable;
import app.functional.Transformer;
import app.observable.Observable;

/**
 * Turns every error, from the source or from this operator, into a value produced by errorMapper;
 * an error that the mapper or the compensating value's delivery throws reaches the observers.
 */
public class MapError<T> extends Observable<T> {
    private final Observable<T> source;
    private final Transformer<Throwable, T> errorMapper;

    public MapError(Observable<T> source, Transformer<Throwable, T> errorMapper) {
        this.source = source;
        this.errorMapper = errorMapper;
    }

    @Override
    public ClearingDisposable subscribeWith(ResultCallback<T> callback) {
        addObserver(callback);
        source.subscribeWith(new ResultCallback<T>() {
            @Override
            public void onSuccess(T result) {
                try {
                    emitValue(result);
                } catch (Exception e) {
                    // A failure while emitting goes through the overridden notifyError and is
                    // compensated like a source error.
                    notifyError(e);
                }
            }

            @Override
            public void onError(Throwable error) {
                notifyError(error);
            }
        }).addToComposite(disposables);
        return new ClearingDisposable(this);
    }

    private void emitValue(T result) {
        notifyNext(result);
    }

    @Override
    public void notifyError(Throwable error) {
        try {
            T compensation = errorMapper.transform(error);
            notifyNext(compensation);
        } catch (Exception e) {
            // A mapper or downstream failure is passed on as an error, not compensated again.
            super.notifyError(e);
        }
    }
}
