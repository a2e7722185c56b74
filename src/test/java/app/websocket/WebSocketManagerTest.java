package app.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.api2.ServiceRequests;
import app.callback.ResultCallback;
import app.core.disposables.ClearingDisposable;
import app.task.JsonTask;
import app.services.UiUtils;
import app.util.PrefsStore;
import app.websocket.request.WebSocketRequest;
import backend.BackendServer;
import backend.User;
import clock.ServerClock;
import com.appsflyer.AppsFlyerLib;
import com.cytezo.core.api.RequestManager;
import com.cytezo.core.api.account.AccountSettings;
import com.cytezo.core.api.account.AccountSettingsHolder;
import com.cytezo.core.api.websocket.websocket.State;
import com.cytezo.core.api.websocket.websocket.request.IQBusException;
import startup.AppsFlyerHelper;
import support.Await;
import support.StandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebSocketManagerTest {
  /**
   * The queue is unbounded, so offer never drops a state, and states already consumed by one
   * awaitState are not seen again.
   */
  private final BlockingQueue<State> states = new LinkedBlockingQueue<>();
  private final ResultCallback<State> listener = new ResultCallback<State>() {
    // Errors are ignored here; the tests watch states only.
    @Override
    public void onError(Throwable th) {
    }

    @Override
    public void onSuccess(State state) {
      states.offer(state);
    }
  };
  private BackendServer server;
  private User user;

  @Before
  public void setUp() throws Exception {
    server = StandIn.start();
    user = server.addUser("Ann", "Lee");
    RequestManager.getInstance().setSsid(server.signIn(user));
  }

  @After
  public void tearDown() throws Exception {
    // The connection must close while the server still runs; a test that opened under another
    // owner closes that owner itself.
    WebSocketManager.getInstance().closeConnection("test", 0);
    server.close();
  }

  /**
   * Whether the server holds this test's balance subscription, told apart by its filter from any
   * the app's own streams hold.
   */
  private boolean subscribed() {
    // The user_id filter separates this test's subscription from any balance streams the app opens
    // on its own.
    return server.subscriptions("balance-changed").stream().anyMatch(filters -> filters.has("user_id"));
  }

  @Test
  public void authorizesWithProfileClockHeartbeatAndCommandReplies() throws Exception {
    // Putting the server clock an hour ahead shows whether ServerClock takes its offset from the
    // server: the measured offset must land within 5,000 ms of 3,600,000.
    server.clockOffsetMillis = 3_600_000;
    WebSocketManager.getInstance().openConnection("test", listener);
    StandIn.awaitState(states, State.AUTHORIZED);

    AccountSettings account = AccountSettingsHolder.current;
    assertEquals(user.id, account.accountId);
    assertEquals("Ann", account.firstName);
    long offset = ServerClock.getInstance().currentTime() - System.currentTimeMillis();
    assertTrue(String.valueOf(offset), Math.abs(offset - 3_600_000) < 5_000);
    // Heartbeats only start after authorization, so the test waits for the first one before
    // reading it.
    Await.until(() -> !server.session.heartbeats.isEmpty());
    assertTrue(server.session.heartbeats.get(0).has("heartbeatTime"));

    // The echo handler returns the command's body, so the parameter n = 7 comes back unchanged.
    server.onCommand("echo", command -> command.body);
    JsonObject echoed = Await.value(new JsonTask<JsonObject>(new WebSocketRequest.Builder("echo").putParam("n", 7).build())
        .parseAs(JsonObject.class));
    assertEquals(7, echoed.get("n").getAsInt());
    // A command the server does not know must fail as an IQBusException whose message carries the
    // code 4004.
    Throwable error = Await.error(new JsonTask<JsonObject>(new WebSocketRequest.Builder("no-such-command").build())
        .parseAs(JsonObject.class));
    assertTrue(error.getMessage(), error instanceof IQBusException && error.getMessage().contains("4004"));

    // The first send sets the stored flag once the server has the link; the second call, seeing
    // the flag, must send nothing, and a profile round trip gives any stray send time to arrive
    // before the count of one is checked.
    AppsFlyerHelper.sendAppsFlyerDeviceId(UiUtils.getContext());
    Await.until(() -> PrefsStore.getFlag("is_send_apps_flyer_device_id"));
    AppsFlyerHelper.sendAppsFlyerDeviceId(UiUtils.getContext());
    Await.value(ServiceRequests.getProfile());
    assertEquals(1, server.session.links.size());
    assertEquals(AppsFlyerLib.getInstance().getAppsFlyerUID(UiUtils.getContext()),
        server.session.links.get(0).get("apps_flyer_device_id").getAsString());
  }

  @Test
  public void subscriptionIsCountedAndSentAgainAfterReconnect() throws Exception {
    WebSocketManager.getInstance().openConnection("test", listener);
    StandIn.awaitState(states, State.AUTHORIZED);
    List<JsonObject> received = new CopyOnWriteArrayList<>();
    ResultCallback<JsonObject> collect = new ResultCallback<JsonObject>() {
      @Override
      public void onError(Throwable th) {
      }

      @Override
      public void onSuccess(JsonObject value) {
        received.add(value);
      }
    };
    WebSocketRequest.Builder balance = new WebSocketRequest.Builder("balance-changed").putParam("user_id", user.id);
    // Two subscribers share one filter; the profile round trip that follows lets the subscribe
    // reach the server.
    ClearingDisposable first = new JsonTask<JsonObject>(balance.buildSubscribe()).parseAs(JsonObject.class).subscribeWith(collect);
    ClearingDisposable second = new JsonTask<JsonObject>(balance.buildSubscribe()).parseAs(JsonObject.class).subscribeWith(collect);
    Await.value(ServiceRequests.getProfile());
    assertTrue(subscribed());

    // Dropping every connection makes the manager reconnect and authorize again, and the
    // subscription has to be sent anew on the new socket.
    server.dropConnections();
    StandIn.awaitState(states, State.AUTHORIZED);
    Await.until(this::subscribed);
    JsonObject routing = new JsonObject();
    routing.addProperty("user_id", user.id);
    // One push must reach both subscribers, giving two values.
    server.push("balance-changed", routing, new JsonObject());
    Await.until(() -> received.size() == 2);

    // Subscriptions are counted: disposing the first leaves the server subscription in place for
    // the second, and only disposing the last one removes it.
    first.dispose();
    Await.value(ServiceRequests.getProfile());
    assertTrue(subscribed());
    second.dispose();
    Await.until(() -> !subscribed());
  }

  @Test
  public void reopeningRightAfterClosingConnectsANewSocketTheOldOneCannotDisturb() throws Exception {
    WebSocketManager.getInstance().openConnection("test", listener);
    StandIn.awaitState(states, State.AUTHORIZED);
    // Closing then reopening at once must open a second socket (two upgrade requests) that reaches
    // AUTHORIZED and answers requests, without the closing one interfering.
    WebSocketManager.getInstance().closeConnection("test", 0);
    WebSocketManager.getInstance().openConnection("test", listener);
    StandIn.awaitState(states, State.AUTHORIZED);

    Await.value(ServiceRequests.getProfile());
    assertEquals(2, server.requestCount("/echo/websocket"));
  }

  @Test
  public void aSecondOwnerWhileConnectingLeavesOneSocketOpen() throws Exception {
    // A second owner asking while the first connection is still being made must share it, leaving
    // one server connection. The "second" owner is closed here and "test" in tearDown.
    WebSocketManager.getInstance().openConnection("test", listener);
    WebSocketManager.getInstance().openConnection("second", listener);
    StandIn.awaitState(states, State.AUTHORIZED);

    Await.value(ServiceRequests.getProfile());
    Await.until(() -> server.connectionCount() == 1);
    WebSocketManager.getInstance().closeConnection("second", 0);
  }

  @Test
  public void unknownSsidEndsInNone() throws Exception {
    // With an unknown ssid the socket connects but authorization falls back to NONE.
    RequestManager.getInstance().setSsid("unknown");
    WebSocketManager.getInstance().openConnection("test", listener);
    StandIn.awaitState(states, State.CONNECTED);
    StandIn.awaitState(states, State.NONE);

    // A bad ssid leaves the socket open; a good one and a reconnect let tearDown close it.
    RequestManager.getInstance().setSsid(server.signIn(user));
    server.dropConnections();
    StandIn.awaitState(states, State.AUTHORIZED);
  }
}
