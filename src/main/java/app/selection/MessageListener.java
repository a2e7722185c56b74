package app.selection;

import com.cytezo.core.api.entry.EntryListener;

/**
 * Callback that receives entry messages as they arrive.
 */
public interface MessageListener {
    void onMessage(EntryListener message);
}
