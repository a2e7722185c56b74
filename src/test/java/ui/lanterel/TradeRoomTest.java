/*
 * Runs the app with a kept session through RunningApp and waits for the trade room before each
 * test, then closes the app and the server after it. The tests compare the header with the current
 * tab's instrument, read the chart window's tabs, candles and positions, open each screen and go
 * back, drop the websocket on the server, and trade through the sell bar. value turns the sell bar
 * title into a number, or null, so that waits can compare it.
 */
package ui.lanterel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.account.AccountFragment;
import app.balance.ui.BalanceFragment;
import app.balance.ui.PortfolioFragment;
import app.balance.ui.SupportFragment;
import app.ids.CloseButtonTextIds;
import app.ui3.DepositScreen;
import com.cytezo.asset.selector.AssetSelectorFragment;
import com.cytezo.core.api.entry.Instrument;
import com.quavenor.core.gl.ChartWindow;
import okhttp3.HttpUrl;
import support.Await;
import support.RunningApp;

/**
 * The trade room of a kept session: header, chart, buttons, the portfolio dot, the sell bar and
 * the connection.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeRoomTest {
  private RunningApp app;
  private LanterelFragment room;

  @Before
  public void setUp() throws Exception {
    app = new RunningApp().signedIn();
    room = app.tradeRoom();
  }

  @After
  public void tearDown() throws Exception {
    app.close();
  }

  @Test
  public void headerChartAssetAndPortfolioDot() throws Exception {
    LanterelViews views = room.binding;
    Await.onMain(() -> views.amountView.getText().toString().equals("$10000.00"));
    assertEquals("Practice account", views.balanceTypeLabel.getText().toString());

    Instrument asset = room.tabInteractor.currentTab.get().getActiveEntry();
    assertEquals(asset.getDisplayName(), views.assetName.getText().toString());
    assertEquals(asset.activeId, views.tabSpinner.getTag());
    String icon = HttpUrl.get(asset.getImageUrl()).encodedPath();
    Await.until(() -> app.server.requestCount(icon) == 1);
    // The stand-in's image, 48 pixels wide, is shown.
    Await.onMain(() -> views.assetIcon.getDrawable() instanceof BitmapDrawable
        && ((BitmapDrawable) views.assetIcon.getDrawable()).getBitmap().getWidth() == 48);

    ChartWindow window = room.chartHolder.getWindow();
    // Reads the chart window's first tab, which is expected to be the active instrument's tab.
    ChartWindow.Tab tab = window.tabs.values().iterator().next();
    assertEquals(asset.activeId, tab.activeId);
    assertFalse(window.candles.get(asset.activeId).isEmpty());
    // The strike selected on the chart is the one the options panel holds.
    assertEquals(app.panel().strike.getId(), tab.selectedStrikeId);

    assertEquals(View.GONE, views.portfolioDot.getVisibility());
    // With no open position the dot is hidden; opening a Call makes it visible.
    app.row().binding.callButton.performClick();
    Await.onMain(() -> views.portfolioDot.getVisibility() == View.VISIBLE);
  }

  @Test
  public void buttonsOpenTheirScreensAndBackReturns() throws Exception {
    LanterelViews views = room.binding;
    View[] buttons = {views.tabSpinner, views.balanceButton, views.portfolioIcon, views.supportIcon,
        views.menuButton};
    // Each button is paired with the screen at the same index.
    Class<?>[] screens = {AssetSelectorFragment.class, BalanceFragment.class, PortfolioFragment.class,
        SupportFragment.class, AccountFragment.class};
    for (int i = 0; i < buttons.length; i++) {
      buttons[i].performClick();
      Class<?> screen = screens[i];
      Await.onMain(() -> app.showing(screen));
      // Two screens means the new screen opened on top of the trade room and did not replace it.
      assertEquals(2, app.activity.screens.size());
      app.activity.onBackPressed();
      Await.onMain(() -> app.showing(LanterelFragment.class));
      // After going back, the action container must not be left activated.
      assertFalse(views.actionContainer.isActivated());
    }

    // The deposit screen takes the trade room's place, the splash shown until its page loads;
    // back brings a new trade room.
    views.depositButton.performClick();
    assertTrue(app.showing(DepositScreen.class));
    // A single screen means the deposit screen replaced the trade room instead of being stacked on
    // it.
    assertEquals(1, app.activity.screens.size());
    assertTrue(app.splashShown());
    app.activity.onBackPressed();
    app.tradeRoom();
  }

  @Test
  public void connectionLostShowsTheSplashUntilItIsBack() throws Exception {
    app.server.dropConnections();
    Await.onMain(app::splashShown);
    Await.onMain(() -> !app.splashShown());
    // After the drop, the splash shows and then goes again, and one connection means the app
    // reconnected without leaving a second connection open.
    assertEquals(1, app.server.connectionCount());
  }

  /**
   * The sell bar's value, when it shows one: its figure before the space, "-$1.13 (11.3%)" giving
   * -1.13.
   */
  private static Double value(TextView title) {
    String text = title.getText().toString();
    // For example, "+$12.40 (124%)" gives 12.40. Any other text, such as an empty title, gives
    // null, so waits keep polling until a value shows.
    return text.matches("[-+]?\\$\\d+\\.\\d\\d \\(\\d+(\\.\\d)?%\\)")
        ? Double.parseDouble(text.substring(0, text.indexOf(' ')).replace("$", "")) : null;
  }

  @Test
  public void sellBarShowsTheOpenPositionsAndTheirValueAndSellingPaysIt() throws Exception {
    View bar = room.binding.sellController.binding.rootGroup;
    TextView sell = room.binding.sellController.binding.subtitleView;
    TextView title = room.binding.sellController.binding.titleView;
    ChartWindow window = room.chartHolder.getWindow();
    assertEquals(View.GONE, bar.getVisibility());
    // The furthest expiration is used so that the positions stay open for the whole test.
    app.pickFurthestExpiration();
    app.row().binding.callButton.performClick();
    app.row().binding.putButton.performClick();
    Await.onMain(() -> window.positions.size() == 2);
    Set<String> directions = new HashSet<>();
    window.positions.values().forEach(position -> directions.add(position.direction));
    assertEquals(Set.of("call", "put"), directions);

    String two = app.activity.getString(CloseButtonTextIds.closePositionsTextId);
    // Once two positions are open, the bar's subtitle shows the close-positions text and the title
    // shows a value.
    Await.onMain(() -> bar.getVisibility() == View.VISIBLE && sell.getText().toString().equals(two)
        && value(title) != null);
    // Clicking the subtitle sells both positions, which hides the bar and empties the chart's
    // positions.
    sell.performClick();
    Await.onMain(() -> bar.getVisibility() == View.GONE);
    assertTrue(window.positions.isEmpty());

    // A Call on the spot strike: with the price far above, it is worth nearly its payout, and
    // selling pays what the bar shows.
    Thread.sleep(260);
    app.row().binding.callButton.performClick();
    Await.onMain(() -> window.positions.size() == 1 && value(title) != null);
    assertEquals("call", window.positions.values().iterator().next().direction);
    double before = value(title);
    int asset = room.tabInteractor.currentTab.get().getActiveId();
    app.server.trading.market.setPrice(asset, app.server.trading.market.price(asset) * 1.01);
    // Raising the price by 1% is expected to lift the Call's shown value by more than 5.
    Await.onMain(() -> value(title) != null && value(title) > before + 5);
    double shown = value(title);
    double balance = app.user.practice().amount;
    Thread.sleep(260);
    sell.performClick();
    Await.onMain(() -> bar.getVisibility() == View.GONE);
    // The balance has to rise by the shown value plus the 10 stake. Example: with 8.20 shown, the
    // balance rises by 18.20. The tolerance of 0.011 allows one cent of rounding.
    assertEquals(shown, app.user.practice().amount - balance - 10, 0.011);
  }
}
