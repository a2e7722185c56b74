package startup;

import app.services.ListenerRegistry;
import app.services.ToggleCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the last toggle value and hands it to every listener, also to one that registers after
 * the value arrived.
 */
public class ObservableValue implements ListenerRegistry, ToggleCallback {
    private final List<ToggleCallback> listeners = new CopyOnWriteArrayList<>();
    /**
     * Null until the first onToggled, so addListener replays nothing before then.
     */
    private volatile Boolean value;

    @Override
    public void addListener(ToggleCallback callback) {
        listeners.add(callback);
        // Read after the add, while onToggled writes before its loop, so a concurrent listener
        // gets the value at least once, possibly twice.
        Boolean last = value;
        if (last != null) {
            callback.onToggled(last);
        }
    }

    @Override
    public void removeListener(ToggleCallback callback) {
        listeners.remove(callback);
    }

    @Override
    public void onToggled(boolean active) {
        value = active;
        for (ToggleCallback listener : listeners) {
            listener.onToggled(active);
        }
    }
}
