/*
 * Calls onTick over and over, one interval apart, through a Handler bound to the Looper of the
 * thread that built the timer. resume starts a tick at once and pause cancels the queued one. Both
 * take the same lock as the tick, so a pause cannot interleave with a tick.
 */
package app.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class IntervalTimer {
    public final Handler handler;
    public final long interval;
    public boolean paused;

    public IntervalTimer(long interval) {
        this.paused = false;
        this.handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                synchronized (IntervalTimer.this) {
                    if (IntervalTimer.isPaused(IntervalTimer.this)) {
                        return;
                    }
                    long t = SystemClock.elapsedRealtime();
                    onTick();
                    // The time onTick took is subtracted from the interval; if it overran, whole
                    // intervals are added until the delay is not negative. For example, interval
                    // 200 with a 450 ms tick gives -250, then -50, then 150.
                    t = IntervalTimer.getInterval(IntervalTimer.this) + (t - SystemClock.elapsedRealtime());
                    while (t < 0) {
                        t += IntervalTimer.getInterval(IntervalTimer.this);
                    }
                    sendMessageDelayed(obtainMessage(1), t);
                }
            }
        };
        this.interval = interval;
    }

    public static boolean isPaused(IntervalTimer intervalTimer) {
        return intervalTimer.paused;
    }

    public static long getInterval(IntervalTimer intervalTimer) {
        return intervalTimer.interval;
    }

    public synchronized final void pause() {
        this.paused = true;
        this.handler.removeMessages(1);
    }

    public synchronized final IntervalTimer resume() {
        this.paused = false;
        this.handler.sendMessage(this.handler.obtainMessage(1));
        return this;
    }

    public abstract void onTick();
}
