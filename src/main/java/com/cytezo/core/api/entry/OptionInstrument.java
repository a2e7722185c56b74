/*
 * Gson model of one option series: an expiry, a period and a deadtime, all in seconds as
 * getTimeUnit states, plus its option data entries. Timeframe reads the time fields through
 * getTimeUnit to build a millisecond window, and groupDataByKey buckets the data entries by keyOf.
 */
package com.cytezo.core.api.entry;

import com.google.gson.annotations.SerializedName;
import com.cytezo.core.api.model.InstrumentType;

import app.util2.CollectionUtil;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class OptionInstrument {

    @SerializedName("index")
    public long index = -1;

    @SerializedName("instrument_type")
    public InstrumentType instrumentType = InstrumentType.UNKNOWN;

    @SerializedName("asset_id")
    public int assetId = -1;

    @SerializedName("expiration")
    public long expiration = -1;

    @SerializedName("period")
    public long period = 0;

    /**
     * Seconds before expiration; 30 applies when the JSON omits the field.
     */
    @SerializedName("deadtime")
    public long deadtime = 30;

    @SerializedName("buyback_deadtime")
    public long buybackDeadtime = 0;

    @SerializedName("quote")
    public double quote = 0d;

    @SerializedName("volatility")
    public double volatility = 0d;

    @SerializedName("data")
    private List<OptionData> data = Collections.emptyList();

    @SerializedName("generated_at")
    public long generatedAt = 0;

    // key by which option data entries are grouped
    public static String keyOf(OptionData data) {
        return data.key;
    }

    public Map<String, List<OptionData>> groupDataByKey() {
        // Groups entries that share a key into one list per key; an empty data list gives no
        // groups.
        return CollectionUtil.groupBy(data, OptionInstrument::keyOf);
    }

    @Override
    public String toString() {
        return "OptionInstrument{" +
                "index=" + index +
                ", instrumentType=" + instrumentType +
                ", activeId=" + assetId +
                ", expiration=" + expiration +
                ", period=" + period +
                ", deadtime=" + deadtime +
                '}';
    }

    public TimeUnit getTimeUnit() {
        // Unit of expiration, period and deadtime, used by Timeframe to convert them to
        // milliseconds.
        return TimeUnit.SECONDS;
    }
}
