/*
 * Shares one 200 ms timer among listeners, each of which asks to be called every given number of
 * ticks. The timer runs while at least one listener is registered: adding the first resumes it and
 * removing the last pauses it. Each tick increments a counter, wraps it at the common period, and
 * calls the listeners whose period divides it, all with one timestamp read for that tick.
 */
package app.util;

import app.services.AppServices;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

public class TickDispatcher {
    public static volatile TickDispatcher instance;
    /**
     * Maps each listener to its period in ticks; access is guarded by synchronizing on the map
     * itself.
     */
    public final HashMap<TickListener, Integer> listeners;
    public int commonPeriod;
    public final IntervalTimer timer;
    public int tickCount;

    /* Notifies each listener whose period divides the current tick count */
    class TickTimer extends IntervalTimer {
        TickTimer(long interval) {
            super(interval);
        }

        public void onTick() {
            TickDispatcher.incrementTickCount(TickDispatcher.this);
            // Wraps the count back to 1 past the least common multiple of the periods so it never
            // overflows; e.g. with periods 3 and 5 the count runs 1..15.
            if (TickDispatcher.getTickCount(TickDispatcher.this) > TickDispatcher.getCommonPeriod(TickDispatcher.this)) {
                TickDispatcher.setTickCount(TickDispatcher.this, 1);
            }
            long timestamp = TickDispatcher.this.readClock();
            HashMap<TickListener, Integer> copy;
            synchronized (TickDispatcher.this.listeners) {
                // Listeners are called on a snapshot taken under the lock, so one may add or
                // remove listeners during its callback without disturbing this loop.
                copy = new HashMap<>(TickDispatcher.this.listeners);
            }
            for (Map.Entry<TickListener, Integer> entry : copy.entrySet()) {
                int period = entry.getValue();
                if (TickDispatcher.this.tickCount % period == 0) {
                    entry.getKey().onTick(timestamp);
                }
            }
        }
    }

    public interface TickListener {
        void onTick(long timestamp);
    }

    public static int setTickCount(TickDispatcher dispatcher, int value) {
        dispatcher.tickCount = value;
        return value;
    }

    public static int incrementTickCount(TickDispatcher dispatcher) {
        // Returns the value before the increment.
        return dispatcher.tickCount++;
    }

    public static int getTickCount(TickDispatcher dispatcher) {
        return dispatcher.tickCount;
    }

    public static int getCommonPeriod(TickDispatcher dispatcher) {
        return dispatcher.commonPeriod;
    }

    public TickDispatcher() {
        this.tickCount = 0;
        this.commonPeriod = 1;
        this.listeners = new HashMap<>(100);
        // The Handler inside the timer binds to the Looper of the thread that first calls
        // getInstance, and ticks run on that thread.
        this.timer = new TickTimer(200);
    }

    public static TickDispatcher getInstance() {
        if (instance == null) {
            synchronized (TickDispatcher.class) {
                if (instance == null) {
                    instance = new TickDispatcher();
                }
            }
        }
        return instance;
    }

    public void addListener(TickListener listener) {
        addListenerWithPeriod(listener, 1);
    }

    /**
     * The period must be positive, since the tick test takes the count modulo it. Adding a
     * listener already present only replaces its period, and the timer is resumed only when the
     * map goes from empty to one entry.
     */
    public void addListenerWithPeriod(TickListener listener, Integer period) {
        synchronized (this.listeners) {
            this.listeners.put(listener, period);
            if (this.listeners.size() == 1) {
                this.timer.resume();
            }
        }
        updateCommonPeriod();
    }

    public final void updateCommonPeriod() {
        // The least common multiple of the periods, so every period divides the count it wraps at;
        // 0 once no listeners remain, so the next tick resets the count to 1.
        synchronized (this.listeners) {
            int lcm = this.listeners.isEmpty() ? 0 : 1;
            for (int period : this.listeners.values()) {
                // Dividing before multiplying keeps the intermediate value small; for example,
                // periods 4 and 6 give 1 to 4, then 4 / gcd 2 * 6 = 12.
                lcm = lcm / BigInteger.valueOf(lcm).gcd(BigInteger.valueOf(period)).intValue() * period;
            }
            this.commonPeriod = lcm;
        }
    }

    public final long readClock() {
        return AppServices.getRuntime().getTimestamp();
    }

    public void removeListener(TickListener listener) {
        synchronized (this.listeners) {
            this.listeners.remove(listener);
            if (this.listeners.size() == 0) {
                this.timer.pause();
            }
        }
        updateCommonPeriod();
    }
}
