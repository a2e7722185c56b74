/*
 * Tests the portfolio screen end to end in a signed-in app. Practice trades are placed through the
 * position API, and the test then checks the open and closed tabs, the row contents, chart
 * selection, closing, and the swipe hint. buyCallAndPut finds a one-minute digital expiration and
 * its spot strike, then places two opposite positions of 10. openPortfolio clears the static
 * tutorial flag and opens the screen from the trade room. The hint's showing count lives in
 * PrefsStore under COUNT_SHOW_TUTORIAL, so the test seeds it before opening and reads it
 * afterwards.
 */
package app.balance.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.PrefsStore;
import app.util2.TimeFormatter;
import app.util3.TimeSync;
import com.cytezo.core.api.account.AmountFormatter;
import com.cytezo.core.api.entry.Strike;
import com.cytezo.core.api.entry.Position;
import com.cytezo.core.api.entry.Timeframe;
import com.cytezo.core.api.model.InstrumentType;
import com.cytezo.views.swipe.SwipeLayout;
import com.quavenor.core.gl.ChartWindow;
import positions.PositionApi;
import positions.PositionGroups;
import support.Await;
import support.RunningApp;
import ui.lanterel.LanterelFragment;

/**
 * The portfolio, opened from the trade room's portfolio button.
 */
@RunWith(RobolectricTestRunner.class)
public class PortfolioTest {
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

  /**
   * Buys a call and a put of 10 on EURUSD's spot strike, on the nearest one-minute expiration
   * with over 40 seconds left.
   */
  private void buyCallAndPut() throws Exception {
    // The index stays 0 if no expiration qualifies, and the strike lookup then uses index 0.
    long instrumentIndex = 0;
    for (Timeframe timeframe : Await.value(PositionGroups.getExpirations(1, InstrumentType.DIGITAL_INSTRUMENT))) {
      // Only a 60 000 ms period with more than 40 s left qualifies, so an expiration 35 s away is
      // skipped in favour of a later one.
      if (timeframe.periodMillis == 60_000 && timeframe.expirationMillis - System.currentTimeMillis() > 40_000) {
        instrumentIndex = timeframe.instrumentIndex;
        break;
      }
    }
    for (Strike strike : Await.value(PositionGroups.getStrikes(1, InstrumentType.DIGITAL_INSTRUMENT, instrumentIndex))) {
      if (strike.spot) {
        // The last argument sets the direction, true for the call and false for the put, both on
        // the practice balance.
        Await.value(PositionApi.placeDigitalOption(strike, 10, app.user.practice().id, true));
        Await.value(PositionApi.placeDigitalOption(strike, 10, app.user.practice().id, false));
        return;
      }
    }
    // Reached only when the chosen expiration lists no spot strike.
    throw new AssertionError("no spot strike");
  }

  private PortfolioFragment openPortfolio() throws InterruptedException {
    // Clearing the flag before each open leaves the stored count as the only thing that decides
    // whether the hint runs.
    PortfolioFragment.tutorialShown = false;
    Thread.sleep(260);
    room.binding.portfolioIcon.performClick();
    Await.onMain(() -> app.showing(PortfolioFragment.class));
    return (PortfolioFragment) app.activity.top();
  }

  @Test
  public void openAndClosedDealsCloseTapAndTheSwipeHintAtMostThreeTimes() throws Exception {
    // A seeded count of 2 makes this open the third showing, so the hint still runs and the count
    // becomes 3.
    PrefsStore.putInt("COUNT_SHOW_TUTORIAL", 2);
    TabsViewHolder tabs = new TabsViewHolder(openPortfolio().getView());
    DealsAdapter open = (DealsAdapter) tabs.list.getAdapter();
    // Trades are placed only once position changes are subscribed, so both new positions reach the
    // open list.
    Await.until(() -> app.server.subscriptionCount("position-changed") > 0);
    buyCallAndPut();
    // Both the adapter and the laid-out list must hold two rows, because rows are read back
    // through getChildAt.
    Await.onMain(() -> open.getCount() == 2 && tabs.list.getChildCount() == 2);
    assertTrue(tabs.openTab.getText().toString().endsWith("(2)"));
    DealsAdapter.DealHolder row = (DealsAdapter.DealHolder) tabs.list.getChildAt(0).getTag();
    assertEquals("EURUSD", row.titleView.getText().toString());
    assertEquals("$10.00", row.amountView.getText().toString());
    // Profit carries a plus sign and two decimals, and rate carries two decimals. The values
    // follow live quotes, so only their shape is checked.
    assertTrue(row.profitView.getText().toString().matches("\\+\\$\\d+\\.\\d\\d"));
    assertTrue(row.rateView.getText().toString().matches("\\$\\d+\\.\\d\\d"));
    // The hint opens the first row, the third time of three.
    SwipeLayout swipe = row.itemView.findViewById(ItemIds.swipeLayout);
    Await.onMain(() -> swipe.open);
    assertEquals(3, PrefsStore.getInt("COUNT_SHOW_TUTORIAL"));

    // With the app's clock two seconds before expiry, the next refresh shows the countdown nearly
    // run out.
    TimeSync.syncTime(row.item.getExpirationTime() - 2000);
    // An alpha of 25 in the timer's first slot is the state expected at two seconds left.
    Await.onMain(() -> row.timerView.layout.alphas[0] == 25);
    // Restores the app's clock to the server's time, so closing and the closed list below run on
    // real time.
    TimeSync.syncTime(app.server.now());

    // A tapped deal is selected on the chart.
    ChartWindow.Tab tab = room.chartHolder.getWindow().tabs.values().iterator().next();
    tabs.list.performItemClick(row.itemView, 0, row.item.id);
    assertEquals(row.item.getId(), tab.selectedPositionId);

    Position closing = row.item;
    // While the close request runs, the row shows progress and disables its close button, so the
    // button cannot be tapped twice.
    row.closeButton.performClick();
    assertEquals(View.VISIBLE, row.progressView.getVisibility());
    assertFalse(row.closeButton.isEnabled());
    // One row is left, and it is not the position being closed.
    Await.onMain(() -> open.getCount() == 1 && open.getItem(0).id != closing.id);

    // Switching to the closed tab swaps the list's adapter, so the adapter is read again after the
    // click.
    tabs.closedTab.performClick();
    DealsListAdapter closed = (DealsListAdapter) tabs.list.getAdapter();
    Await.onMain(() -> closed.getCount() == 1 && tabs.list.getChildCount() == 1);
    Position deal = closed.getItem(0);
    assertEquals(closing.id, deal.id);
    DealsListAdapter.ImageDealHolder closedRow = (DealsListAdapter.ImageDealHolder) tabs.list.getChildAt(0).getTag();
    assertEquals(TimeFormatter.formatTimestamp(deal.getCloseTime()), closedRow.time.getText().toString());
    // Time and signed profit are compared against the same formatters, so the check follows any
    // formatting change.
    assertEquals(AmountFormatter.formatSigned("$%s", deal.getClosedProfit()), closedRow.profit.getText().toString());
    // A closed deal takes no taps.
    tab.selectedPositionId = null;
    tabs.list.performItemClick(tabs.list.getChildAt(0), 0, deal.id);
    assertNull(tab.selectedPositionId);

    app.activity.onBackPressed();
    TabsViewHolder again = new TabsViewHolder(openPortfolio().getView());
    Await.onMain(() -> again.list.getChildCount() == 1);
    SwipeLayout first = again.list.getChildAt(0).findViewById(ItemIds.swipeLayout);
    // One second of looper time gives the hint room to run. The row stays closed and the count
    // stays at 3, so a fourth open shows no hint.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertFalse(first.open);
    assertEquals(3, PrefsStore.getInt("COUNT_SHOW_TUTORIAL"));
  }
}
