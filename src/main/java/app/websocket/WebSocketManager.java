/*
 * Keeps one shared websocket connection whose lifetime is counted by owners: openConnection locks
 * an owner, and closeConnection unlocks it and closes the socket only once no owner holds it. All
 * socket work runs on a dedicated HandlerThread through MessageHandler, which takes open, send,
 * close and quit messages and reports socket events back to the manager. A connection moves
 * through RECONNECT and CONNECTED to AUTHORIZED: on open it sends an authenticate frame, and an
 * "authenticated" reply starts a profile request whose result sets AUTHORIZED. The manager listens
 * to its own state changes, and on AUTHORIZED it resends active subscriptions and replays work
 * dispatched while disconnected. Incoming frames go to one-shot requests by request_id, or are
 * fanned out to subscribers by event name.
 */
package app.websocket;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.cytezo.core.api.RequestManager;
import com.cytezo.core.api.account.AccountSettings;
import com.cytezo.core.api.account.AccountSettingsHolder;
import com.cytezo.core.api.websocket.websocket.State;

import java.io.StringReader;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import app.api2.ServiceRequests;
import app.callback.ResultCallback;
import endpoints.ApiUrls;
import app.observable.Observable;
import app.reactive.LockCounter;
import app.reactive.SubscriptionCounter;
import app.services.AppServices;
import app.socket.SocketResponseHandler;
import app.socket.SourceRequest;
import app.socket.FireAndForgetRequest;
import app.socket.UuidRequest;
import app.socket2.Socket;
import app.socket2.SocketImpl;
import app.subject.ReplaySubject;
import app.subject.Subject;
import app.util3.AppExecutors;
import app.util3.JsonUtils;
import app.util3.TimeSync;
import app.websocket.request.SubscribeRequest;

import okhttp3.Response;

import static com.cytezo.core.api.websocket.websocket.State.AUTHORIZED;
import static com.cytezo.core.api.websocket.websocket.State.CONNECTED;
import static com.cytezo.core.api.websocket.websocket.State.NONE;
import static com.cytezo.core.api.websocket.websocket.State.RECONNECT;

/**
 * Implements ResultCallback<State> so that it can sit in its own listeners map and react to its
 * own state changes.
 */
public class WebSocketManager implements ResultCallback<State> {

    private static final String TAG = "j0.d";
    private volatile static WebSocketManager instance;
    /**
     * Callbacks keyed by owner, seeded with the manager itself under TAG, so every changeState
     * also reaches onSuccess below.
     */
    private final Map<Object, ResultCallback<State>> listeners = new ConcurrentHashMap<>(Collections.singletonMap(TAG, this));
    private final Subject<State> stateObservable = new ReplaySubject<>();
    /**
     * Per-request counts: retain and release decide when subscribe or unsubscribe frames go out,
     * and keys() lists the requests to resend after authorization.
     */
    private final SubscriptionCounter subscriptionCounts = new SubscriptionCounter();
    /**
     * Pending one-shot requests keyed by uuid, each waiting for a single reply; an entry leaves on
     * its reply or on unregister.
     */
    private final Map<String, UuidRequest> requests = new ConcurrentHashMap<>();
    private final List<SourceRequest> subscribers = new CopyOnWriteArrayList<>();
    /**
     * Handlers dispatched while the state is neither CONNECTED nor AUTHORIZED; they are replayed
     * only after AUTHORIZED.
     */
    private final Queue<SocketResponseHandler> pendingDispatches = new ConcurrentLinkedQueue<>();
    private final LockCounter connectionLocks = new LockCounter();

    /**
     * Guards state transitions, the closing flag and the swap of handler.
     */
    private final Object stateLock = new Object();
    /**
     * Failures in a row on the current socket; every successful open sets it back to zero.
     */
    private final AtomicInteger failureCount = new AtomicInteger();
    /**
     * Shared by every handler, so a socket of an earlier handler never holds the current id.
     */
    private final AtomicInteger socketIdCounter = new AtomicInteger();

    /**
     * Set by closeSocketTask and cleared by openConnection; it decides whether a close of the
     * current socket ends in NONE or in a reconnect.
     */
    private volatile boolean closing;
    private volatile State state = NONE;
    /**
     * Handler of the current looper thread; null from closeSocketTask until the next
     * openConnection, so every poster checks it first.
     */
    private Handler handler;

    private WebSocketManager() {
    }

    /**
     * Double-checked locking; the volatile field makes the fully built manager visible to other
     * threads.
     */
    public static WebSocketManager getInstance() {
        if (instance == null) {
            synchronized (WebSocketManager.class) {
                if (instance == null) {
                    instance = new WebSocketManager();
                }
            }
        }
        return instance;
    }

    public Observable<Boolean> observeAuthorized() {
        // RECONNECT and CONNECTED both map to false, so distinctUntilChanged passes on only the
        // flips into and out of AUTHORIZED.
        return stateObservable.map(state -> state == AUTHORIZED).distinctUntilChanged().observeOn(AppExecutors.backgroundExecutor);
    }

    @Override
    public void onSuccess(State newState) {
        switch (newState) {
            case AUTHORIZED:
                resendSubscriptions();
                // changeState calls this while holding stateLock, so the replay is submitted to
                // the background executor and does not run inside that call.
                drainPendingAsync();
                break;

            case NONE:
                TimeSync.reset();
                break;
        }
    }

    /**
     * Each call locks the owner once and replaces any callback the owner had before.
     */
    public void openConnection(Object owner, ResultCallback<State> callback) {
        connectionLocks.lock(owner);

        listeners.put(owner, callback);

        // Cancels a delayed close posted by closeConnection, so an owner coming back within the
        // timeout keeps the current socket.
        if (handler != null)
            handler.removeCallbacks(closeTask);

        synchronized (stateLock) {
            // If the socket is already authorized and not being closed, the new owner is told at
            // once and the state is re-emitted. No new thread or socket is started.
            if (state == AUTHORIZED && !closing) {
                callback.onSuccess(state);
                stateObservable.onNext(state);
                return;
            }
        }

        // A socket still closing keeps its old id, so its late close is ignored.
        socketIdCounter.incrementAndGet();
        // Listeners see RECONNECT before the old handler is torn down.
        changeState(RECONNECT);
        // A handler still running, its socket opening, authenticating or refused, closes that
        // socket and quits before the new one takes its place.
        closeSocketTask();
        // Cleared after closeSocketTask set it, so a later close of the new socket leads to a
        // reconnect rather than NONE.
        closing = false;

        // Each new connection gets its own looper thread; the previous one ends on its
        // MESSAGE_QUIT.
        HandlerThread thread = new HandlerThread("WebSocket Looper");
        thread.start();
        handler = new MessageHandler(thread.getLooper());
        // MESSAGE_OPEN takes one more id from socketIdCounter, so the counter moves by two for
        // each openConnection.
        handler.sendEmptyMessage(MESSAGE_OPEN);
    }

    private void resendSubscriptions() {
        // Sends a subscribe frame for every retained request without touching its count, restoring
        // the server side after authentication.
        for (SubscribeRequest request : subscriptionCounts.keys()) {
            sendMessage(request.toSubscribeJson());
        }
    }

    /**
     * Closes the current socket and reopens on the same handler and thread.
     */
    private void scheduleReconnect() {
        synchronized (stateLock) {
            changeState(RECONNECT);

            if (handler != null) {
                handler.sendEmptyMessage(MESSAGE_CLOSE);
                // The delay runs from 600 to 999 ms; for example nextInt returning 250 gives 500 +
                // 250 + 100 = 850 ms.
                handler.sendEmptyMessageDelayed(MESSAGE_OPEN, 500 + new Random().nextInt(400) + 100);
            }
        }
    }

    private void sendMessage(String text) {
        // Null or empty text is ignored.
        if (TextUtils.isEmpty(text))
            return;

        // Without a handler the text is dropped, not queued; only dispatch queues work.
        if (handler != null) {
            Message message = Message.obtain();
            message.what = MESSAGE_SEND;
            message.obj = text;
            handler.sendMessage(message);
        }
    }

    private void sendAuthenticate() {
        // The request_id here is never put into requests, so the reply is recognised by its name
        // "authenticated" instead.
        String ssid = RequestManager.getInstance().getSsid();

        JsonObject msg = new JsonObject();
        msg.addProperty("ssid", ssid);
        msg.addProperty("protocol", 3);

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("name", "authenticate");
        jsonObject.addProperty("request_id", UUID.randomUUID().toString());
        jsonObject.add("msg", msg);
        sendMessage(jsonObject.toString());
    }

    private void changeState(State state) {
        synchronized (stateLock) {
            // Setting the same state again notifies no one; listeners run under stateLock in the
            // map's iteration order.
            if (this.state != state) {
                this.state = state;

                for (ResultCallback<State> listener : listeners.values()) {
                    listener.onSuccess(state);
                }

                stateObservable.onNext(state);
            }
        }
    }

    public void unregister(SocketResponseHandler requestHandler) {
        // Any handler that is not a UuidRequest is cast to SourceRequest.
        if (requestHandler instanceof UuidRequest) {
            removeRequest((UuidRequest) requestHandler);
        } else {
            removeSubscriber((SourceRequest) requestHandler);
        }
    }

    @Override
    public void onError(Throwable throwable) {
        throwable.getMessage();
    }

    private void removeRequest(UuidRequest requestHandler) {
        // A reply that arrives after removal finds no handler and is discarded.
        requests.remove(requestHandler.uuid);
    }

    private void removeSubscriber(SourceRequest handler) {
        subscribers.remove(handler);
        SubscribeRequest request = handler.request;
        // The unsubscribe frame is sent only when release returns true for an active request. The
        // subscriber itself is always removed from the fan-out.
        if (request.isActive() && subscriptionCounts.release(request)) {
            sendMessage(request.toUnsubscribeJson());
        }
    }

    /**
     * One Runnable instance, so removeCallbacks cancels exactly the delayed close that was posted
     * earlier.
     */
    private final Runnable closeTask = this::closeSocketTask;

    /**
     * CLOSE is queued before QUIT on the same handler, so the socket is closed before the looper
     * stops; nulling handler drops later sends until a reopen.
     */
    private void closeSocketTask() {
        synchronized (stateLock) {
            closing = true;

            if (handler != null) {
                handler.removeCallbacks(closeTask);
                handler.sendEmptyMessage(MESSAGE_CLOSE);
                handler.sendEmptyMessage(MESSAGE_QUIT);
                handler = null;
            }
        }
    }

    public void closeConnection(Object owner, int timeout) {
        // The removed owner is told NONE even when the socket stays open for other owners.
        ResultCallback<State> listener = listeners.remove(owner);

        if (listener != null) {
            listener.onSuccess(NONE);
        }

        connectionLocks.unlock(owner);

        // Another owner still holds the connection, so it stays open.
        if (!connectionLocks.isUnlocked())
            return;

        if (state == NONE)
            return;

        // With a timeout of 5000 the close runs five seconds later unless openConnection removes
        // it first; zero, a negative value or a missing handler close at once.
        if (handler == null || timeout <= 0) {
            closeSocketTask();
        } else {
            handler.removeCallbacks(closeTask);
            handler.postDelayed(closeTask, timeout);
        }
    }

    public void dispatch(SocketResponseHandler handler) {
        // Anything dispatched before CONNECTED is queued and replayed once AUTHORIZED arrives. In
        // the last branch, any handler that is neither a UuidRequest nor a SourceRequest is cast
        // to FireAndForgetRequest.
        if (state != CONNECTED && state != AUTHORIZED) {
            pendingDispatches.offer(handler);
        } else if (handler instanceof UuidRequest) {
            sendRequest((UuidRequest) handler);
        } else if (handler instanceof SourceRequest) {
            subscribe((SourceRequest) handler);
        } else {
            sendCommand((FireAndForgetRequest) handler);
        }
    }

    /**
     * Only a request with both a callback and a parser is registered for its reply; any other is
     * sent, and its reply is ignored.
     */
    private void sendRequest(UuidRequest request) {
        if (request.callback != null && request.parser != null)
            requests.put(request.uuid, request);

        sendMessage(request.toJson());
    }

    private void subscribe(SourceRequest subscriber) {
        // The subscriber joins the fan-out before retain, even when no frame is sent for it.
        subscribers.add(subscriber);

        // Every SourceRequest is added to the event fan-out, but the subscribe frame goes out only
        // when its request is active and retain returns true.
        if (subscriber.request.isActive() && subscriptionCounts.retain(subscriber.request)) {
            sendMessage(subscriber.toSubscribeJson());
        }
    }

    private void sendCommand(FireAndForgetRequest request) {
        sendMessage(request.toJson());
    }

    private void drainPendingAsync() {
        // Draining runs on the background executor, apart from the caller.
        AppExecutors.backgroundExecutor.submit(this::drainPending);
    }

    private void drainPending() {
        // Polls until the queue is empty; if the state has dropped meanwhile, dispatch puts the
        // handler back into the queue.
        for (SocketResponseHandler event = pendingDispatches.poll(); event != null; event = pendingDispatches.poll()) {
            dispatch(event);
        }
    }

    /**
     * Removing on lookup means each uuid is answered once; a second reply with that id finds
     * nothing.
     */
    private SocketResponseHandler pollRequest(String uuid) {
        return requests.remove(uuid);
    }

    /**
     * Message codes handled by MessageHandler.
     */
    private static final int MESSAGE_OPEN = 1;
    private static final int MESSAGE_SEND = 2;
    private static final int MESSAGE_CLOSE = 3;
    private static final int MESSAGE_QUIT = 4;

    /**
     * Runs every socket operation on the looper thread it is bound to, so the client is used from
     * that one thread.
     */
    final class MessageHandler extends Handler {

        /**
         * Each handler owns its own client, so a new openConnection never reuses a socket.
         */
        private Socket client = new SocketImpl();

        MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_SEND:
                    client.send((String) msg.obj);
                    break;

                case MESSAGE_OPEN:
                    // The listener compares the socket id with the counter in onClosed and
                    // onFailure, so those events from earlier sockets are ignored; onOpen and
                    // onResponse do not compare.
                    final String url = ApiUrls.websocketUrl("echo/websocket");
                    client.connect(url, socketIdCounter.incrementAndGet(), new Socket.Listener() {
                        @Override
                        public void onClosed(int socketId) {
                            // A close of the current socket ends in NONE if closing was set, and
                            // in a reconnect otherwise.
                            if (socketId == socketIdCounter.get()) {
                                if (!closing) {
                                    scheduleReconnect();
                                } else {
                                    changeState(NONE);
                                }
                            }
                        }

                        @Override
                        public void onOpen(int socketId) {
                            failureCount.set(0);
                            changeState(CONNECTED);
                            // Authentication is sent straight after CONNECTED; AUTHORIZED waits
                            // for the server's reply.
                            sendAuthenticate();
                        }

                        @Override
                        public void onResponse(int socketId, String msg, StringReader reader) {
                            parseMessage(msg, reader);
                        }

                        @Override
                        public void onFailure(int socketId, Throwable t, Response response) {
                            int current = socketIdCounter.get();

                            if (socketId == current) {
                                // The count has to reach Integer.MAX_VALUE before the handler
                                // closes instead of retrying.
                                if (failureCount.incrementAndGet() < Integer.MAX_VALUE) {
                                    scheduleReconnect();
                                } else {
                                    closeSocketTask();
                                }
                            }
                        }
                    });
                    break;

                case MESSAGE_CLOSE:
                    client.close();
                    break;

                case MESSAGE_QUIT:
                    // Queued messages, including a delayed reconnect OPEN, are dropped before the
                    // looper quits, so nothing runs after it.
                    removeMessages(MESSAGE_OPEN);
                    removeMessages(MESSAGE_SEND);
                    removeMessages(MESSAGE_CLOSE);
                    getLooper().quit();
                    break;
            }
        }

        /**
         * Streams only the top-level fields name, request_id and status and skips the rest; the
         * whole text is passed on to the chosen handler.
         */
        private void parseMessage(String jsonString, StringReader stringReader) {
            try {
                JsonReader jsonReader = new JsonReader(stringReader);
                jsonReader.beginObject();

                String name = null;
                String requestId = null;
                // Frames without a status are treated as 2000, the same value events are delivered
                // with.
                int status = 2000;

                while (jsonReader.hasNext()) {
                    String propertyName = jsonReader.nextName();

                    if (propertyName.equals("name")) {
                        name = jsonReader.nextString();
                    } else if (propertyName.equals("request_id")) {
                        requestId = jsonReader.nextString();
                    } else if (propertyName.equals("status")) {
                        status = jsonReader.nextInt();
                    } else {
                        jsonReader.skipValue();
                    }
                }

                jsonReader.endObject();
                jsonReader.close();

                // Named control frames win first; any other frame carrying a request_id is a
                // reply, and the rest are events.
                if ("authenticated".equals(name)) {
                    handleAuthenticated(jsonString);
                } else if ("heartbeat".equals(name)) {
                    handleHeartbeat(jsonString);
                } else if ("timeSync".equals(name)) {
                    handleTimeSync(jsonString);
                } else if (!TextUtils.isEmpty(requestId)) {
                    handleResponse(requestId, status, jsonString);
                } else {
                    handleEvent(name, jsonString);
                }
            } catch (Exception e) {
                // A message that fails to parse or to be handled is dropped.
            }
        }

        private JsonElement extractMsg(String jsonString) {
            // Parses the full text again to read the msg field.
            JsonObject jsonObject = JsonParser.parseReader(new JsonReader(new StringReader(jsonString))).getAsJsonObject();
            return jsonObject.get("msg");
        }

        private void handleAuthenticated(String jsonString) {
            // A false msg becomes an error through authenticateSsid and ends in NONE; true fetches
            // the profile, stores it, then sets AUTHORIZED.
            Observable.just(extractMsg(jsonString).getAsBoolean())
                    .flatMap(this::authenticateSsid)
                    .doOnNext(this::storeAccount)
                    .subscribeWith(new ResultCallback<JsonObject>() {
                        @Override
                        public void onSuccess(JsonObject accountInfo) {
                            changeState(AUTHORIZED);
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            changeState(NONE);
                        }
                    });
        }

        private void handleResponse(String requestId, int status, String jsonString) {
            if (!TextUtils.isEmpty(requestId)) {
                // pollRequest also removes the entry, so the request is answered at most once.
                SocketResponseHandler handler = pollRequest(requestId);

                if (handler != null) {
                    handler.onResponseAsync(status, jsonString);
                }
            }
        }

        private void handleEvent(String eventName, String jsonString) {
            for (SourceRequest handler : WebSocketManager.this.subscribers) {
                // Matching ignores case; a frame without a name throws here, and the catch in
                // parseMessage drops it.
                if (eventName.equalsIgnoreCase(handler.request.getApi())) {
                    handler.onResponseAsync(2000, jsonString);
                }
            }
        }

        private void handleHeartbeat(String jsonString) {
            // Sends the server's heartbeat value back with the local runtime timestamp.
            ServiceRequests.sendHeartbeat(extractMsg(jsonString).getAsLong(), AppServices.getRuntime().getTimestamp());
        }

        private void handleTimeSync(String jsonString) {
            TimeSync.syncTime(extractMsg(jsonString).getAsLong());
        }

        private Observable<JsonObject> authenticateSsid(Boolean authenticated) {
            // Only a true flag leads to the profile request; false yields an error with the
            // message "bad ssid".
            return authenticated ? ServiceRequests.getProfile() : Observable.error(new Throwable("bad ssid"));
        }

        private void storeAccount(JsonObject json) {
            // The account is stored before AUTHORIZED is set in onSuccess.
            AccountSettingsHolder.current = parseAccount(json);
        }

        private AccountSettings parseAccount(JsonObject source) {
            JsonObject result = source.getAsJsonObject("result");

            // id and group_id are read without a has check; a missing first or last name becomes
            // "", and a missing kyc object gives false.
            long id = result.getAsJsonPrimitive("id").getAsLong();
            long groupId = result.getAsJsonPrimitive("group_id").getAsLong();
            String firstName = result.has("first_name") ? JsonUtils.getString(result.get("first_name")) : "";
            String lastName = result.has("last_name") ? JsonUtils.getString(result.get("last_name")) : "";
            boolean isRegulated = result.has("kyc")
                    ? JsonUtils.getBooleanOr(result.getAsJsonObject("kyc").get("isRegulatedUser"), false)
                    : false;

            return new AccountSettings(id, groupId, isRegulated, firstName, lastName);
        }
    }
}
