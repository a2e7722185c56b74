package com.cytezo.core.api.entry;

import com.google.gson.annotations.SerializedName;

/**
 * One side, call or put, of a strike of an OptionInstrument; both sides of a strike share the key.
 */
public class OptionData {

    @SerializedName("key")
    public String key;

    @SerializedName("direction")
    public String direction;

    @SerializedName("symbol")
    public String symbol;

    /**
     * Both sides of a key carry the same strike; Strike reads it from the first entry alone.
     */
    @SerializedName("strike")
    public double strike;

    /**
     * An entry without the field stays shown.
     */
    @SerializedName("visible")
    public boolean visible = true;

    /**
     * The strike at the current price, where call and put pay about the same.
     */
    @SerializedName("spot")
    public boolean spot;
}
