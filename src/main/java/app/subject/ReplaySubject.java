/*
 * Values go into an inner PublishSubject. Subscribers attach to that subject's cache() stream
 * instead of to this object.
 */
package app.subject;

import app.callback.ResultCallback;
import app.core.disposables.ClearingDisposable;
import app.observable.Observable;

public class ReplaySubject<T> extends Subject<T> {
    public final Subject<T> subject = new PublishSubject<>();
    public final Observable<T> replayed = subject.cache();

    public ReplaySubject() {
        // Makes an initial subscription with a null callback at construction, before any value is
        // pushed.
        replayed.subscribe();
    }

    public ReplaySubject(final T data) {
        this();
        // The initial value is pushed only after this() has set up that subscription.
        onNext(data);
    }

    @Override
    public ClearingDisposable subscribeWith(final ResultCallback<T> subscriber) {
        return replayed.subscribeWith(subscriber);
    }

    @Override
    public void onNext(final T data) {
        subject.onNext(data);
    }

    @Override
    public void clear() {
        super.clear();
    }
}
