package support;

import android.view.View;
import android.widget.ListView;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.expiration.ExpirationEntryItem;
import app.resids.items.ItemIds;
import app.rows.BalanceRowViewImpl;
import backend.BackendServer;
import backend.User;
import com.cytezo.MainActivity;
import com.cytezo.core.api.RequestManager;
import com.cytezo.core.api.entry.Timeframe;
import endpoints.ApiUrls;
import trading.OptionsPanelPresenter;
import ui.lanterel.LanterelFragment;

/**
 * The app as it starts (LightApp from the manifest, then MainActivity) against the stand-in back
 * end, with one user, Ann Lee, whose session is kept or not.
 */
public final class RunningApp {
  public final BackendServer server;
  public final User user;
  public ActivityController<MainActivity> controller;
  public MainActivity activity;

  public RunningApp() throws IOException {
    // Reset comes first, so this app starts with no earlier test's prefs, ssid, caches or streams.
    StandIn.reset();
    server = new BackendServer();
    ApiUrls.setSource(server.source());
    user = server.addUser("Ann", "Lee");
  }

  /**
   * Starts with the user's session kept (a stored ssid).
   */
  public RunningApp signedIn() {
    // The ssid is stored before start, so the activity finds a kept session.
    RequestManager.getInstance().setSsid(server.signIn(user));
    return start();
  }

  public RunningApp start() {
    // setup takes the activity through create, start and resume, until it is visible.
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    activity = controller.get();
    return this;
  }

  public boolean splashShown() {
    return activity.views.launchSplashView.getVisibility() == View.VISIBLE;
  }

  public boolean showing(Class<?> screen) {
    // The emptiness check comes first, so top() is only called with a screen on the stack.
    return !activity.screens.isEmpty() && screen.isInstance(activity.top());
  }

  /**
   * Waits for the trade room to show, splash gone, with a payout in its options panel.
   */
  public LanterelFragment tradeRoom() throws InterruptedException {
    // The conditions short-circuit, so row() is read only once panel() is not null.
    Await.onMain(() -> showing(LanterelFragment.class) && !splashShown() && panel() != null
        && row().binding.titleView.getText().length() > 0);
    return (LanterelFragment) activity.top();
  }

  public OptionsPanelPresenter panel() {
    // This requires the trade room to be the first screen; any other first screen fails the cast.
    Object view = ((LanterelFragment) activity.screens.get(0)).binding.instrumentView.currentAssetView;
    return view instanceof OptionsPanelPresenter ? (OptionsPanelPresenter) view : null;
  }

  public BalanceRowViewImpl row() {
    return (BalanceRowViewImpl) panel().viewHolder.stateView;
  }

  /**
   * Picks the furthest expiration, the last row of the options panel's chooser, and waits until the
   * panel has taken it and one of its strikes: it stays on sale for minutes.
   */
  public Timeframe pickFurthestExpiration() throws InterruptedException {
    // More than a quarter second since the last tap, so this click is taken.
    Thread.sleep(260);
    panel().viewHolder.expiryButton.performClick();
    ListView list = activity.top().getView().findViewById(ItemIds.expirationListId);
    Await.onMain(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
    // The last row is the furthest expiration.
    int last = list.getAdapter().getCount() - 1;
    Timeframe furthest = ((ExpirationEntryItem) list.getAdapter().getItem(last)).entry;
    list.performItemClick(null, last, list.getAdapter().getItemId(last));
    Await.onMain(() -> furthest.equals(panel().expiry) && panel().strike != null
        && panel().strike.expiration * 1000 == furthest.expirationMillis);
    return furthest;
  }

  /**
   * Closes the activity, waits until its websocket is closed and stops the server. Picasso's one
   * instance is let go, as the process's end would, for the next test's LightApp sets it again.
   */
  public void close() throws Exception {
    if (controller != null) {
      // Skipped when the activity was already destroyed.
      if (!activity.isDestroyed()) {
        controller.pause().stop().destroy();
      }
      // The websocket must be closed before the server stops.
      Await.onMain(() -> server.connectionCount() == 0);
    }
    server.close();
    // Picasso's static field is reached by reflection. Setting it to null lets the next LightApp
    // set its own instance.
    Field singleton = Picasso.class.getDeclaredField("singleton");
    singleton.setAccessible(true);
    singleton.set(null, null);
  }
}
