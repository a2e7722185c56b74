/*
 * Runs the account menu inside a signed-in app under Robolectric and checks what it shows and
 * where each control leads. Every test starts in the trade room and opens the menu through
 * openMenu. Effects on the back end are read from the app's server object, which records request
 * counts, sessions and logged events. The logout test also checks the stored selection and chart
 * asset, and the verification test feeds deliberately unknown values through the real fetch.
 */
package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.chart.ChartPrefs;
import app.kyc.entry.VerificationLevelInfo;
import app.resources.ids.DrawableResIds;
import app.screen.Screen;
import app.verification.api.VerificationInitRequests;
import app.web.WebFragment;
import app.web.screens.SignInWebFragment;
import com.cytezo.core.api.requests.bus.kyc.entry.KycStepType;
import com.cytezo.core.api.requests.bus.kyc.entry.VerificationLevelIndicator;
import account.SelectedBalanceStore;
import support.Await;
import support.RunningApp;

/**
 * The account menu, opened from the trade room's Menu button.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountMenuTest {
  private RunningApp app;

  @Before
  public void setUp() throws Exception {
    // The user is signed in before the trade room opens, so the menu can show that user's name, id
    // and balance.
    app = new RunningApp().signedIn();
    app.tradeRoom();
  }

  @After
  public void tearDown() throws Exception {
    app.close();
  }

  /**
   * The holder is built from the top screen's view only after the wait, because before
   * AccountFragment shows, the top screen is still the trade room.
   */
  private AccountViewHolder openMenu() throws InterruptedException {
    app.tradeRoom().binding.menuButton.performClick();
    Await.onMain(() -> app.showing(AccountFragment.class));
    return new AccountViewHolder(app.activity.top().getView());
  }

  @Test
  public void headerAvatarBannerAndButtonsOpenTheirScreens() throws Exception {
    AccountViewHolder menu = openMenu();
    assertEquals("Ann Lee", menu.userNameText.getText().toString());
    // Only the ending is checked, so any amount or prefix before the user id passes.
    assertTrue(menu.balanceText.getText().toString().endsWith(String.valueOf(app.user.id)));
    // The version text joins the version name and code, here 1.0.3 and 88 in parentheses.
    assertEquals("App version 1.0.3 (88)", menu.appVersionText.getText().toString());
    // Of the e-mail and profile steps the profile comes first.
    Await.onMain(() -> menu.menuBanner.getVisibility() == View.VISIBLE);
    assertEquals("Fill in your profile", menu.menuBanner.getText().toString());
    // The avatar's image is not found, so the placeholder is shown.
    Await.onMain(() -> menu.avatarImage.getDrawable() != null);
    assertEquals(DrawableResIds.avatarPlaceholderId, shadowOf(menu.avatarImage.getDrawable()).getCreatedFromResId());
    // Exactly one request for the avatar file means the missing image is not retried.
    assertEquals(1, app.server.requestCount("/avatars/" + app.user.id + ".png"));

    // pages[i] is the path suffix expected for buttons[i]. For example, i = 1 clicks
    // withdrawButton and expects a tag ending in frontend/withdrawal/, and i = 4 clicks the banner
    // and expects verification/.
    String[] pages = {"frontend/build", "frontend/withdrawal/", "transactions", "profile", "verification/"};
    for (int i = 0; i < pages.length; i++) {
      // Round 0 reuses the menu opened above. Every later round must reopen it, because the
      // previous click closed the menu and back brought a new trade room.
      AccountViewHolder holder = i == 0 ? menu : openMenu();
      View[] buttons = {holder.depositButton, holder.withdrawButton, holder.balanceHistoryButton,
          holder.profileButton, holder.menuBanner};
      buttons[i].performClick();
      Screen top = app.activity.top();
      // The tag is passed as the failure message, so a wrong screen names itself.
      assertTrue(top.getTag(), top instanceof WebFragment && top.getTag().endsWith(pages[i]));
      WebView page = ((WebFragment) top).binding.webView;
      // The URL the WebView last loaded must equal the screen's path extra, so the page actually
      // requested is the one the screen was opened for.
      assertEquals(top.getExtra("path"), shadowOf(page).getLastLoadedUrl());
      // The menu is closed and the web screen takes the trade room's place, the splash shown
      // until its page loads; back brings a new trade room.
      assertEquals(1, app.activity.screens.size());
      assertTrue(app.splashShown());
      // Back returns to a trade room, which the next openMenu needs to find its Menu button.
      app.activity.onBackPressed();
    }
    // Events arrive asynchronously, so this polls until at least five events with an /o-menu/
    // location are logged, as many as the buttons clicked above.
    Await.until(() -> app.server.events.stream()
        .filter(event -> String.valueOf(event.get("location")).contains("/o-menu/")).count() >= 5);

    openMenu().termsLink.performClick();
    // The terms link leaves the app: it starts a VIEW intent instead of pushing a screen.
    Intent browser = shadowOf(app.activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, browser.getAction());
    // The URL has no prefix between the base URL and terms, and regulated is false for this user.
    assertEquals(app.server.baseUrl() + "terms?regulated=false", browser.getDataString());
  }

  @Test
  public void logoutAfterConfirmingClearsStateSendsLogoutAndRecreates() throws Exception {
    // Both stores get non-default values first, so the -1 checks below prove that logout reset
    // them rather than reading untouched defaults.
    SelectedBalanceStore.setSelectedBalanceId(42);
    ChartPrefs.setAssetId(7);
    openMenu().logoutButton.performClick();
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Idling the main looper runs the work posted by the confirm click before the stores are read.
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals(-1, SelectedBalanceStore.getSelectedBalanceId());
    assertEquals(-1, ChartPrefs.getAssetId(-1));
    Await.until(() -> app.server.requestCount("/api/v1.0/logout") == 1 && app.server.sessions.isEmpty());
    // The activity is made again, and with the session ended it shows the sign-in page.
    Await.onMain(() -> app.controller.get() != app.activity);
    // app.activity is pointed at the new instance, so the sign-in check looks at the recreated
    // activity and not at the one logout replaced.
    app.activity = app.controller.get();
    Await.onMain(() -> app.showing(SignInWebFragment.class));
  }

  @Test
  public void unknownVerificationValuesReadAsUnknownAndHideTheBanner() throws Exception {
    // The server's copy is edited before the fetch, so the app parses an indicator and a second
    // step id that it has no constants for.
    JsonObject level = app.server.account.verificationLevel(app.user);
    level.addProperty("level_indicator", "brand_new");
    level.getAsJsonArray("required_steps").get(1).getAsJsonObject().addProperty("step_id", "selfie");

    VerificationLevelInfo info = Await.value(VerificationInitRequests.fetchInitData()).verificationLevelData;
    assertSame(VerificationLevelIndicator.UNKNOWN, info.levelIndicator);
    assertSame(KycStepType.UNKNOWN, info.requiredSteps.get(1).stepType);
    // A next step is still found, so a hidden banner below comes from applyVerificationLevel
    // itself and not from a missing step.
    assertNotNull(info.findNextStep());

    AccountViewHolder menu = openMenu();
    ((AccountFragment) app.activity.top()).applyVerificationLevel(menu.menuBanner, info);
    assertEquals(View.GONE, menu.menuBanner.getVisibility());
  }
}
