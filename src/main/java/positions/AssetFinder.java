/*
 * Runs linear lookups over an asset SparseArray, each on a shallow clone so the loop sees a fixed
 * size. findActiveAsset returns the first asset, in ascending key order, that is active at the
 * runtime's current timestamp. findAssetByTicker returns the first asset whose name matches
 * ignoring case. Both return null when nothing matches.
 */
package positions;

import android.util.SparseArray;

import app.services.AppServices;

import com.cytezo.core.api.entry.Instrument;

public class AssetFinder {
    public static Instrument findActiveAsset(SparseArray<Instrument> assets) {
        long nowMillis = AppServices.getRuntime().getTimestamp();

        SparseArray<Instrument> assetsCopy = assets.clone();
        int assetCount = assetsCopy.size();

        for (int k = 0; k < assetCount; k++) {
            Instrument asset = assetsCopy.valueAt(k);
            if (asset != null && asset.isActiveAt(nowMillis))
                return asset;
        }

        return null;
    }

    public static Instrument findAssetByTicker(SparseArray<Instrument> assets, String ticker) {
        SparseArray<Instrument> assetsCopy = assets.clone();
        for (int k = 0; k < assetsCopy.size(); k++) {
            Instrument asset = assetsCopy.valueAt(k);
            if (ticker.equalsIgnoreCase(asset.name))
                return asset;
        }

        return null;
    }
}
