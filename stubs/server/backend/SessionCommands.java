package backend;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in back end: the websocket commands of the session area: get-profile, the client's
 * heartbeat answers (kept in heartbeats) and AppsFlyer device links (kept in links).
 */
public final class SessionCommands {
    public final List<JsonObject> heartbeats = new CopyOnWriteArrayList<>();
    public final List<JsonObject> links = new CopyOnWriteArrayList<>();

    SessionCommands(BackendServer server) {
        server.onCommand("get-profile", command -> {
            JsonObject kyc = new JsonObject();
            kyc.addProperty("isRegulatedUser", command.user.regulated);
            JsonObject profile = new JsonObject();
            profile.addProperty("id", command.user.id);
            profile.addProperty("group_id", command.user.groupId);
            profile.addProperty("first_name", command.user.firstName);
            profile.addProperty("last_name", command.user.lastName);
            profile.add("kyc", kyc);
            JsonObject msg = new JsonObject();
            msg.add("result", profile);
            return msg;
        });
        server.onCommand("heartbeat", command -> {
            heartbeats.add(command.body);
            return new JsonObject();
        });
        server.onCommand("post-appsflyer-link", command -> {
            links.add(command.body);
            return new JsonObject();
        });
    }
}
