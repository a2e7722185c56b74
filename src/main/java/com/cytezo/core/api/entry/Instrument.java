/*
 * Gson model of a tradable instrument with its trading schedule. Schedule bounds are seconds and
 * are turned into milliseconds before comparing with the millisecond timestamps callers pass in.
 * An instrument is active only when enabled and inside an interval, and tradable when also not
 * suspended; the "now" variants take the time from AppServices' runtime.
 */
package com.cytezo.core.api.entry;

import android.text.format.DateUtils;

import com.google.gson.annotations.SerializedName;
import com.cytezo.core.api.model.InstrumentType;

import app.services.AppServices;

import endpoints.ApiUrls;

import java.util.List;

public class Instrument {

    @SerializedName("name")
    public String name;

    @SerializedName("localization_key")
    public String localizationKey;

    @SerializedName("active_id")
    public int activeId;

    @SerializedName("id")
    public String instrumentId;

    @SerializedName("precision")
    public int precision;

    public InstrumentType instrumentType = InstrumentType.UNKNOWN;

    @SerializedName("underlying")
    public String underlying;

    @SerializedName("is_enabled")
    private boolean enabled = false;

    @SerializedName("is_suspended")
    public boolean suspended = false;

    @SerializedName("image")
    private String image;

    @SerializedName("image_prefix")
    private String imagePrefix;

    @SerializedName("active_group_id")
    public int activeGroupId;

    @SerializedName("ticker")
    public String ticker;

    @SerializedName("schedule")
    private List<ScheduleInterval> schedule;

    public String getDisplayName() {
        // Six-character names are split in half, e.g. "ABCDEF" gives "ABC/DEF"; any other length
        // is capitalised, e.g. "GOLD" gives "Gold".
        if (name.length() == 6) {
            return name.substring(0, 3) + "/" + name.substring(3);
        }
        return name.substring(0, 1).toUpperCase() + name.substring(1).toLowerCase();
    }


    public String getImageUrl() {
        return ApiUrls.filesUrl(image);
    }

    /**
     * Scans in list order and returns the first start later than millis, so it is the next start
     * only when intervals are ordered by start; Long.MAX_VALUE means none.
     */
    public long nextStartAfter(long millis) {
        if (schedule == null)
            return Long.MAX_VALUE;
        for (ScheduleInterval i : schedule) {
            // The long factor keeps seconds-to-millis from overflowing int.
            long start = i.start * DateUtils.SECOND_IN_MILLIS;
            if (millis < start) {
                return start;
            }
        }
        return Long.MAX_VALUE;
    }

    public boolean isTradableAt(long millis) {
        return isActiveAt(millis) && !suspended;
    }

    public boolean isTradableNow() {
        return isTradableAt(AppServices.getRuntime().getTimestamp());
    }

    public boolean isActiveAt(long millis) {
        // Disabled or schedule-less instruments are never active, whatever the time.
        if (!enabled)
            return false;

        if (schedule == null)
            return false;
        for (ScheduleInterval scheduleInterval : schedule) {
            // Both bounds are exclusive: for an interval from 100 to 200 s, 100000 ms and 200000
            // ms are outside and 100001 ms is inside.
            if (millis > scheduleInterval.start * DateUtils.SECOND_IN_MILLIS && millis < scheduleInterval.end * DateUtils.SECOND_IN_MILLIS) {
                return true;
            }
        }
        return false;
    }

    public boolean isActiveNow() {
        return isActiveAt(AppServices.getRuntime().getTimestamp());
    }

}
