/*
 * Hands out one reused Date, created lazily under a lock; each call resets its time, so a Date
 * already returned changes on the next call.
 */
package app.util;

import java.util.Date;

public final class DateProvider {
    public volatile Date date = null;

    public Date at(long timestamp) {
        if (date == null) {
            synchronized (DateProvider.class) {
                if (date == null) {
                    date = new Date();
                }
            }
        }
        date.setTime(timestamp);
        return date;
    }

    public Date now() {
        return at(System.currentTimeMillis());
    }
}
