package support;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowSystemClock;

import account.AccountState;
import app.api.ConfigRepository;
import app.callback.ResultCallback;
import app.core.disposables.ClearingDisposable;
import app.util.PrefsStore;
import app.util.TickDispatcher;
import app.websocket.WebSocketManager;
import backend.BackendServer;
import backend.User;
import com.cytezo.core.api.RequestManager;
import com.cytezo.core.api.websocket.websocket.State;
import endpoints.ApiUrls;
import positions.PositionRepository;
import positions.PriceCache;

/**
 * Starts the stand-in back end and points the app at it the way the app does: from the starting
 * source through the fetched configuration. Prefs, the cookie jar, the tick clock and the price
 * and position caches start empty.
 */
public final class StandIn {
  private StandIn() {
  }

  public static BackendServer start() throws IOException {
    // The runtime is installed first, so the app's services have a context.
    TestRuntime.install();
    reset();
    BackendServer server = new BackendServer();
    // The starting source comes first. The configuration is fetched from it, and its answer then
    // becomes the source.
    ApiUrls.setSource(server.source());
    // This blocks up to ten seconds and fails if the fetch fails.
    ApiUrls.setSource(Await.value(ConfigRepository.fetchConfiguration()));
    return server;
  }

  /**
   * Ends an earlier test's streams and empties prefs, the cookie jar, the tick clock and the price
   * and position caches.
   */
  static void reset() {
    // An earlier test's streams, left open, would wake again at every later sign-in.
    Await.subscriptions.forEach(ClearingDisposable::dispose);
    Await.subscriptions.clear();
    // Dropping these instances makes the next use build fresh ones, so no stored ssid or prefs
    // carry over.
    PrefsStore.instance = null;
    RequestManager.instance = null;
    // The app keeps these for its whole life, and ids repeat from server to server.
    TickDispatcher.instance = null;
    PriceCache.instance = null;
    PositionRepository.instrumentMapCache.entries.clear();
    PositionRepository.positionsByBalance.entries.clear();
    // Back to no selected balance, as a new install starts, after prefs are emptied.
    AccountState.selectBalanceId(-1L);
  }

  /**
   * Signs the user in and opens the websocket for owner, returning once it is authorized.
   */
  public static void connect(BackendServer server, User user, Object owner) throws InterruptedException {
    RequestManager.getInstance().setSsid(server.signIn(user));
    // The queue is unbounded, so the callback never blocks the socket's thread.
    BlockingQueue<State> states = new LinkedBlockingQueue<>();
    WebSocketManager.getInstance().openConnection(owner, new ResultCallback<State>() {
      @Override
      public void onError(Throwable th) {
      }

      @Override
      public void onSuccess(State state) {
        states.offer(state);
      }
    });
    awaitState(states, State.AUTHORIZED);
  }

  /**
   * Robolectric's clock stands still unless moved: moving it while waiting lets the delayed
   * reconnect run.
   */
  public static void awaitState(BlockingQueue<State> states, State expected) throws InterruptedException {
    // At most 100 rounds: up to ten seconds of real waiting, with the clock moved ten seconds in
    // all.
    for (int i = 0; i < 100; i++) {
      State state = states.poll(100, TimeUnit.MILLISECONDS);
      // States other than the expected one are passed over.
      if (state == expected) {
        return;
      }
      ShadowSystemClock.advanceBy(Duration.ofMillis(100));
    }
    throw new AssertionError("no " + expected);
  }

  /**
   * Closes owner's websocket, waits until both ends have closed it, so that neither the server's
   * shutdown nor the next test's connection finds it open, and stops the server.
   */
  public static void disconnect(BackendServer server, Object owner) throws InterruptedException, IOException {
    BlockingQueue<Boolean> authorized = new LinkedBlockingQueue<>();
    ClearingDisposable subscription = WebSocketManager.getInstance().observeAuthorized()
        .subscribeWith(new ResultCallback<Boolean>() {
          @Override
          public void onError(Throwable th) {
          }

          @Override
          public void onSuccess(Boolean value) {
            authorized.offer(value);
          }
        });
    WebSocketManager.getInstance().closeConnection(owner, 0);
    // One ten-second deadline covers all the polls, not each one.
    long deadline = System.currentTimeMillis() + 10_000;
    Boolean open;
    do {
      // Once past the deadline, poll waits no longer and returns null if nothing is queued.
      open = authorized.poll(deadline - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
      if (open == null) {
        throw new AssertionError("still connected");
      }
    } while (open);
    // The subscription is disposed before the server stops, so no later event reaches it.
    subscription.dispose();
    // Waits for the server's end of the socket to close as well.
    Await.until(() -> server.connectionCount() == 0);
    server.close();
  }
}
