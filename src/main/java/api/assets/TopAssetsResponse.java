/*
 * Parsed reply to the top-assets request, turned into an id-keyed map.
 */
package api.assets;

import com.google.gson.annotations.SerializedName;
import com.cytezo.core.api.model.InstrumentType;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopAssetsResponse {
    @SerializedName(value = "instrument_type") public InstrumentType instrumentType = InstrumentType.UNKNOWN;
    @SerializedName(value = "data") private List<TopAsset> assets = Collections.emptyList();

    /**
     * Copies the reply's instrument type into each asset, then keys it by activeId; a repeated id
     * keeps the later asset, and an empty list gives an empty map.
     */
    public Map<Integer, TopAsset> indexById() {
        Map<Integer, TopAsset> result = new HashMap<>();
        for (TopAsset asset : assets) {
            asset.instrumentType = this.instrumentType;
            result.put(asset.activeId, asset);
        }
        return result;
    }
}
