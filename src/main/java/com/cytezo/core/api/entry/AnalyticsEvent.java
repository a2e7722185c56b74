package com.cytezo.core.api.entry;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import events.EventRequests;

/**
 * One analytics event, posted to the event service as {"name", "location", "value"}.
 */
public class AnalyticsEvent {
    public final String name;
    public final String location;
    public final JsonElement value;

    public AnalyticsEvent(String name, String location, JsonElement value) {
        this.name = name;
        this.location = location;
        this.value = value;
    }

    public static Builder create(String name, String location) {
        return new Builder(name, location);
    }

    public void send() {
        JsonObject json = new JsonObject();
        json.addProperty("name", name);
        json.addProperty("location", location);
        json.add("value", value);
        EventRequests.sendEvent(json.toString()).subscribe();
    }

    public static class Builder {
        private final String name;
        private final String location;
        private JsonElement value;

        public Builder(String name, String location) {
            this.name = name;
            this.location = location;
        }

        public Builder setValue(JsonElement value) {
            this.value = value;
            return this;
        }

        public AnalyticsEvent build() {
            return new AnalyticsEvent(name, location, value);
        }
    }
}
