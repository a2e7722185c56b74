package app.selection;

import com.cytezo.core.api.entry.Strike;

/**
 * Callback for when the user picks a strike.
 */
public interface StrikeListener {
    /**
     * Receives the chosen strike; SelectionObserver declares the same method.
     */
    void onStrikeSelected(Strike strike);
}
