/*
 * Drives the trade room's options panel through RunningApp. Each test starts the app signed in
 * with Ann's practice balance at 30000, waits until the trade room shows a payout, and closes the
 * app and the server afterwards. The tests read the panel's texts, click its buttons, and wait
 * with Await.onMain for work the app posts to the main thread. showsPayoutFor compares the payout
 * row with the amount and the percent it shows, and tap spaces out clicks.
 */
package trading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.expiration.ExpirationFragment;
import app.rows.ExtendedBalanceRowViewImpl;
import app.trading.CalculatorFragment;
import app.util3.TimeSync;
import com.cytezo.androidutils.common.utils.TimeUtil;
import com.cytezo.core.api.entry.Timeframe;
import res.ItemViewIds;
import support.Await;
import support.RunningApp;
import ui.lanterel.LanterelFragment;

/**
 * The trade room's options panel: expiration, amount and payout, Call and Put, the countdown, and
 * the screens it opens. Ann's practice balance is 30000, so that each refusal can be reached (deals
 * are 1 to 20000).
 */
@RunWith(RobolectricTestRunner.class)
public class OptionsPanelTest {
  private RunningApp app;
  private LanterelFragment room;
  private OptionsPanelPresenter panel;

  @Before
  public void setUp() throws Exception {
    app = new RunningApp();
    // Set before signedIn, so the balance the app loads at start is already 30000.
    app.user.practice().amount = 30000;
    app.signedIn();
    room = app.tradeRoom();
    panel = app.panel();
  }

  @After
  public void tearDown() throws Exception {
    app.close();
  }

  /**
   * The payout row shows the profit percent and what the amount returns on a win.
   */
  private boolean showsPayoutFor(double amount) {
    String percent = app.row().binding.titleView.getText().toString();
    String payout = app.row().binding.amountView.getText().toString();
    // Worked example: for amount 10 and "85%", the expected payout is 10 * 185 / 100 = 18.5, so
    // "$18.50" passes. The tolerance is 10 * 0.006 = 0.06, which leaves room for rounding to
    // cents.
    return percent.matches("\\d+%") && payout.startsWith("$") && Math.abs(Double.parseDouble(payout.substring(1))
        - amount * (100 + Integer.parseInt(percent.replace("%", ""))) / 100) < amount * 0.006;
  }

  /**
   * Taps a button: one tap a quarter second is all it takes.
   */
  private static void tap(View button) throws InterruptedException {
    // 260 ms is just past a quarter second, so this click never lands within a quarter second of
    // the previous one.
    Thread.sleep(260);
    button.performClick();
  }

  @Test
  public void expirationAmountAndPayoutOfTheSelectedStrikeAndTheScreensItOpens() throws Exception {
    Timeframe expiry = room.tabInteractor.currentTab.get().getActiveExpiration();
    // The shown time is the active expiration of the current tab, formatted with the app's short
    // time format.
    assertEquals(TimeUtil.shortTimeFormat.format(expiry.expirationMillis), panel.viewHolder.expiryText.getText().toString());
    assertEquals("$10", panel.viewHolder.amountText.getText().toString());
    assertTrue(showsPayoutFor(10));

    panel.viewHolder.expiryButton.performClick();
    assertTrue(app.showing(ExpirationFragment.class));
    app.activity.onBackPressed();
    assertTrue(app.showing(LanterelFragment.class));

    // The calculator hands what is typed to the panel, whose payout follows.
    panel.viewHolder.amountButton.performClick();
    assertTrue(app.showing(CalculatorFragment.class));
    // The calculator key tagged "5" is appended to the current amount, so "$10" becomes "$105",
    // and the payout has to follow that amount.
    app.activity.top().getView().findViewWithTag("5").performClick();
    Await.onMain(() -> panel.viewHolder.amountText.getText().toString().equals("$105") && showsPayoutFor(105));
  }

  @Test
  public void thePanelFollowsThePickedExpirationAfterItIsTakenOffAndPutBack() throws Exception {
    View controller = room.binding.instrumentView;
    ViewGroup parent = (ViewGroup) controller.getParent();
    int index = parent.indexOfChild(controller);
    // Detaching the instrument view and reattaching it at the same index checks that the panel
    // still follows the picked expiration once it is back in the layout.
    parent.removeView(controller);
    parent.addView(controller, index);
    app.pickFurthestExpiration();
  }

  @Test
  public void callAndPutSayWhyNotOrPlaceTheTrade() throws Exception {
    // The amounts and reasons are paired by index. 40000 is above the 30000 balance, and the test
    // expects the funds refusal even though 40000 is also above the 20000 cap. 25000 fits the
    // balance but exceeds the cap, and 0.5 is below the 1 minimum.
    double[] amounts = {40000, 25000, 0.5};
    String[] reasons = {"Insufficient funds", "Maximum amount exceeded", "Minimum amount is $1"};
    for (int i = 0; i < amounts.length; i++) {
      panel.onAmount(amounts[i]);
      tap(app.row().binding.callButton);
      assertEquals(reasons[i], ShadowToast.getTextOfLatestToast());
    }
    panel.onAmount(10);
    tap(app.row().binding.putButton);
    // A 10 Put taken from 30000 leaves 29990 on the server's practice balance.
    Await.onMain(() -> app.user.practice().amount == 29990);
  }

  @Test
  public void aPlainRowAddedWhileTheLastSwitchRunsIsTheOneItHolds() {
    panel.viewHolder.showExtendedView();
    // Switching straight back while the switch to the extended row is still running checks which
    // row ends up inside controlsContainer.
    panel.viewHolder.showPlainView();
    assertSame(panel.viewHolder.controlsContainer, app.row().binding.content.getParent());
  }

  @Test
  public void anExtendedRowAddedWhileTheLastSwitchRunsIsTheOneItHolds() {
    panel.viewHolder.showExtendedView();
    panel.viewHolder.showPlainView();
    panel.viewHolder.showExtendedView();
    ExtendedBalanceRowViewImpl row = (ExtendedBalanceRowViewImpl) panel.viewHolder.stateView;
    assertSame(panel.viewHolder.controlsContainer, row.binding.content.getParent());
  }

  @Test
  public void countdownWhileWaitingForTheExpirationThenBack() throws Exception {
    app.row().binding.callButton.performClick();
    // The portfolio dot shows once the Call has opened a position.
    Await.onMain(() -> room.binding.portfolioDot.getVisibility() == View.VISIBLE);
    Timeframe expiry = panel.expiry;

    // Server and app clocks past the last moment to trade, 10 s before the expiration.
    app.server.clockOffsetMillis += expiry.getCloseMillis() + 1000 - app.server.now();
    // The app's clock follows the server's new time, so the panel sees that trading has closed.
    TimeSync.syncTime(app.server.now());
    Await.onMain(() -> panel.viewHolder.placeholderView.isVisible());
    TextView countdown = room.getView().findViewById(ItemViewIds.placeholderMessage);
    // With fewer than 10 s left to the expiration, the countdown reads 00:01 to 00:09.
    Await.onMain(() -> countdown.isShown() && countdown.getText().toString().matches("00:0[1-9]"));

    // Past the expiration the panel is back, on the next one.
    app.server.clockOffsetMillis += expiry.expirationMillis + 1000 - app.server.now();
    // The server's trading is ticked at the new time before the app is synced to it.
    app.server.trading.tick();
    TimeSync.syncTime(app.server.now());
    // The panel shows again, on an expiration later than the one that passed.
    Await.onMain(() -> !panel.viewHolder.placeholderView.isVisible() && panel.expiry.expirationMillis > expiry.expirationMillis);
  }
}
