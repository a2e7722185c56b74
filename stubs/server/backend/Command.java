package backend;

import com.google.gson.JsonObject;

/**
 * Stand-in back end: a websocket command as a handler sees it. The name includes a microservice
 * prefix ("digital-options.close-position"); user is null before authentication.
 */
public class Command {
    public final String name;
    public final JsonObject body;
    public final User user;

    public Command(String name, JsonObject body, User user) {
        this.name = name;
        this.body = body;
        this.user = user;
    }
}
