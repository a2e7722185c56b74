/*
 * Checks a condition on the main thread until it holds. run tests it and, when it is false,
 * reposts itself with no delay, so it is retried on each pass of the main queue; on success it
 * calls onSuccess. expire cancels any queued retry and runs onTimeout. The caller has to start the
 * first check.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

public class ConditionPoller implements Runnable {
    public final Condition condition;
    public final TimeoutCallback onTimeout;
    public final SuccessCallback onSuccess;
    public final Handler handler;

    public interface Condition {
        boolean run();
    }

    public interface SuccessCallback {
        void run();
    }

    public interface TimeoutCallback {
        void run();
    }

    public ConditionPoller(Condition condition, SuccessCallback onSuccess, TimeoutCallback onTimeout) {
        handler = new Handler(Looper.getMainLooper());
        this.condition = condition;
        this.onSuccess = onSuccess;
        this.onTimeout = onTimeout;
    }

    public void expire() {
        handler.removeCallbacks(this);
        onTimeout.run();
    }

    @Override
    public void run() {
        if (condition.run()) {
            onSuccess.run();
        } else {
            handler.post(this);
        }
    }
}
