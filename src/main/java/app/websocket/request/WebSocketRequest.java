/*
 * Common type for websocket requests. Its nested Builder collects the api name, params, version,
 * microservice and active flag. build turns them into a CommandRequest and buildSubscribe into a
 * SubscribeRequest. The setters return the builder, so calls can be chained before either build
 * method.
 */
package app.websocket.request;

import com.cytezo.core.api.websocket.websocket.request.Microservice;
import com.cytezo.core.api.websocket.websocket.request.Version;

import java.util.HashMap;
import java.util.Map;

public interface WebSocketRequest {

    class Builder {
        public String api;
        public Map<String, Object> params;
        public Version version;
        public Microservice microservice;
        public boolean active;

        public Builder(final String api) {
            // Defaults are version _1, no microservice and active true.
            this.version = Version._1;
            this.microservice = null;
            this.active = true;
            this.api = api;
        }

        public CommandRequest build() {
            // active is not passed on; only SubscribeRequest keeps it.
            return new CommandRequest(api, params, version, microservice);
        }

        public SubscribeRequest buildSubscribe() {
            return new SubscribeRequest(api, params, version, microservice, active);
        }

        public Builder setVersion(Version version) {
            this.version = version;
            return this;
        }

        public Builder setMicroservice(final Microservice microservice) {
            this.microservice = microservice;
            return this;
        }

        public Builder putParam(final String key, final Object value) {
            // Null values are skipped, and the map is created on the first non-null value, so a
            // builder with no params passes null, which both toJson methods treat like empty. A
            // repeated key replaces the earlier value. Requests already built share this same map,
            // so later putParam calls change their params too.
            if (value != null) {
                if (params == null) {
                    params = new HashMap<>();
                }
                params.put(key, value);
            }
            return this;
        }
    }

}
