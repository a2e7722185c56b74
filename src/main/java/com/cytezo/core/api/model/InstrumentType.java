package com.cytezo.core.api.model;

import com.cytezo.core.api.requests.bus.kyc.entry.UnknownFallback;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

/**
 * Instrument kinds; toString gives the wire value, which is also what the chart is given.
 */
@JsonAdapter(UnknownFallback.class)
public enum InstrumentType {
    /**
     * UnknownFallback looks this constant up by the name UNKNOWN, so it must keep that name.
     */
    @SerializedName("unknown")
    UNKNOWN("unknown"),
    /**
     * Keep each SerializedName equal to its constructor value: Gson reads and writes one, toString
     * gives the other.
     */
    @SerializedName("digital-option")
    DIGITAL_INSTRUMENT("digital-option"),
    @SerializedName("forex")
    FOREX_INSTRUMENT("forex");

    private final String wireValue;

    InstrumentType(String wireValue) {
        this.wireValue = wireValue;
    }

    @Override
    public String toString() {
        return wireValue;
    }
}
