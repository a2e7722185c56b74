package positions;

import com.cytezo.core.api.entry.Position;
import com.cytezo.core.api.entry.Timeframe;

public class TimeKey {
    public final long timestamp;
    public final long expiry;

    public TimeKey(long expiry, long timestamp) {
        this.expiry = expiry;
        this.timestamp = timestamp;
    }

    public static TimeKey keyOf(Timeframe pos) {
        return new TimeKey(pos.expirationMillis, pos.periodMillis);
    }

    public TimeKey(Position position) {
        // One ms before the position's expiry, so the search lands on its own expiration.
        this.expiry = position.getExpirationTime() - 1;
        // The period is in seconds; for example 60 becomes 60000 ms.
        this.timestamp = position.getPeriod() * 1000L;
    }
}
