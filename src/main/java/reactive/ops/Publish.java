/*
 * Fans values and errors from a single upstream subscription out to PublishSubscriber children
 * held in a copy-on-write list. The first subscriber, counted by subscriberCount, opens the
 * upstream subscription in serialSubscription. Later subscribers only join the list and receive
 * the cached latest value at once. notifyNext and notifyError are overridden to reach every listed
 * child, and clearing a child unlists it.
 */
package reactive.ops;

import app.callback.ResultCallback;
import app.core.disposables.ClearingDisposable;
import app.core.disposables.Disposable;
import app.observable.Observable;
import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

// Shares one upstream subscription among all subscribers and hands the latest value to new ones.
public class Publish<T> extends Observable<T> {
    private final Observable<T> source;
    private final AtomicInteger subscriberCount = new AtomicInteger();
    /**
     * Latest value cached for late subscribers. Null means there is nothing to replay, so a null
     * value from upstream is never replayed.
     */
    private final AtomicReference<T> latestValue = new AtomicReference<>();
    private final Collection<PublishSubscriber<T>> subscribers = new CopyOnWriteArrayList<>();

    public Publish(Observable<T> source) {
        this.source = source;
    }

    @Override
    public ClearingDisposable subscribeWith(ResultCallback<T> callback) {
        PublishSubscriber<T> child = new PublishSubscriber<>(this, callback);
        subscribers.add(child);
        // Example: the first subscriber raises the count from 0 to 1 and subscribes upstream,
        // while a second raises it to 2 and only gets the cached value. After both clear, the
        // count is back at 0 and the next subscriber reconnects.
        if(subscriberCount.incrementAndGet() == 1) {
            source.subscribeWith(new ResultCallback<T>() {
                @Override
                public void onSuccess(T result) {
                    notifyNext(result);
                }

                @Override
                public void onError(Throwable error) {
                    notifyError(error);
                }
            }).setIn(serialSubscription);
        }

        T value = latestValue.get();
        if(value != null) {
            child.signalValue(value);
        }

        // Built on the child rather than the operator; the child's clear drops its callback and
        // unlists it.
        return new ClearingDisposable(child);
    }

    @Override
    public void notifyNext(T result) {
        latestValue.set(result);
        for(PublishSubscriber<T> subscriber : subscribers) {
            subscriber.signalValue(result);
        }
    }

    private static void unsubscribeChild(Publish parent, PublishSubscriber child) {
        parent.removeSubscriber(child);
    }

    private <T> void removeSubscriber(PublishSubscriber<T> child) {
        // A child cleared again is no longer listed and is not counted twice. When the last
        // subscriber leaves, the cached value is dropped and this operator is cleared, so the next
        // subscriber reconnects upstream.
        if(subscribers.remove(child) && subscriberCount.decrementAndGet() == 0) {
            latestValue.set(null);
            clear();
        }
    }

    @Override
    public void notifyError(Throwable error) {
        super.notifyError(error);
        for(PublishSubscriber<T> subscriber : subscribers) {
            subscriber.signalError(error);
        }

        // Dropped after an error, so a later subscriber does not receive a value from before the
        // failure.
        latestValue.set(null);
    }

    public static class PublishSubscriber<T> implements Disposable {
        private volatile ResultCallback<T> downstream;
        private final Publish<T> parent;

        public PublishSubscriber(Publish<T> parent, ResultCallback<T> downstream) {
            this.parent = parent;
            this.downstream = downstream;
        }

        public void signalError(Throwable error) {
            if(downstream != null) {
                downstream.onError(error);
            }
        }

        public void signalValue(T value) {
            if(downstream != null) {
                downstream.onSuccess(value);
            }
        }

        @Override
        public void clear() {
            // Nulling downstream first silences this child even in a fan-out loop already
            // iterating an older snapshot of the list.
            downstream = null;
            unsubscribeChild(parent, this);
        }
    }
}
