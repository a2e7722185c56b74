/*
 * Created through the nested Builder, which can set value and parameters and can stamp a duration
 * measured from when the builder was made. build freezes these values into an immutable event.
 * send turns the fields into a JSON object and hands its text to EventRequests, subscribing so the
 * request actually runs.
 */
package com.cytezo.core.api.entry;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import events.EventRequests;

/**
 * One analytics event, posted to the event service as {"name", "location", "value"}, with
 * "parameters" and "duration" (ms) when the builder was given them.
 */
public class AnalyticsEvent {
    public final String name;
    public final String location;
    public final JsonElement value;
    public final JsonElement parameters;
    public final Long duration;

    public AnalyticsEvent(String name, String location, JsonElement value, JsonElement parameters, Long duration) {
        this.name = name;
        this.location = location;
        this.value = value;
        this.parameters = parameters;
        this.duration = duration;
    }

    public static Builder create(String name, String location) {
        return new Builder(name, location);
    }

    public void send() {
        JsonObject json = new JsonObject();
        json.addProperty("name", name);
        json.addProperty("location", location);
        json.add("value", value);
        json.add("parameters", parameters);
        // Gson stores a null element or number as JSON null, so unset value, parameters or
        // duration appear as null in the payload rather than being left out.
        json.addProperty("duration", duration);
        EventRequests.sendEvent(json.toString()).subscribe();
    }

    public static class Builder {
        private final String name;
        private final String location;
        private JsonElement value;
        private JsonElement parameters;
        private Long duration;
        /**
         * Captured when the builder is created, so calcDuration measures from create() to the
         * moment it is called; call it right before build to cover the whole span.
         */
        private final long startedAt = System.currentTimeMillis();

        public Builder(String name, String location) {
            this.name = name;
            this.location = location;
        }

        public Builder setValue(JsonElement value) {
            this.value = value;
            return this;
        }

        public Builder setParameters(JsonElement parameters) {
            this.parameters = parameters;
            return this;
        }

        /** The time from the builder's creation until now. */
        public Builder calcDuration() {
            this.duration = System.currentTimeMillis() - startedAt;
            return this;
        }

        public AnalyticsEvent build() {
            return new AnalyticsEvent(name, location, value, parameters, duration);
        }
    }
}
