/*
 * Delivers a value to a callback on the main thread after a delay, and each postValue cancels the
 * delivery still pending. With postValue(a, 500) and then postValue(b, 500) 200 ms later, only b
 * arrives, at 700 ms.
 */
package app.util;

import app.functional.ValueConsumer;

public class DelayedValue<T> {
    public final ValueConsumer<T> callback;
    public final MainThreadRunner delayer;
    public T value;

    class DeliverTask implements Runnable {
        DeliverTask() {
        }

        public void run() {
            callback.accept(DelayedValue.this.value);
        }
    }

    public DelayedValue(ValueConsumer<T> callback) {
        this.delayer = new MainThreadRunner(new DeliverTask());
        this.callback = callback;
    }

    public void postValue(T value, long delayMillis) {
        this.value = value;
        this.delayer.postDelayed(delayMillis);
    }
}
