/*
 * Checks the balance picker and the trade-room header it drives, in a signed-in app. setUp records
 * the real and practice balance ids and waits until the header shows the practice amount. It also
 * waits until the server holds balance and currency subscriptions, so later server-side edits
 * reach the app. openPicker opens the picker and returns its adapter, while lists and shows poll
 * the adapter rows and the header text. The last two tests need no picker: they check the
 * adapter's top-up rule and how balance types are read from JSON.
 */
package app.balance.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import account.SelectedBalanceStore;
import app.resid.BalanceViewIds;
import app.screen.Screen;
import app.support.GsonHolder;
import backend.Balances;
import com.cytezo.core.api.account.Balance;
import com.cytezo.core.api.account.BalanceType;
import support.Await;
import support.RunningApp;
import ui.lanterel.LanterelViews;

/**
 * The balance picker, opened from the trade room's balance button, and the header it changes.
 */
@RunWith(RobolectricTestRunner.class)
public class BalancePickerTest {
  private RunningApp app;
  private LanterelViews header;
  private long realId;
  private long practiceId;

  @Before
  public void setUp() throws Exception {
    app = new RunningApp().signedIn();
    header = app.tradeRoom().binding;
    // The real balance is the first entry the server lists for the user, and the practice balance
    // comes from the user object.
    realId = app.server.account.balances.list(app.user).get(0).getAsJsonObject().get("id").getAsLong();
    practiceId = app.user.practice().id;
    Await.onMain(() -> shows("$10000.00", "Practice account"));
    // The tests change balances and currency on the server and wait for the new text, which needs
    // both subscriptions in place first.
    Await.until(() -> app.server.subscriptionCount("balance-changed") > 0
        && app.server.subscriptionCount("currency-updated") > 0);
  }

  @After
  public void tearDown() throws Exception {
    app.close();
  }

  /**
   * True only when both texts match exactly, for example "$10000.00" together with "Practice
   * account".
   */
  private boolean shows(String amount, String type) {
    return header.amountView.getText().toString().equals(amount)
        && header.balanceTypeLabel.getText().toString().equals(type);
  }

  private BalanceAdapter openPicker() throws InterruptedException {
    Thread.sleep(260);
    header.balanceButton.performClick();
    Await.onMain(() -> app.showing(BalanceFragment.class));
    ListView list = app.activity.top().getView().findViewById(BalanceViewIds.listId);
    return (BalanceAdapter) list.getAdapter();
  }

  /**
   * Finds the row by balance id and compares its active flag and label. An absent id gives false,
   * so a wait around this keeps polling until the row appears.
   */
  private static boolean lists(BalanceAdapter adapter, long id, boolean active, String label) {
    for (BalanceItem item : adapter.items) {
      if (item.id == id) {
        return item.active == active && item.label.equals(label);
      }
    }
    return false;
  }

  @Test
  public void listsBalancesSelectsOneAndTopsUpPractice() throws Exception {
    BalanceAdapter adapter = openPicker();
    Await.onMain(() -> lists(adapter, practiceId, true, "$10000.00") && lists(adapter, realId, false, "$0.00"));
    // The real balance comes first and practice second; the clicks below rely on this, with
    // position 0 for real and position 1 for practice.
    assertEquals(Arrays.asList(realId, practiceId), Arrays.asList(adapter.getItemId(0), adapter.getItemId(1)));

    // The currency and the balance change while the picker is open.
    JsonObject usd = app.server.account.currency("USD");
    // With the mask US$%s an amount of 250 reads US$250.00, and the open picker's row updates
    // without being reopened.
    usd.addProperty("mask", "US$%s");
    app.server.account.updateCurrency(usd);
    app.server.account.balances.set(app.user, Balances.REAL, 250);
    Await.onMain(() -> lists(adapter, realId, false, "US$250.00"));

    Screen picker = app.activity.top();
    ListView list = picker.getView().findViewById(BalanceViewIds.listId);
    // Clicking row 0 selects the real balance: the picker leaves the screen stack, the header
    // switches to the real account and the id is stored.
    list.performItemClick(adapter.getView(0, null, list), 0, realId);
    assertFalse(app.activity.screens.contains(picker));
    Await.onMain(() -> shows("US$250.00", "Real account"));
    assertEquals(realId, SelectedBalanceStore.getSelectedBalanceId());

    app.server.account.balances.set(app.user, Balances.PRACTICE, 500);
    BalanceAdapter again = openPicker();
    Await.onMain(() -> lists(again, practiceId, false, "US$500.00"));
    View practiceRow = again.getView(1, null, list);
    // The practice row stands at 500, which is below 10000, so it offers top-up. After the click
    // only one screen remains and the server's practice amount reaches 10000.
    practiceRow.findViewById(BalanceViewIds.topUpId).performClick();
    assertEquals(1, app.activity.screens.size());
    Await.until(() -> app.server.account.balances.amount(app.user, Balances.PRACTICE) == 10000);
  }

  @Test
  public void balancesSetBackToBackReachTheHeaderInOrder() throws Exception {
    // Each round sets two amounts back to back, and the header must end on the second. For
    // example, round 3 sets 1003 and then 2003 and expects $2003.00. The text is read again after
    // a 100 ms pause and a looper idle, so a late update carrying the first amount would fail the
    // round.
    for (int round = 0; round < 20; round++) {
      app.server.account.balances.set(app.user, Balances.PRACTICE, 1000 + round);
      app.server.account.balances.set(app.user, Balances.PRACTICE, 2000 + round);
      String second = "$" + (2000 + round) + ".00";
      Await.onMain(() -> shows(second, "Practice account"));
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals(second, header.amountView.getText().toString());
    }
  }

  @Test
  public void topUpIsOfferedOnlyForPracticeBelowTenThousand() {
    // The adapter is built directly with an empty callback, and no picker screen is involved.
    BalanceAdapter adapter = new BalanceAdapter(app.activity, () -> {
    });
    adapter.setItems(Arrays.asList(
        new BalanceItem(1, false, 9999.5, BalanceType.TRAINING_BALANCE_TYPE, "a"),
        new BalanceItem(2, false, 10000, BalanceType.TRAINING_BALANCE_TYPE, "b"),
        new BalanceItem(3, false, 5, BalanceType.NORMAL_BALANCE_TYPE, "c")));
    // Top-up shows only for a training balance below 10000. Here 9999.5 gives VISIBLE, while
    // exactly 10000 and the normal balance of 5 both give GONE.
    int[] visibility = new int[3];
    for (int i = 0; i < 3; i++) {
      visibility[i] = adapter.getView(i, null, null).findViewById(BalanceViewIds.topUpId).getVisibility();
    }
    assertEquals(Arrays.asList(View.VISIBLE, View.GONE, View.GONE), Arrays.asList(visibility[0], visibility[1], visibility[2]));
  }

  @Test
  public void balanceTypesReadFromNumbersWithUnknownAsUnknown() {
    // The numeric type maps to BalanceType: 4 reads as the training type, and 3 reads as UNKNOWN
    // instead of failing, which is not a supported type here.
    Balance[] balances = GsonHolder.getGson().fromJson("[{\"type\":4},{\"type\":3}]", Balance[].class);
    assertSame(BalanceType.TRAINING_BALANCE_TYPE, balances[0].type);
    assertSame(BalanceType.UNKNOWN_BALANCE_TYPE, balances[1].type);
    assertTrue(balances[0].type.isSupported());
  }
}
