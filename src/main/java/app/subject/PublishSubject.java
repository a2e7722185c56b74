/*
 * Hot subject. Subscribers join the observer list, and each onNext reaches only those present at
 * that time.
 */
package app.subject;

import app.callback.ResultCallback;
import app.core.disposables.ClearingDisposable;

public class PublishSubject<T> extends Subject<T> {

    @Override
    public ClearingDisposable subscribeWith(final ResultCallback<T> subscriber) {
        addObserver(subscriber);
        return new ClearingDisposable(this);
    }

    @Override
    public void onNext(final T data) {
        // Locking on the subject keeps concurrent onNext deliveries from overlapping.
        synchronized (this) {
            notifyNext(data);
        }
    }

    @Override
    public void clear() {
        super.clear();
    }
}
