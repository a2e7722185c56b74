package app.trading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.time.Duration;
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

import account.AccountState;
import app.prefs.AmountPrefs;
import app.resources.ResourceId;
import backend.Balances;
import backend.BackendServer;
import backend.User;
import com.cytezo.core.api.account.Balance;
import support.Await;
import support.ScreenHost;
import support.StandIn;

/**
 * The amount calculator on the practice balance (10000 USD, deals from 1 to 20000) of the
 * stand-in back end, with this test as the options panel that gets the amounts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CalculatorTest {
  private final List<Double> amounts = new ArrayList<>();
  private BackendServer server;
  private User user;
  private ActivityController<ScreenHost> controller;
  private ScreenHost host;
  private long practice;

  @Before
  public void setUp() throws Exception {
    server = StandIn.start();
    user = server.addUser("Ann", "Lee");
    StandIn.connect(server, user, "test");
    controller = ScreenHost.start();
    host = controller.get();
    practice = user.practice().id;
    AccountState.selectBalanceId(practice);
    // The trade room keeps the selected balance current.
    Await.value(AccountState.selectedAccountStream);
    balanceIs(10000);
  }

  @After
  public void tearDown() throws Exception {
    controller.destroy();
    StandIn.disconnect(server, "test");
  }

  private void balanceIs(double amount) throws InterruptedException {
    Await.until(() -> {
      Balance balance = AccountState.getCurrentBalance();
      return balance != null && Balance.getBalanceId(balance) == practice && Balance.getAmount(balance) == amount;
    });
  }

  private CalculatorFragment open(double amount) {
    CalculatorFragment calculator = (CalculatorFragment) CalculatorFragment.createFragment(amounts::add, amount);
    host.push(calculator);
    return calculator;
  }

  /**
   * Taps a key; keys take one tap each quarter second of the wall clock.
   */
  private static void press(View key) throws InterruptedException {
    key.performClick();
    Thread.sleep(260);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
  }

  private static void press(CalculatorFragment calculator, int id) throws InterruptedException {
    press(calculator.getView().findViewById(id));
  }

  private static void digit(CalculatorFragment calculator, String digit) throws InterruptedException {
    press(calculator.getView().findViewWithTag(digit));
  }

  private static String field(CalculatorFragment calculator) {
    return ((EditText) calculator.getView().findViewById(ViewIds.primaryField)).getText().toString();
  }

  private static List<String> listed(CalculatorFragment calculator) {
    ListAdapter adapter = ((ListView) calculator.getView().findViewById(ViewIds.historyList)).getAdapter();
    List<String> items = new ArrayList<>();
    for (int i = 0; i < adapter.getCount(); i++) {
      items.add((String) adapter.getItem(i));
    }
    return items;
  }

  private static void pick(CalculatorFragment calculator, String item) {
    ListView list = calculator.getView().findViewById(ViewIds.historyList);
    list.performItemClick(null, listed(calculator).indexOf(item), 0);
  }

  private double last() {
    return amounts.get(amounts.size() - 1);
  }

  @Test
  public void theKeypadEditsTheAmountAndBackHandsItOver() throws Exception {
    CalculatorFragment calculator = open(10);
    assertEquals("10", field(calculator));
    assertEquals("$10000", ((TextView) calculator.getView().findViewById(ViewIds.balanceLabel)).getText().toString());
    assertEquals("Min. $1", ((EditText) calculator.getView().findViewById(ViewIds.primaryField)).getHint().toString());

    digit(calculator, "5");
    assertEquals("105", field(calculator));
    press(calculator, ViewIds.divideButton);
    press(calculator, ViewIds.backspaceButton);
    digit(calculator, "7");
    assertEquals("10.7", field(calculator));
    // Times and by the coefficient, 2.
    press(calculator, ViewIds.addButton);
    assertEquals("21.4", field(calculator));
    press(calculator, ViewIds.equalsButton);
    assertEquals(Arrays.asList(105.0, 10.0, 10.0, 10.7, 21.4, 10.7), amounts);

    host.onBackPressed();
    assertTrue(host.getScreens().isEmpty());
    assertEquals(10.7, AmountPrefs.getLastAmount(), 0);
  }

  private JsonObject event(String type) {
    for (JsonObject event : server.events) {
      if (event.get("location").getAsString().endsWith("/o-presets/tr-change")
          && event.getAsJsonObject("value").get("investment_presets_type").getAsString().equals(type)) {
        return event.getAsJsonObject("value");
      }
    }
    return null;
  }

  @Test
  public void presetsAndRecentAmountsSetTheAmountAndAreRemembered() throws Exception {
    CalculatorFragment calculator = open(10);
    // The first time, the presets open by themselves.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    assertEquals(View.VISIBLE, calculator.getView().findViewById(ViewIds.extraContainer).getVisibility());
    assertEquals(Arrays.asList("$50", "$100", "$200", "$400", "$800", "$1000", "$2000", "$3000", "$4000", "$5000"),
        listed(calculator));
    pick(calculator, "$200");
    assertEquals(200, last(), 0);
    assertTrue(host.getScreens().isEmpty());
    Await.until(() -> event("preset") != null);
    assertEquals(200, event("preset").get("investment_amount").getAsDouble(), 0);

    // The panel stays open from now on; a typed amount joins the recent ones.
    calculator = open(200);
    assertEquals(View.VISIBLE, calculator.getView().findViewById(ViewIds.extraContainer).getVisibility());
    digit(calculator, "5");
    host.onBackPressed();
    calculator = open(2005);
    press(calculator, ViewIds.primaryListButton);
    assertEquals(Arrays.asList("$2005", "$200"), listed(calculator));
    pick(calculator, "$200");
    assertEquals(200, last(), 0);
    Await.until(() -> event("last_amount") != null);
    // The recent amounts stay the list shown.
    calculator = open(200);
    assertEquals(Arrays.asList("$200", "$2005"), listed(calculator));

    press(calculator, ViewIds.secondaryContainer);
    assertEquals(10000, last(), 0);
    assertTrue(host.getScreens().isEmpty());
  }

  @Test
  public void presetsStayWithinTheBalanceAndTheDealLimits() throws Exception {
    // A minimum of 10: a preset below it is offered as the minimum, which the hint names.
    JsonObject usd = server.account.currency("USD");
    usd.addProperty("min_deal_amount", 10);
    usd.addProperty("max_deal_amount", 1500);
    Await.until(() -> server.subscriptionCount("currency-updated") > 0 && server.subscriptionCount("balance-changed") > 0);
    server.account.updateCurrency(usd);
    Await.until(() -> AccountState.getCurrentCurrency().getMinDealAmount() == 10);
    assertEquals(Arrays.asList("$10", "$15", "$30", "$60", "$120", "$150", "$300", "$450", "$600", "$750"),
        new InvestmentAmountOptions().amountOptions);
    assertEquals("Min. $10", ((EditText) open(10).getView().findViewById(ViewIds.primaryField)).getHint().toString());
    host.onBackPressed();

    // After a large amount the presets reach the whole balance, but not the maximum deal.
    usd.addProperty("min_deal_amount", 1);
    usd.addProperty("max_deal_amount", 20000);
    server.account.updateCurrency(usd);
    Await.until(() -> AccountState.getCurrentCurrency().getMinDealAmount() == 1);
    AmountPrefs.setLastAmount(5000);
    assertEquals(Arrays.asList("$100", "$200", "$400", "$500", "$1000", "$2000", "$2500", "$4000", "$5000", "$10000"),
        new InvestmentAmountOptions().amountOptions);
    server.account.balances.set(user, Balances.PRACTICE, 50000);
    balanceIs(50000);
    assertEquals(Arrays.asList("$200", "$400", "$800", "$1000", "$2000", "$4000", "$5000", "$8000", "$10000"),
        new InvestmentAmountOptions().amountOptions);

    // With no balance yet the calculator leaves at once and shows nothing.
    AccountState.selectedAccount = null;
    host.push(CalculatorFragment.createFragment(amounts::add, 10));
    assertTrue(host.getScreens().isEmpty());
    assertEquals(0, ((ViewGroup) host.findViewById(ResourceId.resId)).getChildCount());
  }
}
