package com.cytezo.core.api.entry;

import com.google.gson.annotations.SerializedName;

/**
 * One trading window of an asset, in seconds since the epoch.
 */
public class ScheduleInterval {

    /**
     * Seconds, not milliseconds; scale by 1000 before comparing with Position times.
     */
    @SerializedName("start")
    public int start;

    @SerializedName("end")
    public int end;
}
