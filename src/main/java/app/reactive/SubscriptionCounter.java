package app.reactive;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.websocket.request.SubscribeRequest;

/**
 * Per-request reference counts; retain and release are synchronized, but keys() hands out the live
 * key set without locking.
 */
public class SubscriptionCounter {

    public final Map<SubscribeRequest, Integer> counts = new HashMap<>();

    /**
     * A missing map entry counts as zero.
     */
    public static int unboxOrZero(Integer value) {
        return (value == null) ? 0 : value;
    }


    public Set<SubscribeRequest> keys() {
        return counts.keySet();
    }

    /**
     * Увеличивает счётчик запроса
     *
     * @param request запрос подписки
     * @return {@code true}, если было увеличение счетчика с нуля.
     */
    public synchronized boolean retain(SubscribeRequest request) {
        int currentCount = unboxOrZero(counts.get(request));
        boolean hasBeenZero = currentCount == 0;
        // Example: counts 0 to 1 returns true; 1 to 2 returns false.
        if (hasBeenZero) {
            counts.put(request, 1);
        } else {
            counts.put(request, currentCount + 1);
        }
        return hasBeenZero;
    }

    /**
     * Уменьшает счётчик запроса
     *
     * @param request запрос подписки
     * @return {@code true}, если значение счетчика последнего запроса стало нулём
     */

    public synchronized boolean release(SubscribeRequest request) {
        int currentCount = unboxOrZero(counts.get(request));
        // Example: count 1 becomes 0 and returns true; the entry is removed, so keys() no longer
        // lists it.
        boolean hasBecomeZero = currentCount == 1;
        if (hasBecomeZero) {
            counts.remove(request);
        } else {
            counts.put(request, currentCount - 1);
        }
        return hasBecomeZero;
    }
}
