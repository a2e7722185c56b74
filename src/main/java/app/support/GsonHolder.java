/*
 * Lazily builds one shared Gson instance that deserializes CandleArrays with
 * FirstCandlesDeserializer.
 */
package app.support;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cytezo.core.network.requests.bus.quote.response.FirstCandlesDeserializer;

import app.candles.CandleArrays;

public final class GsonHolder {

    public static volatile Gson gson;

    public static Gson getGson() {

        // Double-checked locking: volatile makes the assigned instance visible to threads that
        // skip the lock. The lock is Gson.class, which is shared with any other code synchronizing
        // on that class.
        if (gson == null) {
            synchronized (Gson.class) {
                if (gson == null) {
                    GsonBuilder gsonBuilder = new GsonBuilder();

                    gson = gsonBuilder
                            .registerTypeAdapter(CandleArrays.class, new FirstCandlesDeserializer())
                            .create();
                }
            }
        }

        return gson;
    }
}
