package resources;

import com.cytezo.R;

/**
 * Plural forms of the time units, each taking the count once.
 */
public final class Plurals {
    /**
     * Ordered from the largest unit to the smallest; each is a plurals resource, not a string.
     */
    public static final int months = R.plurals.months;
    public static final int weeks = R.plurals.weeks;
    public static final int days = R.plurals.days;
    public static final int hours = R.plurals.hours;
    public static final int minutes = R.plurals.minutes;
    public static final int seconds = R.plurals.seconds;
}
