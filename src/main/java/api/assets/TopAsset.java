/*
 * Holds one asset's statistics as read from JSON by Gson, with each annotated field mapped to its
 * snake_case key; the instrument type is filled in afterwards by the response that carries the
 * list.
 */
package api.assets;

import com.google.gson.annotations.SerializedName;
import com.cytezo.core.api.model.InstrumentType;

public class TopAsset {
    /**
     * Stays -1 when the key is absent, so assets missing it all share that key in the id map.
     */
    @SerializedName(value = "active_id") public Integer activeId = -1;
    @SerializedName(value = "spread") public Double spread = null;
    @SerializedName(value = "diff_hour") public Double diffHour = null;
    @SerializedName(value = "diff_day") public Double diffDay = null;
    @SerializedName(value = "diff_month") public Double diffMonth = null;
    @SerializedName(value = "cur_price") public Double curPrice = null;
    @SerializedName(value = "volatility") public Double volatility = null;
    @SerializedName(value = "popularity") public Double popularity = null;
    @SerializedName(value = "volume") public Double volume = null;
    @SerializedName(value = "expiration") public Double expiration = null;
    @SerializedName(value = "spot_profit") public Double spotProfit = null;
    public InstrumentType instrumentType = InstrumentType.UNKNOWN;

}
