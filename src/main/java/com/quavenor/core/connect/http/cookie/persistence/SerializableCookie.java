/*
 * Converts OkHttp cookies to a flat JSON object of eight attributes and back. decode rebuilds the
 * cookie through Cookie.Builder, so the stored flags and domain matching are applied again.
 */
package com.quavenor.core.connect.http.cookie.persistence;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.Cookie;

/**
 * Writes a cookie as a JSON string for SharedPreferences and reads it back.
 */
public class SerializableCookie {

    public String encode(Cookie cookie) {
        JsonObject json = new JsonObject();
        json.addProperty("name", cookie.name());
        json.addProperty("value", cookie.value());
        // expiresAt is an absolute time in milliseconds, so a restored cookie keeps its original
        // expiry.
        json.addProperty("expiresAt", cookie.expiresAt());
        json.addProperty("domain", cookie.domain());
        json.addProperty("path", cookie.path());
        json.addProperty("secure", cookie.secure());
        json.addProperty("httpOnly", cookie.httpOnly());
        // On decode, hostOnly decides whether the domain goes to hostOnlyDomain or to domain,
        // which restores the cookie's matching rule.
        json.addProperty("hostOnly", cookie.hostOnly());
        return json.toString();
    }

    /**
     * Returns null for a string that isn't a written cookie.
     */
    public Cookie decode(String serialized) {
        try {
            JsonObject json = JsonParser.parseString(serialized).getAsJsonObject();
            String domain = json.get("domain").getAsString();
            Cookie.Builder builder = new Cookie.Builder()
                    .name(json.get("name").getAsString())
                    .value(json.get("value").getAsString())
                    .expiresAt(json.get("expiresAt").getAsLong())
                    .path(json.get("path").getAsString());
            if (json.get("hostOnly").getAsBoolean()) {
                builder.hostOnlyDomain(domain);
            } else {
                builder.domain(domain);
            }
            // secure and httpOnly take no argument, so they are called only when the stored flag
            // is true.
            if (json.get("secure").getAsBoolean()) {
                builder.secure();
            }
            if (json.get("httpOnly").getAsBoolean()) {
                builder.httpOnly();
            }
            return builder.build();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
