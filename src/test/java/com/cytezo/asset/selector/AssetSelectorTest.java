/*
 * Tests the asset selector: the list order by payout or hourly change and the kept sort choice,
 * loaded icons, picking an asset for the trade room's tab, and search narrowing by name with only
 * the final text reported. The last test sorts an AssetAdapter directly to pin down the ordering
 * rules. setUp opens the selector from the signed-in trade room and waits for the payouts.
 */
package com.cytezo.asset.selector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import api.assets.TopAsset;
import app.screen.Screen;
import app.util.PrefsStore;
import assetselector.AssetAdapter;
import com.cytezo.R;
import com.cytezo.core.api.entry.Instrument;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import support.Await;
import support.RunningApp;
import ui.lanterel.LanterelFragment;

/**
 * The asset selector, opened from the trade room's asset name, over the stand-in's assets and
 * top-asset values.
 */
@RunWith(RobolectricTestRunner.class)
public class AssetSelectorTest {
  private RunningApp app;
  private LanterelFragment room;
  private Screen screen;
  private ListView list;

  @Before
  public void setUp() throws Exception {
    app = new RunningApp().signedIn();
    room = app.tradeRoom();
    // The payout column fills only once the top-asset values arrive after the list first shows,
    // hence the wait on row 0's profit text.
    open();
    // The payouts come with the top assets, after the list first shows.
    Await.onMain(() -> !text(0, R.id.assetItemProfit).isEmpty());
  }

  @After
  public void tearDown() throws Exception {
    app.close();
  }

  private void open() throws InterruptedException {
    // Waits past the 250 ms in which a repeated tap is dropped, so the tap that opens the selector
    // is not ignored.
    Thread.sleep(260);
    room.binding.tabSpinner.performClick();
    Await.onMain(() -> app.showing(AssetSelectorFragment.class));
    screen = app.activity.top();
    list = screen.getView().findViewById(R.id.assetList);
  }

  /**
   * Builds row `position` fresh through the adapter rather than reading an on-screen child, so
   * rows off screen can be read too.
   */
  private String text(int position, int id) {
    return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
  }

  private List<JsonObject> searches() {
    List<JsonObject> searches = new ArrayList<>();
    for (JsonObject event : app.server.events) {
      // String.valueOf turns a missing location into "null", so events without one are skipped
      // instead of failing.
      if (String.valueOf(event.get("location")).contains("/o-search_field/tr-change")) {
        searches.add(event);
      }
    }
    return searches;
  }

  private List<String> names() {
    List<String> names = new ArrayList<>();
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      names.add(text(i, R.id.assetItemName));
    }
    return names;
  }

  @Test
  public void assetsAreListedByPayoutAndPickingOneCallsBack() throws Exception {
    // By payout, highest first: the spreads are 3, 4 and 5.
    assertEquals(Arrays.asList("EUR/USD", "GBP/USD", "USD/JPY"), names());
    assertEquals("88.68%", text(0, R.id.assetItemProfit));
    assertTrue(text(0, R.id.assetItemChange).endsWith("%"));
    // The icon is fetched from the server, so the test waits for the request before looking for
    // the bitmap in the third row.
    Await.until(() -> app.server.requestCount("/assets/usdjpy.png") > 0);
    // Its image, the stand-in's 48 pixels wide, is shown.
    Await.onMain(() -> list.getChildCount() == 3
        && ((ImageView) list.getChildAt(2).findViewById(R.id.assetItemIcon)).getDrawable() instanceof BitmapDrawable
        && ((BitmapDrawable) ((ImageView) list.getChildAt(2).findViewById(R.id.assetItemIcon)).getDrawable())
            .getBitmap().getWidth() == 48);

    // The trade room's tab takes the picked asset.
    list.performItemClick(null, 1, 5);
    assertFalse(app.activity.screens.contains(screen));
    Await.onMain(() -> room.tabInteractor.currentTab.get().getActiveId() == 5
        && room.binding.assetName.getText().toString().equals("GBP/USD"));
  }

  @Test
  public void eachSortToggleOrdersTheListAndIsKept() throws Exception {
    View profit = screen.getView().findViewById(R.id.assetSortProfit);
    View change = screen.getView().findViewById(R.id.assetSortChange);
    assertTrue(screen.getView().findViewById(R.id.assetProfitIndicator).isSelected());

    // The active sort turns over; the other keeps the direction.
    profit.performClick();
    assertEquals(Arrays.asList("USD/JPY", "GBP/USD", "EUR/USD"), names());
    // The kept sort is stored as type and direction; a tap on the active toggle flips the
    // direction, here to true, ascending.
    assertEquals("BY_PROFIT|true", PrefsStore.getString("ASSET_SORT_TYPE", ""));
    change.performClick();
    assertEquals("BY_DIFF|true", PrefsStore.getString("ASSET_SORT_TYPE", ""));
    assertTrue(screen.getView().findViewById(R.id.assetChangeIndicator).isSelected());
    // Under BY_DIFF ascending, each row's hourly change must be no greater than the next one's,
    // read from the adapter's quotes.
    Map<Integer, TopAsset> quotes = ((AssetAdapter) list.getAdapter()).quotes;
    for (int i = 1; i < list.getAdapter().getCount(); i++) {
      Instrument before = (Instrument) list.getAdapter().getItem(i - 1);
      Instrument after = (Instrument) list.getAdapter().getItem(i);
      assertTrue(quotes.get(before.activeId).diffHour <= quotes.get(after.activeId).diffHour);
    }
    // A new screen starts with the kept sort.
    app.activity.onBackPressed();
    open();
    assertTrue(screen.getView().findViewById(R.id.assetChangeIndicator).isSelected());
  }

  @Test
  public void theSearchNarrowsByNameAndSaysWhenNothingIsFound() throws Exception {
    View toggle = screen.getView().findViewById(R.id.assetSearchToggle);
    TextView field = screen.getView().findViewById(R.id.assetSearchField);
    View nothingFound = screen.getView().findViewById(R.id.assetNothingFound);
    toggle.performClick();
    assertEquals(View.VISIBLE, field.getVisibility());
    assertEquals(View.GONE, screen.getView().findViewById(R.id.assetTitle).getVisibility());

    // Only the last text of a quick run of edits is reported, so three setText calls produce one
    // search event with "usd/j".
    field.setText("u");
    field.setText("usd");
    field.setText("usd/j");
    Await.onMain(() -> list.getAdapter().getCount() == 1);
    assertEquals(Arrays.asList("USD/JPY"), names());
    // Only the text typing stopped at is reported.
    Await.onMain(() -> !searches().isEmpty());
    assertEquals(1, searches().size());
    assertEquals("usd/j", searches().get(0).getAsJsonObject("value").get("search_text").getAsString());

    // No name matches, so the list empties and the nothing-found note shows.
    field.setText("gold");
    Await.onMain(() -> list.getAdapter().getCount() == 0);
    assertEquals(View.VISIBLE, nothingFound.getVisibility());

    // A second tap within 250 ms of the first is dropped.
    Thread.sleep(250);
    toggle.performClick();
    Await.onMain(() -> list.getAdapter().getCount() == 3);
    assertEquals(View.GONE, nothingFound.getVisibility());
  }

  @Test
  public void openAssetsComeFirstThenTheValueThenTheName() {
    // Assets count as open when enabled with a schedule running from a minute ago to an hour
    // ahead; the disabled one must sort last whatever the sort, despite its high quote.
    Gson gson = new Gson();
    long now = System.currentTimeMillis() / 1000;
    String open = ", is_enabled: true, schedule: [{start: " + (now - 60) + ", end: " + (now + 3600) + "}]}";
    Instrument closed = gson.fromJson("{active_id: 1, name: 'AUDUSD', is_enabled: false}", Instrument.class);
    Instrument high = gson.fromJson("{active_id: 2, name: 'EURUSD'" + open, Instrument.class);
    Instrument low = gson.fromJson("{active_id: 3, name: 'USDJPY'" + open, Instrument.class);
    Instrument unquoted = gson.fromJson("{active_id: 4, name: 'GBPUSD'" + open, Instrument.class);
    Map<Integer, TopAsset> quotes = new HashMap<>();
    quotes.put(1, gson.fromJson("{spot_profit: 99, diff_hour: 9}", TopAsset.class));
    quotes.put(2, gson.fromJson("{spot_profit: 80, diff_hour: -1}", TopAsset.class));
    quotes.put(3, gson.fromJson("{spot_profit: 70, diff_hour: 2}", TopAsset.class));
    AssetAdapter adapter = new AssetAdapter(app.activity, Arrays.asList(closed, unquoted, low, high));
    adapter.setQuotes(quotes);

    // false sorts descending (80, 70, then the unquoted one); true ascending puts the unquoted one
    // first. An asset without a quote ranks as if its value were zero: BY_DIFF ascending places it
    // between −1 and 2.
    adapter.sortItems(new AssetSort(AssetSort.Type.BY_PROFIT, false));
    assertEquals(Arrays.asList(high, low, unquoted, closed), adapter.items);
    adapter.sortItems(new AssetSort(AssetSort.Type.BY_PROFIT, true));
    assertEquals(Arrays.asList(unquoted, low, high, closed), adapter.items);
    adapter.sortItems(new AssetSort(AssetSort.Type.BY_DIFF, true));
    assertEquals(Arrays.asList(high, unquoted, low, closed), adapter.items);
    adapter.sortItems(new AssetSort(AssetSort.Type.BY_DIFF, false));
    assertEquals(Arrays.asList(low, unquoted, high, closed), adapter.items);
    // Equal values go by name: GBP/USD before USD/JPY.
    quotes.remove(3);
    // With USD/JPY's quote gone, it and GBP/USD both rank as zero, so the tie falls to name order.
    adapter.sortItems(new AssetSort(AssetSort.Type.BY_PROFIT, false));
    assertEquals(Arrays.asList(high, unquoted, low, closed), adapter.items);
  }
}
