package backend;

import com.google.gson.JsonObject;

/**
 * Stand-in back end: a websocket command as a handler sees it. The name includes a microservice
 * prefix ("digital-options.close-position"); user is null before authentication.
 */
public class Command {
    public final String name;
    public final String version;
    public final JsonObject body;
    public final User user;
    public final BackendServer server;

    public Command(String name, String version, JsonObject body, User user, BackendServer server) {
        this.name = name;
        this.version = version;
        this.body = body;
        this.user = user;
        this.server = server;
    }
}
