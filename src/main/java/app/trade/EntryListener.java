package app.trade;

import com.cytezo.core.api.entry.Timeframe;

/**
 * Receives notifications when an entry is added or when a timeframe's entries change.
 */
public interface EntryListener {
    void onEntryAdded(com.cytezo.core.api.entry.Strike entry);

    void onEntryChanged(Timeframe timeframe);
}
