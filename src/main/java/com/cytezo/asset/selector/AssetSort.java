/*
 * Mutable pair of a sort type and a direction, shared by the comparator, the screen and the
 * preferences.
 */
package com.cytezo.asset.selector;

public class AssetSort {

    public Type type;
    public boolean ascending;

    public AssetSort(Type type, boolean ascending) {
        this.type = type;
        this.ascending = ascending;
    }

    public enum Type {
        BY_PROFIT, BY_DIFF
    }
}
