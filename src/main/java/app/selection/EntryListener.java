package app.selection;

import com.cytezo.core.api.entry.Timeframe;

/**
 * Callback for when the user picks an entry timeframe.
 */
public interface EntryListener {
    void onEntrySelected(Timeframe entry);
}
