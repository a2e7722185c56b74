package com.cytezo.core.api.entry;

import app.util2.NullToDefault;

public final class QuoteUtil {
    private QuoteUtil() {
    }

    /**
     * A missing rate reads as 0.
     */
    public static double orZero(Double rate) {
        return NullToDefault.toDoubleOrZero(rate);
    }

    /**
     * Rounded to two decimals.
     */
    public static double round(double value) {
        // 2.346 gives 2.35; halves round toward positive infinity, so -0.125 gives -0.12.
        return Math.round(value * 100) / 100d;
    }
}
