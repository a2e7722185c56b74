package app.expiration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.resids.items.ItemIds;
import app.screen.Screen;
import app.selection.StrikeModePrefs;
import app.trade.ChangeObserver;
import app.trade.EntryRegistry;
import app.util.PrefsStore;
import app.util2.StringUtil;
import backend.BackendServer;
import com.google.gson.Gson;
import com.cytezo.core.api.entry.EntryListener;
import com.cytezo.core.api.entry.Instrument;
import com.cytezo.core.api.entry.QuoteUtil;
import com.cytezo.core.api.entry.StrikeSelectionMode;
import com.cytezo.core.api.entry.Timeframe;
import com.cytezo.core.api.model.InstrumentType;
import positions.PositionGroups;
import positions.PositionRepository;
import positions.PriceCache;
import support.Await;
import support.ScreenHost;
import support.StandIn;
import ui.expiry.ExpiryItem;

/**
 * The expiration and strike chooser on EURUSD from the stand-in back end, with this test as the
 * chart tab (the registry and the three callbacks).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExpirationScreenTest implements EntryRegistry {
  private static final InstrumentType DIGITAL = InstrumentType.DIGITAL_INSTRUMENT;
  private final List<app.trade.EntryListener> listeners = new ArrayList<>();
  private final List<Object> told = new ArrayList<>();
  private BackendServer server;
  private ActivityController<ScreenHost> controller;
  private Instrument eurusd;

  @Before
  public void setUp() throws Exception {
    server = StandIn.start();
    StandIn.connect(server, server.addUser("Ann", "Lee"), "test");
    controller = ScreenHost.start();
    eurusd = Await.value(PositionRepository.assetsStream()).get(1);
  }

  @After
  public void tearDown() throws Exception {
    controller.destroy();
    StandIn.disconnect(server, "test");
  }

  @Override
  public void addEntryListener(app.trade.EntryListener entryListener) {
    listeners.add(entryListener);
  }

  @Override
  public void removeEntryListener(app.trade.EntryListener entryListener) {
    listeners.remove(entryListener);
  }

  @Override
  public void addObserver(ChangeObserver observer) {
  }

  @Override
  public void removeObserver(ChangeObserver observer) {
  }

  private Screen open(Timeframe expiration, EntryListener strike, StrikeSelectionMode mode) {
    Screen screen = ExpirationFragment.newInstance(eurusd, expiration, strike, this, mode,
        told::add,
        // The chart tab keeps the mode it is told.
        newMode -> {
          told.add(newMode);
          StrikeModePrefs.setStrikeSelectionMode(newMode);
        },
        told::add);
    controller.get().push(screen);
    return screen;
  }

  private static ListView filled(Screen screen, int listId) throws InterruptedException {
    ListView list = screen.getView().findViewById(listId);
    Await.onMain(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
    return list;
  }

  private static TextView row(ListView list, int position) {
    return (TextView) list.getAdapter().getView(position, null, list);
  }

  private static TextView cell(View row, int id) {
    return row.findViewById(id);
  }

  private static int positionOf(ListAdapter adapter, Timeframe expiration) {
    for (int i = 0; i < adapter.getCount(); i++) {
      if (adapter.getItem(i) instanceof ExpirationEntryItem
          && ((ExpirationEntryItem) adapter.getItem(i)).entry.equals(expiration)) {
        return i;
      }
    }
    throw new AssertionError("not listed: " + expiration);
  }

  @Test
  public void expirationsComeUnderTheirPeriodsAndPickingOneTellsTheChart() throws Exception {
    List<Timeframe> expirations = Await.value(PositionGroups.getPositionsByAsset(1, DIGITAL));
    Timeframe selected = expirations.get(1);
    Screen screen = open(selected, null, StrikeSelectionMode.SPOT);
    ListView list = filled(screen, ItemIds.expirationListId);
    expirations = Await.value(PositionGroups.getPositionsByAsset(1, DIGITAL));

    // One header a period, in the order the periods first come, then that period's times.
    List<String> expected = new ArrayList<>();
    for (long period : new long[]{60_000, 300_000}) {
      expected.add(period == 60_000 ? "1 minute" : "5 minutes");
      for (Timeframe timeframe : expirations) {
        if (timeframe.periodMillis == period) {
          expected.add(timeframe.label);
        }
      }
    }
    ListAdapter adapter = list.getAdapter();
    List<String> shown = new ArrayList<>();
    for (int i = 0; i < adapter.getCount(); i++) {
      shown.add(row(list, i).getText().toString());
      assertEquals(!shown.get(i).contains("minute"), adapter.isEnabled(i));
    }
    assertEquals(expected, shown);
    int position = positionOf(adapter, selected);
    assertTrue(row(list, position).isActivated());
    int picked = positionOf(adapter, expirations.get(0));
    assertFalse(row(list, picked).isActivated());

    list.performItemClick(null, picked, adapter.getItemId(picked));
    assertEquals(Arrays.asList(expirations.get(0)), told);
    assertFalse(controller.get().getScreens().contains(screen));
  }

  @Test
  public void theStrikeModeIsToldAndKeptForTheNextOpening() throws Exception {
    Timeframe expiration = Await.value(PositionGroups.getPositionsByAsset(1, DIGITAL)).get(0);
    Screen screen = open(expiration, null, StrikeModePrefs.getStrikeSelectionMode());
    View manual = screen.getView().findViewById(ItemIds.manualButtonId);
    View closest = screen.getView().findViewById(ItemIds.closestButtonId);
    View spot = screen.getView().findViewById(ItemIds.spotButtonId);
    assertTrue(spot.isSelected() && !closest.isSelected() && !manual.isSelected());

    closest.performClick();
    assertTrue(closest.isSelected() && !spot.isSelected());
    manual.performClick();
    assertTrue(manual.isSelected() && !closest.isSelected());
    assertEquals(Arrays.asList(StrikeSelectionMode.CLOSEST, StrikeSelectionMode.MANUALLY), told);
    // Kept as the ordinal: MANUALLY, CLOSEST, SPOT.
    assertEquals(0, PrefsStore.getIntOr("STRIKE_SELECTION_MODE", -1));

    controller.get().onBackPressed();
    screen = open(expiration, null, StrikeModePrefs.getStrikeSelectionMode());
    assertTrue(screen.getView().findViewById(ItemIds.manualButtonId).isSelected());
  }

  @Test
  public void strikesShowTheirPayoutsAndPickingOneSelectsItByHand() throws Exception {
    Timeframe expiration = Await.value(PositionGroups.getPositionsByAsset(1, DIGITAL)).get(0);
    List<EntryListener> strikes = Await.value(PositionGroups.getPositionGroups(1, DIGITAL, expiration.extraMillis));
    // The chart tab has the strikes' prices subscribed.
    Await.value(PriceCache.positionsFor(strikes.get(0)));
    EntryListener spot = strikes.get(3);
    Screen screen = open(expiration, spot, StrikeSelectionMode.SPOT);
    ListView list = filled(screen, ItemIds.strikeListId);
    assertEquals(strikes, ((StrikeListAdapter) list.getAdapter()).items);

    View row = list.getAdapter().getView(3, null, list);
    assertTrue(row.isActivated());
    assertEquals(String.format(java.util.Locale.US, "%.6f", spot.price), cell(row, ItemIds.priceId).getText().toString());
    assertEquals(StringUtil.formatPercent2(QuoteUtil.round(spot.getUpRate())), cell(row, ItemIds.askId).getText().toString());
    assertEquals(StringUtil.formatPercent2(QuoteUtil.round(spot.getDownRate())), cell(row, ItemIds.lowId).getText().toString());

    // While it shows, the screen follows the chart's strike.
    assertEquals(1, listeners.size());
    listeners.get(0).onEntryAdded(strikes.get(1));
    assertTrue(list.getAdapter().getView(1, null, list).isActivated());
    assertFalse(list.getAdapter().getView(3, null, list).isActivated());

    list.performItemClick(null, 5, list.getAdapter().getItemId(5));
    assertEquals(Arrays.asList(StrikeSelectionMode.MANUALLY, strikes.get(5)), told);
    assertFalse(controller.get().getScreens().contains(screen));
    assertTrue(listeners.isEmpty());
  }

  @Test
  public void aClosedAssetsCardLoadsItsIconAndSaysWhenItOpens() throws Exception {
    Await.until(() -> server.subscriptionCount("underlying-list-changed") > 0);
    server.trading.setSuspended(1, true);
    Await.until(() -> PositionRepository.getAsset(1).suspended);
    Instrument suspended = PositionRepository.getAsset(1);
    long now = System.currentTimeMillis() / 1000;
    Instrument later = new Gson().fromJson("{name: 'GBPUSD', image: 'assets/gbpusd.png', is_enabled: true, schedule: [{start: "
        + (now + 150) + ", end: " + (now + 3600) + "}]}", Instrument.class);
    ExpiryItem card = new ExpiryItem(suspended);
    // The trade room swaps in a new card unless the current one takes the asset.
    assertTrue(card.isEntryEnabled(suspended) && card.isEntryEnabled(later));
    assertFalse(card.isEntryEnabled(PositionRepository.getAsset(5)));

    card.createView(controller.get().getLayoutInflater(), new FrameLayout(controller.get()));
    assertEquals("Asset is closed", card.holder.title.getText().toString());
    assertEquals(View.GONE, card.holder.timer.getVisibility());
    Await.until(() -> server.requestCount("/assets/eurusd.png") > 0);

    card.setEntry(later);
    assertEquals("Opens in", card.holder.title.getText().toString());
    assertEquals("2m", card.holder.timer.getText().toString());
  }

  @Test
  public void expirationsAreGroupedByPeriodInTheOrderThePeriodsFirstCome() {
    Timeframe one = new Timeframe(60_000, 60_000, 0, 1);
    Timeframe five = new Timeframe(300_000, 300_000, 0, 2);
    Timeframe two = new Timeframe(120_000, 60_000, 0, 3);
    List<ListData> items = ExpirationDataProvider.groupByExpiration(Arrays.asList(one, five, two));

    List<String> labels = new ArrayList<>();
    for (ListData item : items) {
      labels.add(item instanceof TimeHeaderItem ? ((TimeHeaderItem) item).getLabel()
          : "entry " + ((ExpirationEntryItem) item).entry.extraMillis);
    }
    assertEquals(Arrays.asList("1 minute", "entry 1", "entry 3", "5 minutes", "entry 2"), labels);
  }
}
