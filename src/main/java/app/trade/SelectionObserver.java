package app.trade;

import com.cytezo.core.api.entry.Timeframe;

/**
 * Told when a strike or an expiration is selected.
 */
public interface SelectionObserver {
    /**
     * Same methods as StrikeListener and ExpirationListener, but not a subtype of either.
     */
    void onStrikeSelected(com.cytezo.core.api.entry.Strike strike);

    void onExpirationSelected(Timeframe expiration);
}
