package app.selection;

import com.cytezo.core.api.entry.EntryMessage;

/**
 * Callback that receives entry messages as they arrive.
 */
public interface MessageListener {
    void onMessage(EntryMessage message);
}
