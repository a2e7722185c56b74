/*
 * Posts one fixed task to a Handler, on the main Looper unless another handler is given. Each post
 * cancels any queued run of the task first, so at most one run is pending at a time.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

public class MainThreadRunner {
    public final Handler handler;
    public final Runnable task;

    public MainThreadRunner(Runnable task) {
        this(new Handler(Looper.getMainLooper()), task);
    }

    public MainThreadRunner(Handler handler, Runnable task) {
        this.handler = handler;
        this.task = task;
    }

    public void post() {
        handler.removeCallbacks(task);
        handler.post(task);
    }

    public void postDelayed(long millis) {
        handler.removeCallbacks(task);
        handler.postDelayed(task, millis);
    }
}
