package app.chart2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import account.AccountState;
import app.chart.ChartPrefs;
import app.chart3.BalancePresenter;
import app.chart3.ChartWindowHolder;
import app.chart3.PositionTracker;
import app.core.disposables.Disposable;
import app.util3.TimeSync;
import backend.BackendServer;
import backend.User;
import clock.ServerClock;
import com.cytezo.chartview.library.LightChartCallbackImpl;
import com.cytezo.core.api.account.BalanceType;
import com.cytezo.core.api.account.ConversionCurrency;
import com.cytezo.core.api.entry.Strike;
import com.cytezo.core.api.entry.StrikeSelectionMode;
import com.cytezo.core.api.entry.Timeframe;
import com.cytezo.core.api.model.InstrumentType;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavenor.core.gl.ChartWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import positions.PositionApi;
import positions.PositionGroups;
import positions.PositionRepository;
import positions.PriceCache;
import positions.TimeKey;
import ui.chart.PositionChartHelper;
import support.Await;
import support.StandIn;
import support.TestRuntime;

/**
 * The trade tab, positions on the chart and the balance header, joined as the trade room joins
 * them, against the chart stand-in and the stand-in back end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TradeTabTest {
  private final List<Disposable> disposables = new ArrayList<>();
  private final List<Strike> strikes = new ArrayList<>();
  private final List<Timeframe> expirations = new ArrayList<>();
  private final List<ChartTab> tabs = new ArrayList<>();
  private BackendServer server;
  private User user;
  private ChartWindowHolder chart;
  private ChartWindow window;
  private PositionTracker tracker;
  private ChartTabController controller;

  @Before
  public void setUp() throws Exception {
    server = StandIn.start();
    // The app's clock is the server's, as LightApp gives it.
    TestRuntime.install(() -> ServerClock.getInstance().currentTime());
    user = server.addUser("Ann", "Lee");
    StandIn.connect(server, user, "test");
    // The nearest expiration closes 10 s before each minute: start just past a minute, so the
    // expiration a test reads after loading is still the one the tab picked.
    moveClockTo((server.now() / 60_000 + 1) * 60_000 + 1000);
    // Selected before the chart and tab are created, so they start on the practice balance.
    AccountState.selectBalanceId(user.practice().id);
    // Every disposable the chart makes goes to the list that tearDown disposes.
    chart = ChartWindowHolder.create(disposables::add, new LightChartCallbackImpl());
    window = chart.getWindow();
  }

  @After
  public void tearDown() throws Exception {
    // Streams still subscribing when disposed would stay subscribed: let them settle first.
    pump(300);
    // Only loadTab sets controller, so tests that never load have nothing to unregister.
    if (controller != null) {
      controller.unregister();
    }
    // Disposed newest first, the reverse of creation order.
    for (int i = disposables.size() - 1; i >= 0; i--) {
      disposables.get(i).dispose();
    }
    StandIn.disconnect(server, "test");
    // Resets TimeSync after the syncTime calls made by moveClockTo.
    TimeSync.reset();
  }

  /**
   * Keeps the main looper running for the given time, since Await.onMain polls until the deadline
   * has passed.
   */
  private static void pump(long millis) throws InterruptedException {
    long end = System.currentTimeMillis() + millis;
    Await.onMain(() -> System.currentTimeMillis() > end);
  }

  /**
   * Moves the server's clock to the given time, tells the app as a timeSync frame does and lets
   * the server catch up.
   */
  private void moveClockTo(long millis) {
    // Shifts the offset by the gap, so server.now() returns millis from here on. Example: now at
    // 100_000 with a target of 181_000 adds 81_000.
    server.clockOffsetMillis += millis - server.now();
    TimeSync.syncTime(server.now());
    server.trading.tick();
  }

  /**
   * The trade room's chart: the position tracker as the tab's entry model, the controller with
   * this test as its listener, closed positions handed on as small deals; then load.
   */
  private void loadTab() throws InterruptedException {
    // Closed positions reach the chart as small deals through this callback.
    tracker = PositionTracker.create(window,
        closed -> PositionChartHelper.addSmallDeal(window, closed), disposables::add);
    controller = ChartTabController.create(window, tracker, disposables::add);
    // Records every tab the controller creates, so loading again adds a second one.
    controller.addObserver(tabs::add);
    controller.addSelectionObserver(new app.trade.SelectionObserver() {
      @Override
      public void onStrikeSelected(Strike entry) {
        strikes.add(entry);
      }

      @Override
      public void onExpirationSelected(Timeframe timeframe) {
        expirations.add(timeframe);
      }
    });
    controller.load(null);
    // Strikes arrive after load returns, so this waits for the first selected strike.
    Await.onMain(() -> strike() != null);
  }

  /**
   * Only the latest value counts, and an empty list never matches.
   */
  private static <T> boolean last(List<T> values, T expected) {
    return !values.isEmpty() && expected.equals(values.get(values.size() - 1));
  }

  /**
   * Returns the most recently selected strike, or null before any.
   */
  private Strike strike() {
    return strikes.isEmpty() ? null : strikes.get(strikes.size() - 1);
  }

  private ChartWindow.Tab shown() {
    // Returns the chart tab matching the controller's current tab, keyed by its id string.
    return window.tabs.get(controller.currentTab.get().getTabIdString());
  }

  private List<Strike> strikesOf(int assetId, Timeframe expiration) throws InterruptedException {
    return Await.value(PositionGroups.getStrikes(assetId, InstrumentType.DIGITAL_INSTRUMENT,
        expiration.instrumentIndex));
  }

  @Test
  public void tabLoadsTheStoredAssetWithCandlesExpirationAndStrikes() throws Exception {
    // Stored before loading, so the tab opens on asset 6 and not the default.
    ChartPrefs.setAssetId(6);
    loadTab();

    assertEquals(6, tabs.get(0).getActiveId());
    assertEquals(6, shown().activeId);
    // Each asset brings its own precision: 3 here, and 6 for asset 1 below.
    assertEquals(3, shown().precision);
    assertEquals("digital-option", shown().instrumentType);
    Await.onMain(() -> window.candles.containsKey(6) && PriceCache.getInstance().getQuote(6) != null);
    Timeframe expiration = Await.value(PositionGroups.getExpirations(6, InstrumentType.DIGITAL_INSTRUMENT)).get(0);
    assertEquals(expiration, expirations.get(0));
    assertEquals(expiration.getExpirationSeconds(), shown().expirationSeconds, 0);
    for (Strike listed : strikesOf(6, expiration)) {
      assertTrue(window.strikes.containsKey(listed.getId()));
    }
    // Spot is the stored mode unless one was chosen: the spot strike, with its quotes drawn.
    assertTrue(strike().spot);
    assertEquals(strike().getId(), shown().selectedStrikeId);
    Await.onMain(() -> window.strikes.get(strike().getId()).callProfit > 0);

    // The asset picker: another asset brings its own settings, expiration and strikes.
    controller.onEntryChanged(PositionRepository.getAsset(1));
    Await.onMain(() -> strike() != null && strike().assetId == 1);
    assertEquals(1, ChartPrefs.getAssetId(0));
    assertEquals(1, tabs.get(tabs.size() - 1).getActiveId());
    assertEquals(6, shown().precision);
    Await.onMain(() -> window.candles.containsKey(1));
    // Asset 6's strikes leave the chart when the asset changes.
    assertFalse(window.strikes.containsKey(strikesOf(6, expiration).get(0).getId()));
  }

  @Test
  public void aStreamedCandleThatFailsToParseNeverReachesTheChart() throws Exception {
    loadTab();
    // Once the first candles are in, nothing clears the asset's candles again.
    Await.onMain(() -> window.candles.containsKey(1) && window.candles.get(1).size() > 1);
    JsonObject route = server.subscriptions("candle-generated").iterator().next();
    // A boolean where a number is expected, so this candle fails to parse.
    JsonObject candle = JsonParser.parseString("{\"active_id\":1,\"id\":7777,\"open\":true}").getAsJsonObject();
    server.push("candle-generated", route, candle);
    // The same object is reused with a new id and a numeric open, so this one parses.
    candle.addProperty("id", 7778);
    candle.addProperty("open", 1.1);
    server.push("candle-generated", route, candle);
    // Waiting for 7778 proves the later push arrived, so the absence of 7777 is not a timing gap.
    Await.onMain(() -> window.candles.get(1).containsKey(7778));
    assertFalse(window.candles.get(1).containsKey(7777));
  }

  @Test
  public void loadingAgainDrawsTheStrikesOnTheNewTab() throws Exception {
    loadTab();
    // Cleared so strike() only sees selections made by the second load.
    strikes.clear();
    controller.load(null);
    // A second load creates a second tab.
    Await.onMain(() -> tabs.size() == 2 && strike() != null);
    for (Strike listed : strikesOf(1, controller.currentTab.get().getActiveExpiration())) {
      assertTrue(window.strikes.containsKey(listed.getId()));
    }
  }

  @Test
  public void eachSelectionModeChoosesItsStrike() throws Exception {
    loadTab();
    Timeframe expiration = controller.currentTab.get().getActiveExpiration();
    List<Strike> listed = strikesOf(1, expiration);
    // Strikes are listed top first, so step is positive. Prices set 5 steps beyond either end fall
    // outside the list.
    double step = listed.get(0).value - listed.get(1).value;

    // Closest follows the quote up to the top strike.
    controller.setSelectionMode(StrikeSelectionMode.CLOSEST);
    assertEquals(1, shown().strikesSelectionMode);
    // Five steps above the top strike, so closest stops at the top one.
    server.trading.market.setPrice(1, listed.get(0).value + 5 * step);
    Await.onMain(() -> listed.get(0).equals(strike()));
    assertEquals(listed.get(0).getId(), shown().selectedStrikeId);

    // Manual picks once when chosen, then keeps the user's pick however the quote moves.
    controller.setSelectionMode(StrikeSelectionMode.MANUALLY);
    // Lets the pick made on switching to manual settle before the user's pick below.
    pump(1500);
    controller.setSelectedStrike(listed.get(2));
    server.trading.market.setPrice(1, listed.get(6).value - 5 * step);
    // Waits until the lower quote has arrived before checking that the pick held.
    Await.onMain(() -> PriceCache.getInstance().getQuote(1).amount < listed.get(6).value);
    // Leaves time for any reselection before the check.
    pump(1000);
    assertEquals(listed.get(2), strike());

    // Spot picks the spot strike as soon as it is chosen.
    controller.setSelectionMode(StrikeSelectionMode.SPOT);
    Await.onMain(() -> listed.get(3).equals(strike()));
    assertTrue(strike().spot);
    // The tab stores the mode as the enum's ordinal.
    assertEquals(StrikeSelectionMode.SPOT.ordinal(), shown().strikesSelectionMode);
  }

  @Test
  public void aClosingExpirationIsKeptWhileItHasPositionsThenTheNextIsTaken() throws Exception {
    loadTab();
    controller.register();
    Timeframe current = controller.currentTab.get().getActiveExpiration();
    long id = Await.value(PositionApi.placeDigitalOption(strike(), 10, user.practice().id, true)).positionId;
    Await.onMain(() -> window.positions.containsKey(String.valueOf(id)));

    // Past the close time but before expiry. The expiration is kept because a position is open on
    // it.
    moveClockTo(current.getCloseMillis() + 1000);
    // Gives the controller a second to switch, if it were going to.
    pump(1000);
    assertEquals(current, controller.currentTab.get().getActiveExpiration());

    // At expiry the position settles, leaves the chart for a small deal, and the next one-minute
    // expiration is taken with its own strikes.
    moveClockTo(current.expirationMillis + 1000);
    Await.onMain(() -> !expirations.get(expirations.size() - 1).equals(current));
    Timeframe next = expirations.get(expirations.size() - 1);
    // The next expiration is exactly one minute later.
    assertEquals(current.expirationMillis + 60_000, next.expirationMillis);
    assertEquals(next.getExpirationSeconds(), shown().expirationSeconds, 0);
    Await.onMain(() -> strike() != null && strike().instrumentIndex == next.instrumentIndex);
    assertEquals(strike().getId(), shown().selectedStrikeId);
    for (Strike old : strikesOf(1, current)) {
      assertFalse(window.strikes.containsKey(old.getId()));
    }
    Await.onMain(() -> window.smallDeals.size() == 1);
    assertTrue(window.positions.isEmpty());
  }

  @Test
  public void openPositionsAreDrawnAndClosedOnesLeaveAsOneSmallDeal() throws Exception {
    loadTab();
    Timeframe current = controller.currentTab.get().getActiveExpiration();
    // A later expiration, so the second position sits on a different one from the current tab.
    Timeframe later = Await.value(PositionGroups.findNextExpiration(1, InstrumentType.DIGITAL_INSTRUMENT,
        TimeKey.keyOf(current)));
    long call = Await.value(PositionApi.placeDigitalOption(strike(), 10, user.practice().id, true)).positionId;
    long put = Await.value(PositionApi.placeDigitalOption(strikesOf(1, later).get(3), 10, user.practice().id,
        false)).positionId;
    Await.onMain(() -> window.positions.size() == 2);
    assertEquals("call", window.positions.get(String.valueOf(call)).direction);
    // Only the call is on the current expiration; the put is on the later one.
    assertEquals(1, tracker.find(PositionRepository.getAsset(1), current).getCount());

    // A position picked in the portfolio brings its own expiration to the tab, and is selected.
    controller.updateFromPosition(tracker.positions.get(put));
    Await.onMain(() -> later.equals(controller.currentTab.get().getActiveExpiration()));
    assertEquals(String.valueOf(put), shown().selectedPositionId);

    // Two closes in a row reach the chart as one small deal.
    Await.value(PositionApi.closePosition(call));
    Await.value(PositionApi.closePosition(put));
    Await.onMain(() -> window.positions.isEmpty() && !window.smallDeals.isEmpty());
    // Extra time, so a second small deal would appear before the count is checked.
    pump(500);
    assertEquals(1, window.smallDeals.size());
    ChartWindow.SmallDeal deal = window.smallDeals.get(0);
    assertEquals(new HashSet<>(Arrays.asList(String.valueOf(call), String.valueOf(put))),
        new HashSet<>(Arrays.asList(deal.positionIds)));
    // The two stakes of 10 add up to 20.
    assertEquals(20, deal.amount, 0);
    assertEquals("EUR/USD", deal.name);
    assertFalse(tracker.find(PositionRepository.getAsset(1), current).hasPositions());
  }

  @Test
  public void balanceHeaderShowsTheSelectedBalanceAndHandsItsCurrencyToTheChart() throws Exception {
    List<String> amounts = new ArrayList<>();
    List<BalanceType> types = new ArrayList<>();
    // The listener hands currency changes to the chart, as the trade room does.
    BalancePresenter.create(new BalancePresenter.BalanceListener() {
      @Override
      public void onAmountChanged(String amount) {
        amounts.add(amount);
      }

      @Override
      public void onBalanceTypeChanged(BalanceType type) {
        types.add(type);
      }

      @Override
      public void onCurrencyChanged(ConversionCurrency currency) {
        chart.applyCurrency(currency);
      }
    }, disposables::add);
    // The last values count: a reconnect first replays what the previous session showed.
    Await.onMain(() -> last(amounts, "$10000.00") && last(types, BalanceType.TRAINING_BALANCE_TYPE)
        && window.profitMask != null);
    assertEquals("$%s", window.profitMask);
    // A dollar balance converts at rate 1.
    assertEquals(1.0, window.dollarRate, 0);

    // A trade changes the amount shown; then the real balance is picked.
    Timeframe expiration = Await.value(PositionGroups.getExpirations(1, InstrumentType.DIGITAL_INSTRUMENT)).get(0);
    // A stake of 10 on practice takes 10000 down to 9990.
    Await.value(PositionApi.placeDigitalOption(strikesOf(1, expiration).get(3), 10, user.practice().id, true));
    Await.onMain(() -> last(amounts, "$9990.00"));
    // The real balance id is the user's id times ten plus one; for example, id 7 gives 71.
    AccountState.selectBalanceId(user.id * 10 + 1);
    Await.onMain(() -> last(amounts, "$0.00") && last(types, BalanceType.NORMAL_BALANCE_TYPE));
  }
}
