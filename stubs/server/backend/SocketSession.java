package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Stand-in back end: the server side of one websocket connection. It authenticates with an ssid,
 * answers commands through the server's handlers and keeps this connection's subscriptions.
 */
public class SocketSession extends WebSocketListener {
    private final BackendServer server;
    private final Set<JsonObject> subscriptions = new CopyOnWriteArraySet<>();
    private volatile WebSocket webSocket;
    volatile User user;

    SocketSession(BackendServer server) {
        this.server = server;
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        this.webSocket = webSocket;
        server.sockets.add(this);
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        JsonObject frame = JsonParser.parseString(text).getAsJsonObject();
        JsonObject msg = frame.getAsJsonObject("msg");
        switch (frame.get("name").getAsString()) {
            case "authenticate":
                authenticate(msg.get("ssid").isJsonNull() ? null : msg.get("ssid").getAsString());
                break;
            case "sendMessage":
                answer(frame.get("request_id").getAsString(), msg);
                break;
            case "subscribeMessage":
                subscriptions.add(msg);
                break;
            case "unsubscribeMessage":
                subscriptions.remove(msg);
                break;
        }
    }

    private void authenticate(String ssid) {
        user = ssid == null ? null : server.sessions.get(ssid);
        send("authenticated", null, 0, new JsonPrimitive(user != null));
        if (user != null) {
            send("timeSync", null, 0, new JsonPrimitive(server.now()));
            send("heartbeat", null, 0, new JsonPrimitive(server.now()));
        }
    }

    private void answer(String requestId, JsonObject msg) {
        String name = msg.get("name").getAsString();
        CommandHandler handler = server.handlers.get(name);
        try {
            if (user == null) {
                throw new CommandError(4001, "not authenticated");
            }
            if (handler == null) {
                throw new CommandError(4004, "unknown command " + name);
            }
            Command command = new Command(name, msg.getAsJsonObject("body"), user);
            send("result", requestId, 2000, handler.handle(command));
        } catch (CommandError e) {
            send("result", requestId, e.status, new JsonPrimitive(e.getMessage()));
        }
    }

    /**
     * Sends an event to this connection when one of its subscriptions to name has routing
     * filters that all equal the given routing values (a null routing matches every one).
     */
    void push(String name, JsonObject routing, JsonElement msg) {
        for (JsonObject subscription : subscriptions) {
            if (subscription.get("name").getAsString().equals(name) && matches(subscription, routing)) {
                send(name, null, 0, msg);
                return;
            }
        }
    }

    private static boolean matches(JsonObject subscription, JsonObject routing) {
        if (routing == null) {
            return true;
        }
        for (Map.Entry<String, JsonElement> filter : filters(subscription).entrySet()) {
            if (!filter.getValue().equals(routing.get(filter.getKey()))) {
                return false;
            }
        }
        return true;
    }

    void collectFilters(String name, Set<JsonObject> filters) {
        for (JsonObject subscription : subscriptions) {
            if (subscription.get("name").getAsString().equals(name)) {
                filters.add(filters(subscription));
            }
        }
    }

    private static JsonObject filters(JsonObject subscription) {
        return subscription.has("params")
                ? subscription.getAsJsonObject("params").getAsJsonObject("routingFilters") : new JsonObject();
    }

    int subscriptionCount(String name) {
        int count = 0;
        for (JsonObject subscription : subscriptions) {
            if (subscription.get("name").getAsString().equals(name)) {
                count++;
            }
        }
        return count;
    }

    void close() {
        webSocket.close(1001, "server restart");
    }

    private void send(String name, String requestId, int status, JsonElement msg) {
        JsonObject frame = new JsonObject();
        frame.addProperty("name", name);
        if (requestId != null) {
            frame.addProperty("request_id", requestId);
            frame.addProperty("status", status);
        }
        frame.add("msg", msg);
        webSocket.send(frame.toString());
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        webSocket.close(1000, null);
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        server.sockets.remove(this);
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        server.sockets.remove(this);
    }
}
