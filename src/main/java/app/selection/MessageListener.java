package app.selection;

import com.cytezo.core.api.entry.Strike;

/**
 * Callback that receives entry messages as they arrive.
 */
public interface MessageListener {
    void onMessage(Strike message);
}
