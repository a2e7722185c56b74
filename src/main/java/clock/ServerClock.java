package clock;

import app.util3.TimeSync;

/**
 * The server's time, from the offset that TimeSync keeps.
 */
public final class ServerClock {
    private static final ServerClock instance = new ServerClock();

    public static ServerClock getInstance() {
        return instance;
    }

    public long currentTime() {
        // Device time plus the last synced offset. Until a sync this is plain device time.
        return TimeSync.currentTime();
    }
}
