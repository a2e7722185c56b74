/*
 * Drives the signed-in app under Robolectric to check the expiration and strike chooser. Each test
 * taps the options panel's expiry button, waits on the main thread for the chooser, and reads its
 * lists, buttons and adapters. Choices made there are checked against the room's current tab, the
 * chart window's first tab, the panel presenter and the stored strike mode. The helpers all read
 * the room, panel and asset id that setUp captures, and tearDown closes the app after each test.
 * The last test calls the period grouping directly and opens no screen.
 */
package app.expiration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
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

import app.resids.items.ItemIds;
import app.screen.Screen;
import app.selection.StrikeModePrefs;
import app.util.PrefsStore;
import app.util2.StringUtil;
import com.cytezo.R;
import com.cytezo.asset.selector.AssetSelectorFragment;
import com.google.gson.Gson;
import com.cytezo.core.api.entry.Strike;
import com.cytezo.core.api.entry.Instrument;
import com.cytezo.core.api.entry.QuoteUtil;
import com.cytezo.core.api.entry.StrikeSelectionMode;
import com.cytezo.core.api.entry.Timeframe;
import com.cytezo.core.api.model.InstrumentType;
import com.quavenor.core.gl.ChartWindow;
import positions.PositionGroups;
import positions.PositionRepository;
import support.Await;
import support.RunningApp;
import trading.OptionsPanelPresenter;
import ui.expiry.ExpiryItem;
import ui.lanterel.LanterelFragment;

/**
 * The expiration and strike chooser, opened from the trade room's options panel, on the room's
 * asset from the stand-in back end, and what a choice does to the chart tab and the panel.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpirationScreenTest {
  /**
   * Instrument type for the expiration and strike lookups whose results the tests compare with the
   * screen.
   */
  private static final InstrumentType DIGITAL = InstrumentType.DIGITAL_INSTRUMENT;
  private RunningApp app;
  private LanterelFragment room;
  private OptionsPanelPresenter panel;
  private int assetId;

  @Before
  public void setUp() throws Exception {
    app = new RunningApp().signedIn();
    room = app.tradeRoom();
    panel = app.panel();
    // The room's asset at sign-in. The closed-asset test later switches to asset 5 and uses this
    // id as the asset the card must refuse.
    assetId = room.tabInteractor.currentTab.get().getActiveId();
  }

  @After
  public void tearDown() throws Exception {
    app.close();
  }

  /**
   * Taps the panel's expiration, which opens the chooser.
   */
  private Screen open() throws InterruptedException {
    // Sleeps 260 ms of wall clock before the tap. Several tests call open() more than once, so
    // this keeps each tap at least that long after the previous one.
    Thread.sleep(260);
    panel.viewHolder.expiryButton.performClick();
    // Polls on the main thread until the chooser is the screen showing, so top() then returns it
    // and not the trade room.
    Await.onMain(() -> app.showing(ExpirationFragment.class));
    return app.activity.top();
  }

  private Timeframe activeExpiration() {
    return room.tabInteractor.currentTab.get().getActiveExpiration();
  }

  private ChartWindow.Tab chartTab() {
    // Takes the first tab in the chart window's map of tabs. The strike mode and selected strike
    // checks read this tab.
    return room.chartHolder.getWindow().tabs.values().iterator().next();
  }

  private static ListView filled(Screen screen, int listId) throws InterruptedException {
    ListView list = screen.getView().findViewById(listId);
    // Rows arrive after the screen shows. This waits until an adapter is set and holds at least
    // one row, so position-based reads don't hit an empty list.
    Await.onMain(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
    return list;
  }

  private static TextView row(ListView list, int position) {
    // Builds a fresh row with no recycled view. The cast holds for expiration rows, which are
    // single TextViews. Strike rows are read through cell() instead.
    return (TextView) list.getAdapter().getView(position, null, list);
  }

  private static TextView cell(View row, int id) {
    return row.findViewById(id);
  }

  private static int positionOf(ListAdapter adapter, Timeframe expiration) {
    // Linear scan that skips header rows through the instanceof check. If no entry matches, it
    // throws AssertionError so the test fails and names the missing expiration.
    for (int i = 0; i < adapter.getCount(); i++) {
      if (adapter.getItem(i) instanceof ExpirationEntryItem
          && ((ExpirationEntryItem) adapter.getItem(i)).entry.equals(expiration)) {
        return i;
      }
    }
    // Reached when the loop ends with no match, including on an empty adapter.
    throw new AssertionError("not listed: " + expiration);
  }

  @Test
  public void expirationsComeUnderTheirPeriodsAndPickingOneTellsTheChart() throws Exception {
    // The screen's list is compared with the expirations fetched for the same asset and type, in
    // the order fetched.
    ListView list = filled(open(), ItemIds.expirationListId);
    List<Timeframe> expirations = Await.value(PositionGroups.getExpirations(assetId, DIGITAL));

    // One header a period, in the order the periods first come, then that period's times.
    List<String> expected = new ArrayList<>();
    // Only the 1-minute and 5-minute periods are expected, in that order. An expiration with any
    // other period would show on screen but not in expected, and the final comparison would fail.
    for (long period : new long[]{60_000, 300_000}) {
      expected.add(period == 60_000 ? "1 minute" : "5 minutes");
      for (Timeframe timeframe : expirations) {
        if (timeframe.periodMillis == period) {
          // Entries keep their fetched order within a period. For example, labels A and B of
          // period 60000 give "1 minute", A, B, then "5 minutes" and its times.
          expected.add(timeframe.label);
        }
      }
    }
    ListAdapter adapter = list.getAdapter();
    List<String> shown = new ArrayList<>();
    for (int i = 0; i < adapter.getCount(); i++) {
      shown.add(row(list, i).getText().toString());
      // Headers are told apart by the word "minute": they must be disabled, and every time row
      // enabled. A time label containing that word would break the check.
      assertEquals(!shown.get(i).contains("minute"), adapter.isEnabled(i));
    }
    assertEquals(expected, shown);
    // Closes the chooser so the app helper can make its own pick from the room.
    app.activity.onBackPressed();

    // A picked one goes to the chart tab and the panel, and the chooser shows it picked.
    Timeframe picked = app.pickFurthestExpiration();
    assertFalse(app.showing(ExpirationFragment.class));
    // The room's tab takes the new expiration asynchronously, so this waits on the main thread
    // until the active one equals the pick.
    Await.onMain(() -> picked.equals(activeExpiration()));
    ListView again = filled(open(), ItemIds.expirationListId);
    // On a fresh opening, the picked expiration's row is found by value and must be the activated
    // one.
    assertTrue(row(again, positionOf(again.getAdapter(), picked)).isActivated());
  }

  @Test
  public void theStrikeModeIsToldAndKeptForTheNextOpening() throws Exception {
    Screen screen = open();
    View manual = screen.getView().findViewById(ItemIds.manualButtonId);
    View closest = screen.getView().findViewById(ItemIds.closestButtonId);
    View spot = screen.getView().findViewById(ItemIds.spotButtonId);
    // Before any choice the mode is SPOT. Exactly one of the three buttons is selected at a time.
    assertTrue(spot.isSelected() && !closest.isSelected() && !manual.isSelected());

    closest.performClick();
    assertTrue(closest.isSelected() && !spot.isSelected());
    // The chart tab holds the mode as the enum's ordinal int, not the enum.
    assertEquals(StrikeSelectionMode.CLOSEST.ordinal(), chartTab().strikesSelectionMode);
    manual.performClick();
    assertTrue(manual.isSelected() && !closest.isSelected());
    assertEquals(StrikeSelectionMode.MANUALLY.ordinal(), chartTab().strikesSelectionMode);
    // Kept as the ordinal: MANUALLY, CLOSEST, SPOT.
    assertEquals(0, PrefsStore.getIntOr("STRIKE_SELECTION_MODE", -1));

    // Closing and reopening must rebuild the buttons from the stored mode, so MANUALLY comes back
    // selected.
    app.activity.onBackPressed();
    assertTrue(open().getView().findViewById(ItemIds.manualButtonId).isSelected());
  }

  @Test
  public void strikesShowTheirPayoutsAndAStrikePickedByHandHolds() throws Exception {
    // Strikes depend on the active expiration, so one is picked first and its instrument index is
    // used for the lookup.
    app.pickFurthestExpiration();
    List<Strike> strikes = Await.value(PositionGroups.getStrikes(assetId, DIGITAL,
        activeExpiration().instrumentIndex));
    // The panel's default strike is expected to be the fourth in the fetched list.
    Strike spot = strikes.get(3);
    // A newly picked expiration's quotes follow its strikes within a half second.
    Await.onMain(() -> spot.equals(panel.strike) && spot.getUpRate() != null && spot.getDownRate() != null);
    Screen screen = open();
    ListView list = filled(screen, ItemIds.strikeListId);
    // The adapter's items must equal the fetched strikes in order, which makes the positions used
    // below valid.
    assertEquals(strikes, ((StrikeListAdapter) list.getAdapter()).items);

    View row = list.getAdapter().getView(3, null, list);
    assertTrue(row.isActivated());
    // Price is shown with six decimals under the US locale, so 1.2345 would read "1.234500".
    assertEquals(String.format(java.util.Locale.US, "%.6f", spot.price), cell(row, ItemIds.priceId).getText().toString());
    // The up rate fills the ask cell and the down rate the low cell. Each is rounded by QuoteUtil
    // before formatting.
    assertEquals(StringUtil.formatPercent2(QuoteUtil.round(spot.getUpRate())), cell(row, ItemIds.askId).getText().toString());
    assertEquals(StringUtil.formatPercent2(QuoteUtil.round(spot.getDownRate())), cell(row, ItemIds.lowId).getText().toString());

    // While it shows, the screen follows the chart's strike.
    room.tabInteractor.applySelectedStrike(strikes.get(1));
    assertTrue(list.getAdapter().getView(1, null, list).isActivated());
    assertFalse(list.getAdapter().getView(3, null, list).isActivated());

    // A strike picked by hand switches to MANUALLY, reaches the panel and the chart, and holds
    // while the quotes go on (two a second).
    Strike picked = strikes.get(5);
    // Clicking row 5 with no view picks the sixth strike.
    list.performItemClick(null, 5, list.getAdapter().getItemId(5));
    // The pick closes the chooser, so its screen leaves the activity's stack.
    assertFalse(app.activity.screens.contains(screen));
    assertEquals(StrikeSelectionMode.MANUALLY, StrikeModePrefs.getStrikeSelectionMode());
    // Waits 1.5 s of wall clock, about three quote updates at two a second. The pick must survive
    // them instead of snapping back to an automatic strike.
    long later = System.currentTimeMillis() + 1500;
    Await.onMain(() -> System.currentTimeMillis() > later);
    assertEquals(picked, panel.strike);
    assertEquals(picked.getId(), chartTab().selectedStrikeId);
  }

  @Test
  public void aClosedAssetsCardLoadsItsIconAndSaysWhenItOpens() throws Exception {
    // GBPUSD is suspended, then picked in the asset selector.
    Await.until(() -> app.server.subscriptionCount("underlying-list-changed") > 0);
    app.server.trading.setSuspended(5, true);
    // The repository flags asset 5 once the change arrives. That copy is kept as the suspended
    // instrument.
    Await.until(() -> PositionRepository.getAsset(5).suspended);
    Instrument suspended = PositionRepository.getAsset(5);
    room.binding.tabSpinner.performClick();
    Await.onMain(() -> app.showing(AssetSelectorFragment.class));
    ListView assets = app.activity.top().getView().findViewById(R.id.assetList);
    int position = 0;
    // Steps through the selector's rows until the one whose active id is 5.
    while (((Instrument) assets.getAdapter().getItem(position)).activeId != 5) {
      position++;
    }
    assets.performItemClick(null, position, 5);
    // The instrument view swaps its card asynchronously once the asset changes.
    Await.onMain(() -> room.binding.instrumentView.currentAssetView instanceof ExpiryItem);
    ExpiryItem card = (ExpiryItem) room.binding.instrumentView.currentAssetView;
    // Seconds, because the schedule's start and end below are epoch seconds.
    long now = System.currentTimeMillis() / 1000;
    // Gson parses leniently, so the unquoted names and single-quoted strings are accepted. The
    // schedule opens 150 s from now and closes an hour later.
    Instrument later = new Gson().fromJson("{name: 'GBPUSD', image: 'assets/gbpusd.png', is_enabled: true, schedule: [{start: "
        + (now + 150) + ", end: " + (now + 3600) + "}]}", Instrument.class);
    // The trade room swaps in a new card unless the current one takes the asset.
    assertTrue(card.isEntryEnabled(suspended) && card.isEntryEnabled(later));
    // The room's original asset is not taken by this card.
    assertFalse(card.isEntryEnabled(PositionRepository.getAsset(assetId)));

    assertEquals("Asset is closed", card.holder.title.getText().toString());
    // With no opening time ahead for the suspended asset, the countdown stays hidden.
    assertEquals(View.GONE, card.holder.timer.getVisibility());
    // Setting the asset makes the card fetch its icon from the server's assets path.
    Await.until(() -> app.server.requestCount("/assets/gbpusd.png") > 0);

    card.setEntry(later);
    assertEquals("Opens in", card.holder.title.getText().toString());
    // An opening 150 s away, 2.5 minutes, is shown as "2m".
    assertEquals("2m", card.holder.timer.getText().toString());
  }

  @Test
  public void expirationsAreGroupedByPeriodInTheOrderThePeriodsFirstCome() {
    // The second argument is the period used for grouping and the fourth the instrument index
    // shown as "entry N".
    Timeframe one = new Timeframe(60_000, 60_000, 0, 1);
    Timeframe five = new Timeframe(300_000, 300_000, 0, 2);
    // A 120000 timeframe with a 60000 period, listed after the 5-minute one.
    Timeframe two = new Timeframe(120_000, 60_000, 0, 3);
    List<ListData> items = ExpirationDataProvider.groupByPeriod(Arrays.asList(one, five, two));

    List<String> labels = new ArrayList<>();
    for (ListData item : items) {
      labels.add(item instanceof TimeHeaderItem ? ((TimeHeaderItem) item).getLabel()
          : "entry " + ((ExpirationEntryItem) item).entry.instrumentIndex);
    }
    // Entry 3 joins the 1-minute group after entry 1, even though it came after entry 2 in the
    // input. Groups follow the first appearance of each period.
    assertEquals(Arrays.asList("1 minute", "entry 1", "entry 3", "5 minutes", "entry 2"), labels);
  }
}
