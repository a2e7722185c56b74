/*
 * Callback for code that must react when the strike selection mode changes.
 */
package app.selection;

import com.cytezo.core.api.entry.StrikeSelectionMode;

public interface StrikeModeListener {
    void onStrikeModeChanged(StrikeSelectionMode mode);
}
