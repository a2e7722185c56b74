package app.util3;

/**
 * The offset between the server's clock, as last told by a "timeSync" frame, and the device's.
 */
public final class TimeSync {
    /**
     * Volatile, since it may be read on other threads. It is 0 until the first sync and after
     * reset.
     */
    private static volatile long offsetMillis;

    public static void syncTime(long serverMillis) {
        // Server 1,000,500 against device 1,000,000 gives +500, so currentTime runs 500 ms ahead.
        offsetMillis = serverMillis - System.currentTimeMillis();
    }

    public static void reset() {
        offsetMillis = 0;
    }

    public static long currentTime() {
        return System.currentTimeMillis() + offsetMillis;
    }
}
