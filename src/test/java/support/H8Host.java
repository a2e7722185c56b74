package support;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.squareup.picasso.Picasso;

import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import app.callback.ResultCallback;
import app.resources.ResourceId;
import app.screen.HostActivity;
import app.websocket.WebSocketManager;
import backend.BackendServer;
import backend.User;
import com.cytezo.core.api.RequestManager;
import com.cytezo.core.api.websocket.websocket.State;

/** Temporary host until h7's ScreenHost is on main. */
public class H8Host extends HostActivity {
  private static Picasso picasso;

  public static ActivityController<H8Host> start() {
    if (picasso == null) {
      picasso = new Picasso.Builder(TestRuntime.install()).build();
      Picasso.setSingletonInstance(picasso);
    }
    return Robolectric.buildActivity(H8Host.class).setup();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    FrameLayout container = new FrameLayout(this);
    container.setId(ResourceId.resId);
    setContentView(container);
  }

  public static void onMainUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
    Await.until(() -> {
      org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      return condition.getAsBoolean();
    });
  }

  public static void disconnect(Object owner) throws InterruptedException {
    BlockingQueue<Boolean> authorized = new LinkedBlockingQueue<>();
    app.core.disposables.ClearingDisposable d = WebSocketManager.getInstance().observeAuthorized().subscribeWith(new ResultCallback<Boolean>() {
      @Override
      public void onError(Throwable th) {
      }

      @Override
      public void onSuccess(Boolean value) {
        authorized.offer(value);
      }
    });
    WebSocketManager.getInstance().closeConnection(owner, 0);
    for (int i = 0; i < 100; i++) {
      if (Boolean.FALSE.equals(authorized.poll(100, TimeUnit.MILLISECONDS))) {
        break;
      }
    }
    d.dispose();
  }

  public static void connect(BackendServer server, User user, Object owner) throws InterruptedException {
    RequestManager.getInstance().setSsid(server.signIn(user));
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
    for (int i = 0; i < 100; i++) {
      if (states.poll(100, TimeUnit.MILLISECONDS) == State.AUTHORIZED) {
        return;
      }
      ShadowSystemClock.advanceBy(Duration.ofMillis(100));
    }
    throw new AssertionError("not authorized");
  }
}
