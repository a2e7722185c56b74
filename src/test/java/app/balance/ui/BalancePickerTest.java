package app.balance.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import account.AccountState;
import account.SelectedBalanceStore;
import app.chart3.BalancePresenter;
import app.core.disposables.ClearingDisposable;
import app.screen.Screen;
import app.support.GsonHolder;
import backend.BackendServer;
import backend.Balances;
import backend.User;
import com.cytezo.core.api.account.Balance;
import com.cytezo.core.api.account.BalanceType;
import com.cytezo.core.api.account.ConversionCurrency;
import support.Await;
import support.ScreenHost;
import support.StandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BalancePickerTest implements BalancePresenter.BalanceListener {
  private BackendServer server;
  private User user;
  private ActivityController<ScreenHost> controller;
  private ScreenHost host;
  private ClearingDisposable header;
  private long realId;
  private long practiceId;
  private volatile String headerAmount;
  private volatile BalanceType headerType;

  @Before
  public void setUp() throws Exception {
    server = StandIn.start();
    user = server.addUser("Ann", "Lee");
    StandIn.connect(server, user, "test");
    controller = ScreenHost.start();
    host = controller.get();
    host.push(new Screen() {
    });
    JsonArray balances = server.account.balances.list(user);
    realId = balances.get(0).getAsJsonObject().get("id").getAsLong();
    practiceId = user.practice().id;
    // The trade room's header and balance choice, as LanterelFragment joins them.
    BalancePresenter.create(this, disposable -> header = disposable);
    // Ending the streams while they still subscribe in the background would leave them open: the
    // lists come first, their change subscriptions right after.
    Await.onMain(() -> headerAmount != null);
    Await.until(() -> server.subscriptionCount("balance-changed") > 0 && server.subscriptionCount("currency-updated") > 0);
  }

  @After
  public void tearDown() throws Exception {
    header.dispose();
    controller.destroy();
    StandIn.disconnect(server, "test");
  }

  @Override
  public void onAmountChanged(String amount) {
    headerAmount = amount;
  }

  @Override
  public void onBalanceTypeChanged(BalanceType type) {
    headerType = type;
  }

  @Override
  public void onCurrencyChanged(ConversionCurrency currency) {
  }

  private BalanceAdapter openPicker() {
    host.push(BalanceFragment.newInstance(AccountState::selectBalanceId));
    ListView list = host.top().getView().findViewById(app.resid.ResourceIdsA.listId);
    return (BalanceAdapter) list.getAdapter();
  }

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
    AccountState.selectBalanceId(practiceId);
    BalanceAdapter adapter = openPicker();
    Await.onMain(() -> lists(adapter, practiceId, true, "$10000.00") && lists(adapter, realId, false, "$0.00"));
    assertEquals(Arrays.asList(realId, practiceId), Arrays.asList(adapter.getItemId(0), adapter.getItemId(1)));

    // The currency and the balance change while the picker is open.
    JsonObject usd = server.account.currency("USD");
    usd.addProperty("mask", "US$%s");
    server.account.updateCurrency(usd);
    server.account.balances.set(user, Balances.REAL, 250);
    Await.onMain(() -> lists(adapter, realId, false, "US$250.00"));

    Screen picker = host.top();
    ListView list = picker.getView().findViewById(app.resid.ResourceIdsA.listId);
    list.performItemClick(adapter.getView(0, null, list), 0, realId);
    assertFalse(host.getScreens().contains(picker));
    Await.onMain(() -> "US$250.00".equals(headerAmount) && headerType == BalanceType.NORMAL_BALANCE_TYPE);
    assertEquals(realId, SelectedBalanceStore.getSelectedBalanceId());

    server.account.balances.set(user, Balances.PRACTICE, 500);
    BalanceAdapter again = openPicker();
    Await.onMain(() -> lists(again, practiceId, false, "US$500.00"));
    View practiceRow = again.getView(1, null, list);
    practiceRow.findViewById(app.resid.ResourceIdsA.topUpId).performClick();
    assertEquals(1, host.getScreens().size());
    Await.until(() -> server.account.balances.amount(user, Balances.PRACTICE) == 10000);
  }

  @Test
  public void topUpIsOfferedOnlyForPracticeBelowTenThousand() {
    BalanceAdapter adapter = new BalanceAdapter(host, () -> {
    });
    adapter.setItems(Arrays.asList(
        new BalanceItem(1, false, 9999.5, BalanceType.TRAINING_BALANCE_TYPE, "a"),
        new BalanceItem(2, false, 10000, BalanceType.TRAINING_BALANCE_TYPE, "b"),
        new BalanceItem(3, false, 5, BalanceType.NORMAL_BALANCE_TYPE, "c")));
    int[] visibility = new int[3];
    for (int i = 0; i < 3; i++) {
      visibility[i] = adapter.getView(i, null, null).findViewById(app.resid.ResourceIdsA.topUpId).getVisibility();
    }
    assertEquals(Arrays.asList(View.VISIBLE, View.GONE, View.GONE), Arrays.asList(visibility[0], visibility[1], visibility[2]));
  }

  @Test
  public void aStoredIdNoLongerListedSelectsPractice() throws Exception {
    AccountState.selectBalanceId(realId);
    Await.onMain(() -> headerType == BalanceType.NORMAL_BALANCE_TYPE);
    AccountState.selectBalanceId(123);
    Await.onMain(() -> headerType == BalanceType.TRAINING_BALANCE_TYPE && "$10000.00".equals(headerAmount));
    BalanceAdapter adapter = openPicker();
    Await.onMain(() -> lists(adapter, practiceId, true, "$10000.00"));
  }

  @Test
  public void balanceTypesReadFromNumbersWithUnknownAndNullAsUnknown() {
    Balance[] balances = GsonHolder.getGson().fromJson(
        "[{\"type\":4},{\"type\":3},{\"type\":null}]", Balance[].class);
    assertSame(BalanceType.TRAINING_BALANCE_TYPE, balances[0].type);
    assertSame(BalanceType.UNKNOWN_BALANCE_TYPE, balances[1].type);
    assertSame(BalanceType.UNKNOWN_BALANCE_TYPE, balances[2].type);
    assertTrue(balances[0].type.isSupport());
  }
}
