package assetselector;

import com.cytezo.core.api.entry.Instrument;

/**
 * Told which asset was picked in the asset selector.
 */
public interface AssetEntryCallback {
    /**
     * Given the Instrument of the row that was picked.
     */
    void onEntrySelected(Instrument entry);
}
