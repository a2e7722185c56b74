package com.cytezo.views.swipe.util;

/**
 * Swipe list settings.
 */
public final class Attributes {

    /**
     * Single keeps at most one row open; Multiple lets any number stay open.
     */
    public enum Mode {
        /**
         * Ordinals follow declaration order, so reordering would change Single's ordinal from 0.
         */
        Single, Multiple
    }
}
