/*
 * Expiration window in milliseconds with a deadtime before expiration and an "HH:mm" label fixed
 * at construction. It can be built from raw millis or from an OptionInstrument, whose second-based
 * fields are converted with its TimeUnit. Second-based getters use integer division, so sub-second
 * parts are dropped, and getCloseMillis and getTimeLeftSeconds subtract the deadtime from
 * expiration.
 */
package com.cytezo.core.api.entry;

import android.text.format.DateUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Expiration window; equality ignores deadtime, instrument index and label.
 */
public class Timeframe {

    /**
     * SimpleDateFormat is not thread-safe, and this instance is shared: formatTime locks it.
     */
    public static final DateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.UK);

    public final long expirationMillis;
    public final long periodMillis;
    public final long deadtimeMillis;
    public final String label;
    public final long instrumentIndex;

    public Timeframe(long expirationMillis, long periodMillis, long deadtimeMillis, long instrumentIndex) {
        this.expirationMillis = expirationMillis;
        this.periodMillis = periodMillis;
        this.deadtimeMillis = deadtimeMillis;
        this.instrumentIndex = instrumentIndex;
        // formatTime needs timeFormat already set; static fields initialise in declaration order,
        // which is why a static Timeframe such as defaultTimeframe must come after timeFormat.
        this.label = formatTime(expirationMillis);
    }

    /**
     * The lock is the Timeframe class monitor, so code that uses timeFormat directly must hold
     * that same lock; the label uses the device's default time zone.
     */
    public static synchronized String formatTime(long expirationMillis) {
        return timeFormat.format(new Date(expirationMillis));
    }

    public long getDeadtimeSeconds() {
        return deadtimeMillis / DateUtils.SECOND_IN_MILLIS;
    }

    public long getExpirationSeconds() {
        // Non-positive expirations read as 0 seconds.
        return expirationMillis > 0 ? expirationMillis / DateUtils.SECOND_IN_MILLIS : 0;
    }

    public Timeframe(OptionInstrument optionInstrument) {
        TimeUnit timeUnit = optionInstrument.getTimeUnit();
        // E.g. an instrument deadtime of 30 becomes 30000 ms.
        this.expirationMillis = timeUnit.toMillis(optionInstrument.expiration);
        this.periodMillis = timeUnit.toMillis(optionInstrument.period);
        this.deadtimeMillis = timeUnit.toMillis(optionInstrument.deadtime);
        this.label = formatTime(expirationMillis);
        // The index of the option instrument this window belongs to.
        this.instrumentIndex = optionInstrument.index;
    }

    public long getPeriodSeconds() {
        return periodMillis / DateUtils.SECOND_IN_MILLIS;
    }

    public long getCloseMillis() {
        // E.g. expiration 120000 ms with 15000 ms deadtime closes at 105000 ms.
        return expirationMillis - deadtimeMillis;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Timeframe timeframe = (Timeframe) o;
        return expirationMillis == timeframe.expirationMillis &&
                periodMillis == timeframe.periodMillis;
    }

    public long getTimeLeftSeconds() {
        // E.g. 120 s minus 15 s gives 105; with expiration 0, as in the default window, the result
        // is -15.
        return getExpirationSeconds() - getDeadtimeSeconds();
    }

    @Override
    public int hashCode() {
        int result = (int) (expirationMillis ^ (expirationMillis >>> 32));
        // Hashes only the two fields equals compares, keeping equal windows in the same hash
        // bucket.
        result = 31 * result + (int) (periodMillis ^ (periodMillis >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return label;
    }

    /**
     * Expiration 0, 60 s period, 15 s deadtime, instrument index -1.
     */
    public final static Timeframe defaultTimeframe = new Timeframe(0, DateUtils.MINUTE_IN_MILLIS, 15 * DateUtils.SECOND_IN_MILLIS, -1);
}
