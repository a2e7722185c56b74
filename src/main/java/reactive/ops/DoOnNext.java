/*
 * Runs consumer on each source value as a side effect, then passes the same value on unchanged;
 * source errors pass straight through.
 */
package reactive.ops;

import app.callback.ResultCallback;
import app.core.disposables.ClearingDisposable;
import app.functional.ValueConsumer;
import app.observable.Observable;

public class DoOnNext<T> extends Observable<T> {
    private final Observable<T> source;
    private final ValueConsumer<T> consumer;

    public DoOnNext(Observable<T> source, ValueConsumer<T> consumer) {
        this.source = source;
        this.consumer = consumer;
    }

    @Override
    public ClearingDisposable subscribeWith(ResultCallback<T> callback) {
        addObserver(callback);

        source.subscribeWith(new ResultCallback<T>() {
            @Override
            public void onSuccess(T result) {
                try {
                    // If consumer throws, the exception goes to notifyError but the value is still
                    // passed on afterwards. Observers then see the error followed by the value,
                    // and consumer always runs before they receive it.
                    consumer.accept(result);
                } catch (Exception e) {
                    errorConsumer(e);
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

    private void errorConsumer(Throwable e) {
        notifyError(e);
    }

    private void emitValue(T result) {
        notifyNext(result);
    }

    private void errorSource(Throwable error) {
        notifyError(error);
    }
}
