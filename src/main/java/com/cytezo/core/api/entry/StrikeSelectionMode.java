/*
 * Strike selection modes, each tied to an int from StrikeTexts.
 */
package com.cytezo.core.api.entry;

import resources.StrikeTexts;

public enum StrikeSelectionMode {
    MANUALLY(StrikeTexts.manually),
    CLOSEST(StrikeTexts.closest),
    SPOT(StrikeTexts.spot);

    private final int text;

    StrikeSelectionMode(int text) {
        this.text = text;
    }

}
