/*
 * Renders a one-shot send command as a JSON string. The caller's request id and the SEND command
 * name sit at the top level, next to a msg object holding the api name, version and body.
 * Instances are usually made by WebSocketRequest.Builder.build.
 */
package app.websocket.request;

import com.google.gson.JsonObject;
import com.cytezo.core.api.websocket.websocket.request.CommandType;
import com.cytezo.core.api.websocket.websocket.request.Microservice;
import com.cytezo.core.api.websocket.websocket.request.Version;

import app.support.GsonHolder;

import java.util.Map;

public class CommandRequest implements WebSocketRequest {
    public final String api;
    public final Map<String, Object> params;
    public final Version version;
    public final Microservice microservice;

    public CommandRequest(String api, Map<String, Object> params, Version version, Microservice microservice) {
        this.api = api;
        this.params = params;
        this.version = version;
        this.microservice = microservice;
    }

    public String toJson(String requestId) {
        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty("request_id", requestId);
        jsonObject.addProperty("name", CommandType.SEND.toString());

        final JsonObject msg = new JsonObject();
        final String apiMessage;
        // With a microservice, the message name becomes the microservice's toString, a dot, then
        // api; without one it is api alone.
        if (microservice != null) {
            apiMessage = microservice + "." + api;
        } else {
            apiMessage = api;
        }

        msg.addProperty("name", apiMessage);
        // version must be non-null here; Builder defaults it to Version._1.
        msg.addProperty("version", version.toString());

        // Null and empty params both produce an empty body object, so "body" is always present.
        if (params == null || params.isEmpty()) {
            msg.add("body", new JsonObject());
        } else {
            msg.add("body", GsonHolder.getGson().toJsonTree(params));
        }
        jsonObject.add("msg", msg);
        return jsonObject.toString();
    }


    @Override
    public String toString() {
        // Only api and params appear; version and microservice are left out.
        return "CommondRequest{" +
                "api='" + api + '\'' +
                ", params=" + params +
                '}';
    }

}
