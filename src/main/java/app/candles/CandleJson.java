/*
 * Gson mapping of a candle payload in column form, one array per JSON key, with an extra "at"
 * column that CandleArrays does not carry.
 */
package app.candles;

import com.google.gson.annotations.SerializedName;

public final class CandleJson {
    @SerializedName("from")
    public long[] from;

    @SerializedName("to")
    public long[] to;

    /**
     * This key has no matching field in CandleArrays, so copying into that class drops it.
     */
    @SerializedName("at")
    public long[] at;

    @SerializedName("id")
    public int[] id;

    @SerializedName("open")
    public double[] open;

    @SerializedName("close")
    public double[] close;

    @SerializedName("min")
    public double[] min;

    @SerializedName("max")
    public double[] max;

    @SerializedName("volume")
    public double[] volume;
}
