/*
 * Describes a websocket subscription and renders either subscribe or unsubscribe JSON from the
 * same fields, so the two messages for one request match. Unlike CommandRequest, it has no request
 * id, puts the microservice in its own microserviceName field instead of prefixing the name, and
 * nests params under params.routingFilters. equals and hashCode ignore active, so requests that
 * differ only in that flag are equal.
 */
package app.websocket.request;

import com.google.gson.JsonObject;
import com.cytezo.core.api.websocket.websocket.request.CommandType;
import com.cytezo.core.api.websocket.websocket.request.Microservice;
import com.cytezo.core.api.websocket.websocket.request.Version;

import app.support.GsonHolder;

import java.util.Map;
import java.util.Objects;

public class SubscribeRequest implements WebSocketRequest {
    public final String api;
    public final Map<String, Object> params;
    public final Version version;
    public final Microservice microservice;
    /**
     * Carried from Builder, where it defaults to true, and exposed through isActive; it appears in
     * neither the JSON nor the equality check.
     */
    public final boolean active;

    public SubscribeRequest(String api, Map<String, Object> params, Version version, Microservice microservice, boolean active) {
        this.api = api;
        this.params = params;
        this.version = version;
        this.microservice = microservice;
        this.active = active;
    }


    public String getApi() {
        return api;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * The given command type becomes the top-level name; toSubscribeJson and toUnsubscribeJson
     * differ only in this argument.
     */
    public final String toJson(CommandType  type) {
        final JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty("name", type.toString());

        final JsonObject msg = new JsonObject();

        msg.addProperty("name", api);

        // version must be non-null here or toString throws.
        msg.addProperty("version", version.toString());

        if (microservice != null) {
            msg.addProperty("microserviceName", microservice.toString());
        }

        // With null or empty params the "params" key is left out entirely, unlike the
        // always-present body of CommandRequest.
        if (params != null && !params.isEmpty()) {
            final JsonObject paramsObj = new JsonObject();

            paramsObj.add("routingFilters", GsonHolder.getGson().toJsonTree(params));

            msg.add("params", paramsObj);
        }

        jsonObject.add("msg", msg);

        return jsonObject.toString();
    }

    public String toSubscribeJson() {
        return toJson(CommandType.SUBSCRIBE);
    }

    public String toUnsubscribeJson() {
        return toJson(CommandType.UNSUBSCRIBE);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SubscribeRequest that = (SubscribeRequest) o;
        // version and microservice are compared by reference with ==, while api and params use
        // Objects.equals.
        return Objects.equals(api, that.api) &&
                Objects.equals(params, that.params) &&
                version == that.version &&
                microservice == that.microservice;
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal requests produce equal
        // hashes.
        int result = api != null ? api.hashCode() : 0;
        result = 31 * result + (params != null ? params.hashCode() : 0);
        result = 31 * result + (version != null ? version.hashCode() : 0);
        result = 31 * result + (microservice != null ? microservice.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "SubscribeRequest{" +
                "api='" + api + '\'' +
                ", params=" + params +
                '}';
    }
}
