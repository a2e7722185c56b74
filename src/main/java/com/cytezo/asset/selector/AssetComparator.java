/*
 * Orders Instruments for the asset list: active instruments come first, then a top-asset value
 * chosen by an AssetSort (spot profit or hourly diff), then the display name. Values are looked up
 * by activeId, so an instrument with no map entry, or an entry without the chosen value, sorts as
 * value zero.
 */
package com.cytezo.asset.selector;

import app.util2.ComparatorUtil;
import app.util2.NullToDefault;

import api.assets.TopAsset;

import com.cytezo.core.api.entry.Instrument;

import java.util.Comparator;
import java.util.Map;

public class AssetComparator {

    public final Comparator<Instrument> availabilityComparator = (Instrument l, Instrument r) -> compareByAvailability(l, r);
    public final Comparator<Instrument> nameComparator = (Instrument l, Instrument r) -> compareByName(l, r);

    private int compareWithSort(AssetSort sort, Map<Integer, TopAsset> topAssets, Instrument left, Instrument right) {
        return compareByValue(left, right, sort, topAssets);
    }

    /**
     * Puts active instruments first: if left is active and right is not, Boolean.compare(false,
     * true) returns -1, so left comes first.
     */
    public static int compareByAvailability(Instrument left, Instrument right) {
        return Boolean.compare(right.isActiveNow(), left.isActiveNow());
    }

    public static int compareByName(Instrument left, Instrument right) {
        return left.getDisplayName().compareTo(right.getDisplayName());
    }

    public final int compareByValue(Instrument left, Instrument right, AssetSort sort, Map<Integer, TopAsset> topAssets) {
        final TopAsset topAssetLeft = topAssets.get(left.activeId);
        final TopAsset topAssetRight = topAssets.get(right.activeId);

        return compareValues(topAssetLeft, topAssetRight, sort);
    }

    /**
     * Descending order swaps the arguments. For example, 0.8 against 0.5 in descending order gives
     * Double.compare(0.5, 0.8) = -1, so the 0.8 asset leads.
     */
    public final int compareValues(TopAsset left, TopAsset right, AssetSort sort) {
        double lv = NullToDefault.toDoubleOrZero(getSortValue(left, sort.type));
        double rv = NullToDefault.toDoubleOrZero(getSortValue(right, sort.type));
        if (sort.ascending) {
            return Double.compare(lv, rv);
        } else {
            return Double.compare(rv, lv);
        }
    }

    /**
     * Nests the comparators with availability outermost and name innermost. The sort comparator
     * captures both sort and topAssets, so a new map needs a new comparator.
     */
    public Comparator<Instrument> comparatorFor(AssetSort sort, Map<Integer, TopAsset> topAssets) {
        Comparator<Instrument> sortComparator = (Instrument l, Instrument r) -> compareWithSort(sort, topAssets, l, r);

        return ComparatorUtil.thenComparing(availabilityComparator, ComparatorUtil.thenComparing(sortComparator, nameComparator));
    }

    public final Double getSortValue(TopAsset asset, AssetSort.Type type) {
        if (asset == null) {
            return null;
        }
        switch (type) {
            case BY_PROFIT:
                return asset.spotProfit;
            case BY_DIFF:
                return  asset.diffHour;
            default:
                return null;
        }
    }

}
