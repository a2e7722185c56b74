package app.selection;

import com.cytezo.core.api.entry.EntryListener;

/**
 * Callback for when the user picks a strike.
 */
public interface StrikeListener {
    void onStrikeSelected(EntryListener strike);
}
