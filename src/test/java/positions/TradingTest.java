/*
 * Exercises the trading API, repositories and caches against a back end started in-process for
 * each test. setUp starts it, adds a user, keeps the practice balance id and connects; tearDown
 * disposes every subscription and then disconnects. collect subscribes to a stream and queues each
 * success value. next polls that queue for up to 10 seconds for the first value that matches a
 * predicate. expiration, spot and buyCallAndPut build on these: they pick a one-minute EURUSD
 * expiration with time left, take its spot strike, and buy a call and a put once the live position
 * list is subscribed.
 */
package positions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.SparseArray;

import api.assets.TopAsset;
import api.assets.TopAssetsRequest;
import app.callback.ResultCallback;
import app.chart.ChartPrefs;
import app.core.disposables.ClearingDisposable;
import app.observable.Observable;
import app.prefetch.PositionCloser;
import backend.BackendServer;
import backend.User;
import com.cytezo.chartview.library.LightChartCallbackImpl;
import com.cytezo.core.api.entry.ClientPrice;
import com.cytezo.core.api.entry.Strike;
import com.cytezo.core.api.entry.Instrument;
import com.cytezo.core.api.entry.Position;
import com.cytezo.core.api.entry.Timeframe;
import com.cytezo.core.api.model.EntryResult;
import com.cytezo.core.api.model.EntryResultList;
import com.cytezo.core.api.model.InstrumentType;
import com.cytezo.core.api.websocket.websocket.request.IQBusException;
import com.google.gson.Gson;
import com.quavenor.core.gl.ChartLibrary;
import com.quavenor.core.gl.ChartWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import support.Await;
import support.StandIn;

/**
 * The trading requests and streams against the stand-in back end: assets, instruments and strikes,
 * quotes, trades, open positions, closing, history, candles and position summaries.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TradingTest {
  private static final InstrumentType DIGITAL = InstrumentType.DIGITAL_INSTRUMENT;
  /**
   * These are filled by collect so that tearDown can dispose them; otherwise streams would keep
   * feeding queues after a test ends.
   */
  private final List<ClearingDisposable> subscriptions = new ArrayList<>();
  private BackendServer server;
  private User user;
  private long practice;
  /**
   * Set by buyCallAndPut and read again by the summary test, which loads quotes for this same
   * strike.
   */
  private Strike strike;

  @Before
  public void setUp() throws Exception {
    server = StandIn.start();
    user = server.addUser("Ann", "Lee");
    practice = user.practice().id;
    StandIn.connect(server, user, "test");
  }

  @After
  public void tearDown() throws Exception {
    subscriptions.forEach(ClearingDisposable::dispose);
    StandIn.disconnect(server, "test");
  }

  private <T> BlockingQueue<T> collect(Observable<T> stream) {
    BlockingQueue<T> values = new LinkedBlockingQueue<>();
    // Errors are dropped, so a failing stream shows up only as next running out of time.
    subscriptions.add(stream.subscribeWith(new ResultCallback<T>() {
      @Override
      public void onError(Throwable th) {
      }

      @Override
      public void onSuccess(T value) {
        values.offer(value);
      }
    }));
    return values;
  }

  /**
   * Values that fail the predicate are taken off the queue and lost to later calls. A null from
   * poll only means 100 ms passed with no value.
   */
  private static <T> T next(BlockingQueue<T> values, Predicate<T> wanted) throws InterruptedException {
    long deadline = System.currentTimeMillis() + 10_000;
    while (System.currentTimeMillis() < deadline) {
      T value = values.poll(100, TimeUnit.MILLISECONDS);
      if (value != null && wanted.test(value)) {
        return value;
      }
    }
    throw new AssertionError("no such value in time");
  }

  /**
   * The nearest one-minute expiration of EURUSD with more than 40 seconds left.
   */
  private Timeframe expiration() throws InterruptedException {
    for (Timeframe timeframe : Await.value(PositionGroups.getExpirations(1, DIGITAL))) {
      // More than 40 seconds left keeps the expiry from passing while the test buys and waits for
      // events.
      if (timeframe.periodMillis == 60_000 && timeframe.expirationMillis - System.currentTimeMillis() > 40_000) {
        return timeframe;
      }
    }
    throw new AssertionError("no expiration");
  }

  private static Strike spot(List<Strike> strikes) {
    for (Strike strike : strikes) {
      if (strike.spot) {
        return strike;
      }
    }
    throw new AssertionError("no spot strike");
  }

  /**
   * Opens the live position list of the practice balance and buys a call and a put of 10 on the
   * spot strike.
   */
  private List<Position> buyCallAndPut(BlockingQueue<List<Position>> positions) throws Exception {
    strike = spot(Await.value(PositionGroups.getStrikes(1, DIGITAL, expiration().instrumentIndex)));
    // Waiting for the first, empty list and for a position-changed subscription on the server
    // means the purchases happen only after the live list can receive them.
    next(positions, List::isEmpty);
    Await.until(() -> server.subscriptionCount("position-changed") > 0);
    // true buys the call and false the put, each for 10 on the practice balance; sorting by id
    // later puts the call first.
    Await.value(PositionApi.placeDigitalOption(strike, 10, practice, true));
    Await.value(PositionApi.placeDigitalOption(strike, 10, practice, false));
    // A list holding just one position may come first; next skips it until both are in.
    List<Position> bought = new ArrayList<>(next(positions, list -> list.size() == 2));
    // Events are delivered on a pool, so the list may have them either way round.
    bought.sort(Comparator.comparingLong(position -> position.id));
    return bought;
  }

  @Test
  public void assetsComeWithSchedulesChangesAndTopAssets() throws Exception {
    BlockingQueue<SparseArray<Instrument>> lists = collect(PositionRepository.assetsStream());
    SparseArray<Instrument> assets = next(lists, list -> true);

    assertEquals(3, assets.size());
    assertEquals("EUR/USD", assets.get(1).getDisplayName());
    assertTrue(assets.get(5).isTradableNow());
    assertSame(assets.get(1), AssetFinder.findActiveAsset(assets));
    // The ticker is given in lower case and still finds asset 6.
    assertEquals(6, AssetFinder.findAssetByTicker(assets, "usdjpy").activeId);

    Await.until(() -> server.subscriptionCount("underlying-list-changed") > 0);
    // Suspending asset 5 on the server pushes a new asset list. After that the asset is expected
    // to be not tradable, yet still active.
    server.trading.setSuspended(5, true);
    next(lists, list -> list.get(5).suspended);
    assertFalse(PositionRepository.getAsset(5).isTradableNow());
    assertTrue(PositionRepository.getAsset(5).isActiveNow());

    Map<Integer, TopAsset> top = Await.value(TopAssetsRequest.requestTopAssets(DIGITAL));
    assertEquals(3, top.size());
    assertEquals(DIGITAL, top.get(6).instrumentType);
    // A spot option asks 50 plus the asset's spread: 3 for EURUSD, 5 for USDJPY.
    assertEquals(47 * 100 / 53.0, top.get(1).spotProfit, 0.01);
    assertTrue(top.get(1).spotProfit > top.get(6).spotProfit);
  }

  @Test
  public void expirationsAndTheirStrikesFollowTheGeneratedInstruments() throws Exception {
    BlockingQueue<List<Timeframe>> lists = collect(PositionGroups.getExpirations(1, DIGITAL));
    List<Timeframe> expirations = next(lists, list -> !list.isEmpty());
    for (int i = 1; i < expirations.size(); i++) {
      assertTrue(expirations.get(i - 1).expirationMillis <= expirations.get(i).expirationMillis);
    }
    Timeframe first = expirations.get(0);
    // The next one-minute expiration after the first, not the last one on sale.
    Timeframe next = Await.value(PositionGroups.findNextExpiration(1, DIGITAL, TimeKey.keyOf(first)));
    assertEquals(first.expirationMillis + 60_000, next.expirationMillis);
    assertEquals(60_000, next.periodMillis);

    List<Strike> strikes = Await.value(PositionGroups.getStrikes(1, DIGITAL, first.instrumentIndex));
    // Seven strikes in descending value, with the spot at index 3 and three on each side. Each
    // strike carries its expiration in seconds: expirationMillis / 1000.
    assertEquals(7, strikes.size());
    for (int i = 1; i < strikes.size(); i++) {
      assertTrue(strikes.get(i - 1).value > strikes.get(i).value);
    }
    assertTrue(spot(strikes) == strikes.get(3));
    for (Strike strike : strikes) {
      assertEquals(first.instrumentIndex, strike.instrumentIndex);
      assertEquals(first.expirationMillis / 1000, strike.expiration);
      assertTrue(strike.callTicker.endsWith("-C") && strike.putTicker.endsWith("-P"));
    }
    // An unknown instrument index such as -5 gives an empty list, not an error.
    assertTrue(Await.value(PositionGroups.getStrikes(1, DIGITAL, -5)).isEmpty());

    long last = expirations.get(expirations.size() - 1).expirationMillis;
    Await.until(() -> server.subscriptionCount("instrument-generated") > 0);
    // Moving the server clock 5 minutes ahead and ticking generates new instruments. The stream
    // must then deliver a list whose latest expiration is past the old last one.
    server.clockOffsetMillis += 300_000;
    server.trading.tick();
    next(lists, list -> list.get(list.size() - 1).expirationMillis > last);
  }

  @Test
  public void liveQuotesGiveEachStrikeItsPayouts() throws Exception {
    List<Strike> strikes = Await.value(PositionGroups.getStrikes(1, DIGITAL, expiration().instrumentIndex));
    Map<String, ClientPrice> prices = Await.value(PriceCache.clientPricesFor(strikes.get(0)));

    // 14 quotes are expected for one strike's request, two for each of the 7 strikes.
    assertEquals(14, prices.size());
    Strike spot = spot(strikes);
    ClientPrice call = PriceCache.getInstance().getPrice(spot.callTicker);
    assertEquals(53, call.ask, 0);
    // The spot call asks 53, so its up rate is 47 * 100 / 53 ≈ 88.68, and the spot put is expected
    // to give the same rate.
    assertEquals(47 * 100 / 53.0, spot.getUpRate(), 1e-9);
    assertEquals(spot.getUpRate(), spot.getDownRate(), 1e-9);
    // A higher strike makes the call less likely and dearer to win, the put the other way round.
    for (int i = 1; i < strikes.size(); i++) {
      assertTrue(strikes.get(i - 1).getUpRate() >= strikes.get(i).getUpRate());
      assertTrue(strikes.get(i - 1).getDownRate() <= strikes.get(i).getDownRate());
      assertTrue(ClientPrice.isUsable(PriceCache.getInstance().getPrice(strikes.get(i).putTicker)));
    }
    assertTrue(strikes.get(0).getUpRate() > strikes.get(6).getUpRate());
  }

  @Test
  public void aTradeTakesItsAmountFromTheBalanceOrIsRefused() throws Exception {
    strike = spot(Await.value(PositionGroups.getStrikes(1, DIGITAL, expiration().instrumentIndex)));

    long id = Await.value(PositionApi.placeDigitalOption(strike, 10.5, practice, true)).positionId;
    assertTrue(id > 0);
    // 10.5 staked from a practice balance of 10000 leaves 9989.5.
    assertEquals(9989.5, user.practice().amount, 0);

    // user.id * 10 + 1 names the user's second balance, which holds 0. The order is expected to
    // fail with an IQBusException whose message contains 4100, and that balance stays at 0.
    Throwable refused = Await.error(PositionApi.placeDigitalOption(strike, 10, user.id * 10 + 1, false));
    assertTrue(refused.getMessage(), refused instanceof IQBusException && refused.getMessage().contains("4100"));
    assertEquals(0, user.balances.get(user.id * 10 + 1).amount, 0);
    // Only the accepted trade is among the open positions.
    assertEquals(1, Await.value(PositionApi.positionsStream(practice)).size());
  }

  @Test
  public void openPositionsStayCurrentAndSettleAtExpiry() throws Exception {
    BlockingQueue<List<Position>> open = collect(PositionRepository.positionsByBalance.getOrLoad(practice));
    BlockingQueue<Position> changes = collect(PositionRepository.positionStreamFor(practice));
    List<Position> bought = buyCallAndPut(open);
    Position call = bought.get(0);
    assertEquals("call", call.getDirection());
    assertEquals(1, call.version);
    // 10 * 100 / 53 = 18.867, rounded to a payout of 18.87: the stake back plus 8.87 profit.
    assertEquals(18.87, call.getPayout(), 0);
    // Two stakes of 10 leave 9980.
    assertEquals(9980, user.practice().amount, 0);

    // The price rises and the expiry passes: the call wins its payout, the put loses its stake.
    server.trading.market.setPrice(1, call.getOpenPrice() * 1.01);
    // The offset makes the server clock read one second past expiry: now + offset = expiration +
    // 1000.
    server.clockOffsetMillis = call.getExpirationTime() - System.currentTimeMillis() + 1000;
    server.trading.tick();
    next(open, List::isEmpty);
    Position settled = next(changes, Position::isClosed);
    Position other = next(changes, Position::isClosed);
    // The two settlements may come in either order, so equality with the bought call decides which
    // one won.
    Position won = settled.equals(call) ? settled : other;
    Position lost = settled.equals(call) ? other : settled;
    assertEquals(2, won.version);
    assertEquals(call.getExpirationTime(), won.getCloseTime());
    assertTrue(won.getCloseRate() > won.getOpenRate());
    assertEquals(8.87, won.getClosedProfit(), 1e-9);
    assertEquals(-10, lost.getClosedProfit(), 0);
    // 9980 plus the winning call's payout of 18.87 gives 9998.87; the losing put returns nothing.
    assertEquals(9998.87, user.practice().amount, 1e-9);
  }

  @Test
  public void aLaterVersionReplacesAPositionAndAClosedOneLeaves() {
    Gson gson = new Gson();
    Position first = gson.fromJson("{\"id\":7,\"version\":1,\"status\":\"open\"}", Position.class);
    Position other = gson.fromJson("{\"id\":8,\"version\":1,\"status\":\"open\"}", Position.class);
    Position second = gson.fromJson("{\"id\":7,\"version\":2,\"status\":\"open\"}", Position.class);
    Position closed = gson.fromJson("{\"id\":7,\"version\":3,\"status\":\"closed\"}", Position.class);
    Position unknown = gson.fromJson("{\"id\":9,\"version\":2,\"status\":\"closed\"}", Position.class);

    // Version 2 of id 7 takes its place at index 0 and the list stays at two entries. Its closed
    // version 3 removes it. A closed position not in the list changes nothing.
    List<Position> list = PositionRepository.upsertPosition(Arrays.asList(first, other), second);
    assertSame(second, list.get(0));
    assertEquals(2, list.size());
    assertEquals(Collections.singletonList(other), PositionRepository.upsertPosition(list, closed));
    assertEquals(list, PositionRepository.upsertPosition(list, unknown));
  }

  @Test
  public void closeAllClosesEachPositionOnceAtTheCurrentPrice() throws Exception {
    BlockingQueue<List<Position>> open = collect(PositionRepository.positionsByBalance.getOrLoad(practice));
    BlockingQueue<Position> changes = collect(PositionApi.positionChangeStream(practice));
    List<Position> bought = buyCallAndPut(open);
    double price = bought.get(0).getOpenPrice() * 1.01;
    server.trading.market.setPrice(1, price);

    List<Position> twice = new ArrayList<>(bought);
    // The call is listed twice so that closeAll receives a duplicate.
    twice.add(bought.get(0));
    BlockingQueue<Boolean> done;
    // Holding the stand-in's trading lock keeps both closes unanswered until the repeat is in.
    synchronized (server.trading) {
      done = collect(PositionCloser.closeAll(twice));
    }
    next(open, List::isEmpty);
    Await.until(PositionCloser.closingIds::isEmpty);
    // Every earlier reply is in once a later command is answered: one result per position.
    Await.value(PositionApi.positionsStream(practice));
    // Only two results are expected for the three entries, false before true, so the repeated
    // position is not closed twice.
    assertEquals(Arrays.asList(false, true), new ArrayList<>(done));

    double profit = 0;
    for (int i = 0; i < 2; i++) {
      Position closed = next(changes, Position::isClosed);
      // Each close rate is within 0.1 percent of the price set above, and each close time is
      // before expiry, so these are early closes.
      assertEquals(price, closed.getCloseRate(), price * 1e-3);
      assertTrue(closed.getCloseTime() < closed.getExpirationTime());
      profit += closed.getClosedProfit();
    }
    // Closed profit is net of the stake, so the balance ends at the starting 10000 plus the summed
    // profits.
    assertEquals(10000 + profit, user.practice().amount, 1e-9);
  }

  @Test
  public void historyListsClosedPositionsLatestFirst() throws Exception {
    BlockingQueue<List<Position>> open = collect(PositionRepository.positionsByBalance.getOrLoad(practice));
    List<Position> bought = buyCallAndPut(open);
    Await.value(PositionApi.closePosition(bought.get(0).id));
    Await.value(PositionApi.closePosition(bought.get(1).id));

    // Latest first: the put, closed second, is at index 0.
    List<Position> history = Await.value(PositionRepository.getHistoryStream(practice));
    assertEquals(2, history.size());
    assertEquals(bought.get(1), history.get(0));
    assertTrue(history.get(0).isClosed() && history.get(1).isClosed());
    // Filtering the history to forex gives nothing, because both trades were digital.
    assertTrue(Await.value(PositionApi.getHistoryPositions(Collections.singletonList(InstrumentType.FOREX_INSTRUMENT),
        practice, 100, 0)).isEmpty());
  }

  @Test
  public void chartGetsFirstCandlesRangesAndLiveCandles() throws Exception {
    LightChartCallbackImpl callback = new LightChartCallbackImpl();
    ChartWindow window = ChartLibrary.createProWindow(callback);
    subscriptions.add(new ClearingDisposable(callback::dispose));

    window.tabSetActiveId("tab", 1);
    // Setting active 1 on the tab is expected to load 100 one-second candles first; the last one
    // spans from to from + 1.
    Await.until(() -> window.candles.containsKey(1) && window.candles.get(1).size() == 100);
    ChartWindow.Candle lastSecond = window.candles.get(1).lastEntry().getValue();
    assertEquals(lastSecond.from + 1, lastSecond.to);
    assertTrue(lastSecond.min <= lastSecond.open && lastSecond.open <= lastSecond.max);

    // Chart type 2 with 5-second candles is saved to ChartPrefs. Live candles are then keyed by
    // server second / 5.
    window.tabSetChartTypeAndTimes("tab", 2, 5);
    assertEquals(2, ChartPrefs.getChartType());
    assertEquals(5, ChartPrefs.getCandleTime());
    AtomicReference<ChartWindow.Candle> live = new AtomicReference<>();
    Await.until(() -> {
      // For example, at server second 1000 the live candle's key is 200, and its from is 200 * 5 =
      // 1000.
      live.set(window.candles.get(1).get((int) (server.trading.market.second() / 5)));
      return live.get() != null;
    });
    assertEquals(live.get().id * 5L, live.get().from);
    assertTrue(live.get().at > 0 && live.get().min <= live.get().close && live.get().close <= live.get().max);
    // The candle reaches the chart just before the price cache.
    Await.until(() -> PriceCache.getInstance().getQuote(1) != null);
    double price = server.trading.market.price(1);
    assertEquals(price, PriceCache.getInstance().getQuote(1).amount, price * 1e-3);
    long now = server.trading.market.second();

    // The expected keys show 30 one-minute candles ending at now / 60. For now = 7200, keys run
    // from 91 to 120, key 91 starts at 5460, and key 90 must be absent.
    callback.onSendCandleRequest(1, 60, now - 3600, now, 0, 30, 0);
    Await.until(() -> window.candles.get(1).containsKey((int) (now / 60 - 29)));
    assertEquals(now / 60 * 60 - 29 * 60, window.candles.get(1).get((int) (now / 60 - 29)).from);
    assertFalse(window.candles.get(1).containsKey((int) (now / 60 - 30)));
  }

  @Test
  public void summaryCountsInvestedAndSellValueAtLivePrices() throws Exception {
    BlockingQueue<List<Position>> open = collect(PositionRepository.positionsByBalance.getOrLoad(practice));
    List<Position> bought = buyCallAndPut(open);
    // The strike's quotes are loaded first so the summary can value the positions at live prices.
    Await.value(PriceCache.clientPricesFor(strike));

    EntryResult result = new EntryResultList(bought);
    assertTrue(result.hasPositions());
    assertEquals(2, result.getCount());
    // Equity 20 is the two stakes of 10.
    assertEquals(20, result.getEquity(), 0);
    // Selling at once gives back less than was paid: the bid is below the ask.
    assertTrue(result.getValue() < 0 && result.getValue() > -20);
  }
}
