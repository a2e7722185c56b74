package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import endpoints.ServerConfig;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Stand-in for the app's back end (configuration, auth, avatars, events, web pages and the
 * trading websocket), on one loopback port of a MockWebServer. Every answer is computed from the
 * request and the state kept here. Websocket commands are answered by handlers registered with
 * onCommand, each area's in its own class (SessionCommands for sign-in, TradingCommands for
 * trading, AccountCommands for balances and verification).
 */
public class BackendServer extends Dispatcher implements Closeable {
    public final Map<String, User> sessions = new ConcurrentHashMap<>();
    public final Map<String, User> tokens = new ConcurrentHashMap<>();
    public final List<JsonObject> events = new CopyOnWriteArrayList<>();
    public final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    public final SessionCommands session;
    public final TradingCommands trading;
    public final AccountCommands account;
    /**
     * Added to the machine's clock to give the server's time.
     */
    public volatile long clockOffsetMillis;

    final Map<String, CommandHandler> handlers = new ConcurrentHashMap<>();
    final List<SocketSession> sockets = new CopyOnWriteArrayList<>();

    private final MockWebServer web = new MockWebServer();
    private final AtomicLong nextUserId = new AtomicLong(1000);
    /**
     * Read once: MockWebServer's getters lock the server, which shutdown holds while it waits for
     * the requests still being answered.
     */
    private final HttpUrl base;

    public BackendServer() throws IOException {
        web.setDispatcher(this);
        web.start(InetAddress.getByName("localhost"), 0);
        base = web.url("/");
        session = new SessionCommands(this);
        trading = new TradingCommands(this);
        account = new AccountCommands(this);
    }

    public String baseUrl() {
        return base.toString();
    }

    /**
     * The address set the app starts from: only the trading cluster API, where the configuration
     * lives.
     */
    public ServerConfig source() {
        JsonObject config = new JsonObject();
        config.add("trading_cluster_api", endpoint("http"));
        return new Gson().fromJson(config, ServerConfig.class);
    }

    public long now() {
        return System.currentTimeMillis() + clockOffsetMillis;
    }

    public User addUser(String firstName, String lastName) {
        return new User(nextUserId.incrementAndGet(), firstName, lastName);
    }

    /**
     * Opens a session for the user and returns its ssid.
     */
    public String signIn(User user) {
        String ssid = UUID.randomUUID().toString();
        sessions.put(ssid, user);
        return ssid;
    }

    public void onCommand(String name, CommandHandler handler) {
        handlers.put(name, handler);
    }

    /**
     * Sends an event to every connection subscribed to name.
     */
    public void push(String name, JsonElement msg) {
        push(name, null, msg);
    }

    /**
     * Sends an event to the connections whose subscription to name has routing filters that all
     * equal the given values.
     */
    public void push(String name, JsonObject routing, JsonElement msg) {
        for (SocketSession socket : sockets) {
            socket.push(name, routing, msg);
        }
    }

    /**
     * Sends an event to the user's own connections that subscribed to name.
     */
    public void push(User user, String name, JsonElement msg) {
        for (SocketSession socket : sockets) {
            if (socket.user == user) {
                socket.push(name, null, msg);
            }
        }
    }

    /**
     * The distinct routing filters of the subscriptions to name, over all connections.
     */
    public Set<JsonObject> subscriptions(String name) {
        Set<JsonObject> filters = new LinkedHashSet<>();
        for (SocketSession socket : sockets) {
            socket.collectFilters(name, filters);
        }
        return filters;
    }

    public int subscriptionCount(String name) {
        int count = 0;
        for (SocketSession socket : sockets) {
            count += socket.subscriptionCount(name);
        }
        return count;
    }

    public int connectionCount() {
        return sockets.size();
    }

    /**
     * Closes every websocket, as a restarting server would.
     */
    public void dropConnections() {
        for (SocketSession socket : sockets) {
            socket.close();
        }
    }

    public int requestCount(String path) {
        int count = 0;
        for (RecordedRequest request : requests) {
            if (request.getRequestUrl().encodedPath().equals(path)) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void close() throws IOException {
        trading.close();
        web.shutdown();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        requests.add(request);
        HttpUrl url = request.getRequestUrl();
        String ssid = cookie(request, "ssid");
        User user = ssid == null ? null : sessions.get(ssid);
        switch (request.getMethod() + " " + url.encodedPath()) {
            case "GET /api/configuration":
                return json(200, configuration());
            case "GET /api/v4/check-session":
                return user != null && user.refusal == null ? json(200, "true") : json(401, "false");
            case "POST /api/v3/login/token":
                return issueToken(user);
            case "GET /api/v3/login/token":
                return loginWithToken(url.queryParameter("token"));
            case "POST /api/v1.0/logout":
                if (ssid != null) {
                    sessions.remove(ssid);
                }
                return json(200, "{\"isSuccessful\":true}").addHeader("Set-Cookie", ssidCookie("", 0));
            case "GET /api/v1/avatars/current":
                return user == null ? json(401, "{}") : json(200, "{\"result\":{\"id\":\"" + user.id
                        + "\",\"status\":\"ok\",\"url\":\"" + baseUrl() + "avatars/" + user.id + ".png\",\"thumbnails\":[]}}");
            case "POST /api/v1/events":
                events.add(JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject());
                return json(200, "{}");
            case "GET /echo/websocket":
                return new MockResponse().withWebSocketUpgrade(new SocketSession(this));
            case "GET /lp/regframe-01-example-app-nosocials":
                // Registration: a new account, signed in, goes on to the trade room.
                return new MockResponse().setResponseCode(302)
                        .addHeader("Set-Cookie", ssidCookie(signIn(addUser("", "")), 31536000))
                        .addHeader("Location", baseUrl() + "lanterel");
            default:
                // The images it names (assets/, storage/public/) are plain placeholders kept in
                // files/. No avatar art is kept, so an avatar's image address is not found.
                InputStream image = BackendServer.class.getResourceAsStream("files" + url.encodedPath());
                if (image != null) {
                    try (image) {
                        return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().readFrom(image));
                    } catch (IOException e) {
                        throw new IllegalStateException(e);
                    }
                }
                return "GET".equals(request.getMethod()) && !url.encodedPath().startsWith("/avatars/")
                        ? new MockResponse().setHeader("Content-Type", "text/html")
                                .setBody("<html><body><h1>" + url.encodedPath() + "</h1></body></html>")
                        : json(404, "{}");
        }
    }

    private MockResponse issueToken(User user) {
        if (user == null) {
            return json(401, "{\"code\":\"NOT_REGISTERED\"}");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        return json(200, "{\"code\":\"SUCCESS\",\"token\":\"" + token + "\"}");
    }

    /**
     * A token is good for one login, which opens a new session.
     */
    private MockResponse loginWithToken(String token) {
        User user = token == null ? null : tokens.remove(token);
        if (user == null) {
            return json(403, "{\"code\":\"NOT_REGISTERED\"}");
        }
        if (user.refusal != null) {
            JsonObject refused = new JsonObject();
            refused.addProperty("code", "COUNTRY_NOT_ALLOWED");
            refused.addProperty("message", user.refusal);
            return json(403, refused.toString());
        }
        return json(200, "{\"code\":\"SUCCESS\"}").addHeader("Set-Cookie", ssidCookie(signIn(user), 31536000));
    }

    private String ssidCookie(String ssid, long maxAgeSeconds) {
        return "ssid=" + ssid + "; Domain=" + base.host() + "; Path=/; Max-Age=" + maxAgeSeconds;
    }

    private String configuration() {
        JsonObject result = new JsonObject();
        result.add("trading_cluster_api", endpoint("http"));
        result.add("trading_cluster_websocket", endpoint("ws"));
        for (String key : new String[]{"auth_api", "avatars_api", "billing_api", "event_api", "web_endpoint",
                "web_endpoint_regulated", "resources_endpoint"}) {
            result.addProperty(key, baseUrl());
        }
        JsonObject response = new JsonObject();
        response.addProperty("isSuccessful", true);
        response.add("result", result);
        return response.toString();
    }

    private JsonObject endpoint(String protocol) {
        JsonObject endpoint = new JsonObject();
        endpoint.addProperty("protocol", protocol);
        endpoint.addProperty("host", base.host());
        endpoint.addProperty("port", base.port());
        return endpoint;
    }

    private static String cookie(RecordedRequest request, String name) {
        String header = request.getHeader("Cookie");
        if (header != null) {
            for (String pair : header.split(";\\s*")) {
                if (pair.startsWith(name + "=")) {
                    return pair.substring(name.length() + 1);
                }
            }
        }
        return null;
    }

    private static MockResponse json(int code, String body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(body);
    }
}
