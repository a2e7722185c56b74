/*
 * Saves the asset sort as one preference string: the type name and the direction joined by a pipe.
 */
package com.cytezo.asset.selector;

import app.util.PrefsStore;

public class AssetSortPrefs {

    public static AssetSort loadSort() {
        // Defaults to BY_PROFIT descending; a stored "BY_DIFF|true" loads as BY_DIFF ascending.
        final String[] info = PrefsStore.getString("ASSET_SORT_TYPE", "BY_PROFIT|false").split("\\|");
        final AssetSort.Type type = AssetSort.Type.valueOf(info[0]);
        final boolean ascending = Boolean.parseBoolean(info[1]);
        return new AssetSort(type, ascending);
    }

    public static void saveSort(AssetSort sort) {
        PrefsStore.putString("ASSET_SORT_TYPE", String.format("%s|%s", sort.type.name(), sort.ascending));
    }
}
