package positions;

import com.cytezo.core.api.entry.Position;
import com.cytezo.core.api.entry.Timeframe;

public class TimeKey {
    public final long periodMillis;
    public final long expiry;

    public TimeKey(long expiry, long periodMillis) {
        this.expiry = expiry;
        this.periodMillis = periodMillis;
    }

    public static TimeKey keyOf(Timeframe timeframe) {
        return new TimeKey(timeframe.expirationMillis, timeframe.periodMillis);
    }

    public TimeKey(Position position) {
        // One ms before the position's expiry, so the search lands on its own expiration.
        this.expiry = position.getExpirationTime() - 1;
        // The period is in seconds; for example 60 becomes 60000 ms.
        this.periodMillis = position.getPeriod() * 1000L;
    }
}
