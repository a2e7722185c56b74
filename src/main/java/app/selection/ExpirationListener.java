package app.selection;

import com.cytezo.core.api.entry.Timeframe;

/**
 * Callback for when the user picks an expiration.
 */
public interface ExpirationListener {
    /**
     * Receives the chosen timeframe; SelectionObserver declares the same method.
     */
    void onExpirationSelected(Timeframe expiration);
}
