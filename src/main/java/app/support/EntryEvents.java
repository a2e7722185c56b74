/*
 * Thin senders for analytics: each builds one AnalyticsEvent with a fixed event name and the
 * caller's location, optionally attaches a JSON value, and sends it at once.
 */
package app.support;

import com.google.gson.JsonElement;
import com.cytezo.core.api.entry.AnalyticsEvent;

public class EntryEvents {

    public static void reportTextChanged(String location, JsonElement data) {
        AnalyticsEvent.create("text_changed", location).setValue(data).build().send();
    }

    public static void reportControlChanged(String location, JsonElement data) {
        // The event name string is sent exactly as written here.
        AnalyticsEvent.create("controll_changed", location).setValue(data).build().send();
    }

    /**
     * Uses the same event name as reportButtonPressedWithData but attaches no value.
     */
    public static void reportButtonPressed(String location) {
        AnalyticsEvent.create("button_pressed", location).build().send();
    }

    public static void reportButtonPressedWithData(String location, JsonElement data) {
        AnalyticsEvent.create("button_pressed", location).setValue(data).build().send();
    }

    public static void reportSwipe(String location, JsonElement data) {
        AnalyticsEvent.create("swipe", location).setValue(data).build().send();
    }

}
