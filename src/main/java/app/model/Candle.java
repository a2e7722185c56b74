/*
 * Holds one price candle as read by Gson. Each field takes the JSON key named in its annotation.
 * Because the class has a no-argument constructor, the starting values below stay in place for any
 * key the JSON leaves out.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

/**
 *
 * Candle data model
 *
 */

public class Candle {

    @SerializedName("active_id")
    public int activeId = -1;

    @SerializedName("size")
    public int size = 1;

    @SerializedName("at")
    public long timestamp = 0L;

    @SerializedName("from")
    public long startTime = 0L;

    @SerializedName("to")
    public long endTime = 0L;

    @SerializedName("id")
    public int candleId = -1;

    @SerializedName("open")
    public double open = 0.0;

    @SerializedName("close")
    public double close = 0.0;

    /**
     * The JSON keys "min" and "max" are read into low and high.
     */
    @SerializedName("min")
    public double low = 0.0;

    @SerializedName("max")
    public double high = 0.0;

    @SerializedName("ask")
    public double ask = 0.0;

    @SerializedName("bid")
    public double bid = 0.0;

    @SerializedName("volume")
    public double volume = 0.0;

    @SerializedName("phase")
    public String phase = "T";

}
