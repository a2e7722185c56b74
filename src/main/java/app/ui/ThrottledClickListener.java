/*
 * Filters clicks by wall-clock time. A click within 250 ms of the last accepted one is ignored,
 * and only accepted clicks update the timestamp and reach onThrottledClick.
 */
package app.ui;

import android.view.View;

public abstract class ThrottledClickListener implements View.OnClickListener {
    public final long minIntervalMillis = 250;
    public long lastClickTime = 0;

    @Override
    public final void onClick(View v) {
        final long now = System.currentTimeMillis();
        final long timeDiff = now - lastClickTime;
        if (timeDiff < minIntervalMillis) return;
        // Rejected clicks do not extend the window. For example, taps at 0, 200 and 260 ms run at
        // 0 and 260.
        lastClickTime = now;
        onThrottledClick(v);
    }

    public abstract void onThrottledClick(View v);
}
