/*
 * Stores the strike selection mode as its enum ordinal under STRIKE_SELECTION_MODE. SPOT is the
 * default when nothing is stored.
 */
package app.selection;

import app.util.PrefsStore;

import com.cytezo.core.api.entry.StrikeSelectionMode;

public class StrikeModePrefs {

    public static StrikeSelectionMode getStrikeSelectionMode() {
        int ordinal = PrefsStore.getIntOr("STRIKE_SELECTION_MODE", StrikeSelectionMode.SPOT.ordinal());
        // A stored ordinal maps back through the constant order, so reordering StrikeSelectionMode
        // changes what the stored values mean.
        return StrikeSelectionMode.values()[ordinal];
    }

    public static void setStrikeSelectionMode(StrikeSelectionMode mode) {
        PrefsStore.putInt("STRIKE_SELECTION_MODE", mode.ordinal());
    }
}
