/*
 * Drives the signed-in app under Robolectric to check the amount calculator opened from the
 * options panel. It covers keypad editing, presets and recent amounts, and the currency and
 * balance limits that shape the presets. setUp opens the trade room, keeps the panel presenter and
 * the practice balance id, and waits until the current balance is that balance at 10000. Tests
 * open the calculator through the panel's amount button and read its field, hint and list by view
 * id. Every key press sleeps past a quarter second and then idles the main looper, so its effects
 * have run before the next assertion.
 */
package app.trading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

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

import account.AccountState;
import app.prefs.AmountPrefs;
import backend.Balances;
import com.cytezo.R;
import com.cytezo.core.api.account.Balance;
import support.Await;
import support.RunningApp;
import trading.OptionsPanelPresenter;
import ui.lanterel.LanterelFragment;

/**
 * The amount calculator, opened from the options panel's amount, on the practice balance (10000
 * USD, deals from 1 to 20000) of the stand-in back end.
 */
@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {
  private RunningApp app;
  private OptionsPanelPresenter panel;
  private long practice;

  @Before
  public void setUp() throws Exception {
    app = new RunningApp().signedIn();
    app.tradeRoom();
    panel = app.panel();
    practice = app.user.practice().id;
    // Tests depend on this exact starting balance, so setup blocks until the account state reports
    // it.
    balanceIs(10000);
  }

  @After
  public void tearDown() throws Exception {
    app.close();
  }

  private void balanceIs(double amount) throws InterruptedException {
    Await.until(() -> {
      Balance balance = AccountState.getCurrentBalance();
      // Exact double comparison, which works for the whole amounts set by these tests.
      return balance != null && Balance.getBalanceId(balance) == practice && Balance.getAmount(balance) == amount;
    });
  }

  /**
   * Taps the panel's amount, which opens the calculator with it.
   */
  private CalculatorFragment open() throws InterruptedException {
    // Keeps this tap at least 260 ms after any earlier tap on the panel.
    Thread.sleep(260);
    panel.viewHolder.amountButton.performClick();
    Await.onMain(() -> app.showing(CalculatorFragment.class));
    return (CalculatorFragment) app.activity.top();
  }

  /**
   * Taps a key; keys take one tap each quarter second of the wall clock.
   */
  private static void press(View key) throws InterruptedException {
    key.performClick();
    Thread.sleep(260);
    // Advances the main looper 300 ms of simulated time, so work the tap posted with a delay runs
    // before the next check.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
  }

  private static void press(CalculatorFragment calculator, int id) throws InterruptedException {
    press(calculator.getView().findViewById(id));
  }

  private static void digit(CalculatorFragment calculator, String digit) throws InterruptedException {
    // Digit keys are found by their text tag, not by id.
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
    // The row position comes from the listed texts, so item must match one exactly, such as
    // "$200".
    list.performItemClick(null, listed(calculator).indexOf(item), 0);
  }

  @Test
  public void theKeypadEditsTheAmountAndBackHandsItOver() throws Exception {
    CalculatorFragment calculator = open();
    // The field starts from the panel's current amount, 10.
    assertEquals("10", field(calculator));
    assertEquals("$10000", ((TextView) calculator.getView().findViewById(ViewIds.balanceLabel)).getText().toString());
    assertEquals("Min. $1", ((EditText) calculator.getView().findViewById(ViewIds.primaryField)).getHint().toString());

    // Each change is handed to the panel.
    digit(calculator, "5");
    // A digit is appended to the text, so "10" becomes "105", and the panel takes 105 at once.
    assertEquals("105", field(calculator));
    assertEquals(105, panel.investmentAmount, 0);
    press(calculator, ViewIds.eraseButton);
    press(calculator, ViewIds.pointButton);
    digit(calculator, "7");
    // Erase drops the last character to give "10", then point and 7 make "10.7".
    assertEquals("10.7", field(calculator));
    assertEquals(10.7, panel.investmentAmount, 0);
    // Times and by the coefficient, 2.
    press(calculator, ViewIds.multiplyButton);
    assertEquals("21.4", field(calculator));
    assertEquals(21.4, panel.investmentAmount, 0);
    press(calculator, ViewIds.divideButton);
    // Dividing by the same coefficient returns to 10.7.
    assertEquals(10.7, panel.investmentAmount, 0);

    app.activity.onBackPressed();
    assertTrue(app.showing(LanterelFragment.class));
    // Leaving with back stores the amount as the last one used.
    assertEquals(10.7, AmountPrefs.getLastAmount(), 0);
  }

  private JsonObject event(String type) {
    for (JsonObject event : app.server.events) {
      // Returns the value object of the first posted event whose location contains the
      // preset-change path and whose type matches, or null until one arrives.
      if (String.valueOf(event.get("location")).contains("/o-presets/tr-change")
          && event.getAsJsonObject("value").get("investment_presets_type").getAsString().equals(type)) {
        return event.getAsJsonObject("value");
      }
    }
    return null;
  }

  @Test
  public void presetsAndRecentAmountsSetTheAmountAndAreRemembered() throws Exception {
    CalculatorFragment calculator = open();
    // The first time, the presets open by themselves.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    assertEquals(View.VISIBLE, calculator.getView().findViewById(ViewIds.extraContainer).getVisibility());
    // Ten presets for a 10000 balance with a deal minimum of 1.
    assertEquals(Arrays.asList("$50", "$100", "$200", "$400", "$800", "$1000", "$2000", "$3000", "$4000", "$5000"),
        listed(calculator));
    pick(calculator, "$200");
    // A preset sets the amount, closes the calculator and posts a "preset" event with the amount.
    assertEquals(200, panel.investmentAmount, 0);
    assertTrue(app.showing(LanterelFragment.class));
    Await.until(() -> event("preset") != null);
    assertEquals(200, event("preset").get("investment_amount").getAsDouble(), 0);

    // The panel stays open from now on; a typed amount joins the recent ones.
    calculator = open();
    assertEquals(View.VISIBLE, calculator.getView().findViewById(ViewIds.extraContainer).getVisibility());
    // Appends to the picked 200, so the amount becomes 2005.
    digit(calculator, "5");
    app.activity.onBackPressed();
    calculator = open();
    assertEquals("2005", field(calculator));
    press(calculator, ViewIds.primaryListButton);
    // The recent list puts the newest first: 2005, then 200.
    assertEquals(Arrays.asList("$2005", "$200"), listed(calculator));
    pick(calculator, "$200");
    assertEquals(200, panel.investmentAmount, 0);
    Await.until(() -> event("last_amount") != null);
    // The recent amounts stay the list shown.
    calculator = open();
    // Picking 200 again moves it to the front.
    assertEquals(Arrays.asList("$200", "$2005"), listed(calculator));

    // This area sets the amount to the whole balance, 10000, and closes the calculator.
    press(calculator, ViewIds.secondaryContainer);
    assertEquals(10000, panel.investmentAmount, 0);
    assertTrue(app.showing(LanterelFragment.class));
  }

  @Test
  public void presetsStayWithinTheBalanceAndTheDealLimits() throws Exception {
    // A minimum of 10: a preset below it is offered as the minimum, which the hint names.
    JsonObject usd = app.server.account.currency("USD");
    usd.addProperty("min_deal_amount", 10);
    usd.addProperty("max_deal_amount", 1500);
    // The currency change reaches the app through these subscriptions, so both must be in place
    // first.
    Await.until(() -> app.server.subscriptionCount("currency-updated") > 0 && app.server.subscriptionCount("balance-changed") > 0);
    app.server.account.updateCurrency(usd);
    Await.until(() -> AccountState.getCurrentCurrency().getMinDealAmount() == 10);
    // Each new InvestmentAmountOptions reads the limits in force when built. Every preset here
    // lies between the minimum 10 and the maximum 1500, and the highest is 750.
    assertEquals(Arrays.asList("$10", "$15", "$30", "$60", "$120", "$150", "$300", "$450", "$600", "$750"),
        new InvestmentAmountOptions().amountOptions);
    assertEquals("Min. $10", ((EditText) open().getView().findViewById(ViewIds.primaryField)).getHint().toString());
    app.activity.onBackPressed();

    // After a large amount the presets reach the whole balance, but not the maximum deal.
    usd.addProperty("min_deal_amount", 1);
    usd.addProperty("max_deal_amount", 20000);
    app.server.account.updateCurrency(usd);
    Await.until(() -> AccountState.getCurrentCurrency().getMinDealAmount() == 1);
    AmountPrefs.setLastAmount(5000);
    // With the last amount at 5000, the list tops out at 10000, the whole balance, which is still
    // below the 20000 maximum.
    assertEquals(Arrays.asList("$100", "$200", "$400", "$500", "$1000", "$2000", "$2500", "$4000", "$5000", "$10000"),
        new InvestmentAmountOptions().amountOptions);
    app.server.account.balances.set(app.user, Balances.PRACTICE, 50000);
    balanceIs(50000);
    // At a balance of 50000, with the last amount still 5000, the lowest preset moves from 100 to
    // 200. The top stays 10000, and there are nine entries.
    assertEquals(Arrays.asList("$200", "$400", "$800", "$1000", "$2000", "$4000", "$5000", "$8000", "$10000"),
        new InvestmentAmountOptions().amountOptions);

    // With no balance yet the calculator leaves at once and shows nothing.
    AccountState.selectedAccount = null;
    Thread.sleep(260);
    panel.viewHolder.amountButton.performClick();
    assertTrue(app.showing(LanterelFragment.class));
    // The calculator leaves at once, so the root fragment container is left with no children.
    assertEquals(0, ((ViewGroup) app.activity.findViewById(R.id.rootFragment)).getChildCount());
  }
}
