/*
 * Formats clock times and durations for display, and tests timestamps against the current day,
 * week and year. Durations are measured with the Duration enum, from seconds up to a fixed 30-day
 * month. formatDuration turns milliseconds into whole seconds for the recursive appendDuration,
 * which writes one segment per unit. formatElapsed returns only the largest nonzero unit as a
 * plural resource string.
 */
package com.cytezo.androidutils.common.utils;

import android.content.res.Resources;
import android.text.format.DateUtils;

import resources.Plurals;

import app.services.UiUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimeUtil {

    /**
     * The fixed UK locale keeps month and weekday names and 24-hour output the same on every
     * device; each formatter uses the default time zone at class load.
     */
    public static final DateFormat shortTimeFormat = new SimpleDateFormat("HH:mm", Locale.UK);
    public static final DateFormat longTimeFormat = new SimpleDateFormat("HH:mm:ss", Locale.UK);
    public static final DateFormat dayMonthFormat = new SimpleDateFormat("dd MMM", Locale.UK);
    public static final DateFormat weekdayTimeFormat = new SimpleDateFormat("HH:mm, EEE", Locale.UK);
    public static final DateFormat fullDateTimeFormat = new SimpleDateFormat("HH:mm, dd MMM yyyy", Locale.UK);
    public static final DateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.UK);
    public static final DateFormat dateTimeFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.UK);
    public static final DateFormat shortDateTimeFormat = new SimpleDateFormat("d MMM H:mm:ss", Locale.UK);

    public static String formatDuration(long timeMS, Duration smallestUnit) {
        // Milliseconds are truncated, so 1999 ms becomes 1 s; the segment limit starts at 6, the
        // number of units, and each step moves to a smaller unit, so from here the limit never
        // ends the output.
        return appendDuration(timeMS / DateUtils.SECOND_IN_MILLIS, smallestUnit, Duration.getCount(), new StringBuilder()).toString();
    }

    /**
     * Writes the largest unit that fits, then recurses on the remainder. Output stops at the
     * smallest unit or when the remainder is 0. Example: 3725 s with smallest unit SECOND gives
     * "1h 2m 5s"; with smallest unit MINUTE it gives "1h 2m", and the 5 seconds are dropped.
     */
    public static StringBuilder appendDuration(long seconds, Duration smallestUnit, int maxSegments, StringBuilder builder) {
        long count;
        Duration unit;

        if(seconds >= Duration.MONTH.seconds) {
            count = seconds / Duration.MONTH.seconds;
            unit = Duration.MONTH;
        } else if(seconds >= Duration.WEEK.seconds) {
            count = seconds / Duration.WEEK.seconds;
            unit = Duration.WEEK;
        } else if(seconds >= Duration.DAY.seconds) {
            count = seconds / Duration.DAY.seconds;
            unit = Duration.DAY;
        } else if(seconds >= Duration.HOUR.seconds) {
            count = seconds / Duration.HOUR.seconds;
            unit = Duration.HOUR;
        } else if(seconds >= Duration.MINUTE.seconds) {
            count = seconds / Duration.MINUTE.seconds;
            unit = Duration.MINUTE;
        } else {
            // Totals below a minute, including 0 and negative values, land here; 30 s with
            // smallest unit MINUTE still prints "30s", because SECOND is not larger than MINUTE.
            count = seconds;
            unit = Duration.SECOND;
        }

        // A unit no larger than the smallest unit is written as the last segment, even if its
        // count is 0.
        if(unit.seconds > smallestUnit.seconds) {
            // Remainder after the whole units, e.g. 3725 - 1 * 3600 = 125 for HOUR.
            long next = seconds - unit.toSeconds(count);
            builder.append(count).append(unit.symbol);
            maxSegments--;
            // A zero remainder stops without a trailing space, so 7200 s gives just "2h".
            if(next > 0 && maxSegments > 0) {
                builder.append(' ');
                return appendDuration(next, smallestUnit, maxSegments, builder);
            }
        } else {
            builder.append(count).append(unit.symbol);
        }

        return builder;
    }

    public static String formatElapsed(long seconds) {
        // Splits the total into every unit, then returns only the largest nonzero one; e.g. 90061
        // s is 1 d 1 h 1 min 1 s and yields the days plural for 1. Counts are cast to int for the
        // plural lookup.
        long months = seconds / Duration.MONTH.seconds;
        seconds = seconds % Duration.MONTH.seconds;
        long weeks = seconds / Duration.WEEK.seconds;
        seconds = seconds % Duration.WEEK.seconds;
        long days = seconds / Duration.DAY.seconds;
        seconds = seconds % Duration.DAY.seconds;
        long hours = seconds / Duration.HOUR.seconds;
        seconds = seconds % Duration.HOUR.seconds;
        long minutes = seconds / Duration.MINUTE.seconds;
        seconds = seconds % Duration.MINUTE.seconds;
        if(months > 0) return UiUtils.getResources().getQuantityString(Plurals.months, (int) months, (int) months);
        if(weeks > 0) return UiUtils.getResources().getQuantityString(Plurals.weeks, (int) weeks, (int) weeks);
        if(days > 0) return UiUtils.getResources().getQuantityString(Plurals.days, (int) days, (int) days);
        if(hours > 0) return UiUtils.getResources().getQuantityString(Plurals.hours, (int) hours, (int) hours);
        if(minutes > 0) return UiUtils.getResources().getQuantityString(Plurals.minutes, (int) minutes, (int) minutes);
        // Reached when everything is under a minute, including 0, which uses the plural form for
        // quantity 0.
        return UiUtils.getResources().getQuantityString(Plurals.seconds, (int) seconds, (int) seconds);
    }

    public static boolean isToday(long time) {
        return DateUtils.isToday(time);
    }

    /**
     * The week starts at midnight on the locale's first day of the current week and ends exactly
     * one week later; that end instant is included.
     */
    public static boolean isThisWeek(long time) {
        Calendar currentDate = Calendar.getInstance();
        currentDate.setTimeInMillis(System.currentTimeMillis());
        currentDate.set(Calendar.HOUR_OF_DAY, 0);
        currentDate.clear(Calendar.MINUTE);
        currentDate.clear(Calendar.SECOND);
        currentDate.clear(Calendar.MILLISECOND);
        currentDate.set(Calendar.DAY_OF_WEEK, currentDate.getFirstDayOfWeek());
        long startOfWeek = currentDate.getTimeInMillis();
        currentDate.add(Calendar.WEEK_OF_YEAR, 1);
        long endOfWeek = currentDate.getTimeInMillis();
        return time >= startOfWeek && time <= endOfWeek;
    }

    public static boolean isThisYear(long time) {
        Calendar currentDate = Calendar.getInstance();
        currentDate.setTimeInMillis(System.currentTimeMillis());
        currentDate.set(Calendar.DAY_OF_YEAR, 1);
        currentDate.set(Calendar.HOUR_OF_DAY, 0);
        currentDate.clear(Calendar.MINUTE);
        currentDate.clear(Calendar.SECOND);
        currentDate.clear(Calendar.MILLISECOND);
        long startOfYear = currentDate.getTimeInMillis();
        currentDate.add(Calendar.YEAR, 1);
        long endOfYear = currentDate.getTimeInMillis();
        // The range runs from midnight on 1 January to one millisecond before the next year, so
        // unlike isThisWeek the end bound is excluded.
        return time >= startOfYear && time <= (endOfYear - 1);
    }

    /**
     * Each unit is a fixed number of seconds, and MONTH is always 30 days (2592000 s); the later
     * constants are built from earlier ones, which works because enum constants initialize in
     * declaration order.
     */
    public enum Duration {
        SECOND(1L, 's'),
        MINUTE(60L, 'm'),
        HOUR(60 * MINUTE.seconds, 'h'),
        DAY(24 * HOUR.seconds, 'd'),
        WEEK(7 * DAY.seconds, 'w'),
        MONTH(30 * DAY.seconds, 'M');

        private long seconds;
        private char symbol;

        Duration(long seconds, char symbol) {
            this.seconds = seconds;
            this.symbol = symbol;
        }

        public long toSeconds(long amount) {
            return amount * seconds;
        }

        /**
         * Returns 6, the number of units, which formatDuration uses as its segment limit.
         */
        public static int getCount() {
            return Duration.values().length;
        }
    }

}
