package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import app.chart.ChartPrefs;
import app.kyc.entry.VerificationLevelInfo;
import app.resources.ids.FlagResIds;
import app.screen.Screen;
import app.support.RequestUrls;
import app.verification.api.VerificationInitRequests;
import app.web.WebFragment;
import backend.BackendServer;
import backend.User;
import com.cytezo.core.api.requests.bus.kyc.entry.KycStepType;
import com.cytezo.core.api.requests.bus.kyc.entry.VerificationLevelIndicator;
import account.SelectedBalanceStore;
import support.Await;
import support.ScreenHost;
import support.StandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountMenuTest {
  private BackendServer server;
  private User user;
  private ActivityController<ScreenHost> controller;
  private ScreenHost host;

  @Before
  public void setUp() throws Exception {
    server = StandIn.start();
    user = server.addUser("Ann", "Lee");
    StandIn.connect(server, user, "test");
    controller = ScreenHost.start();
    host = controller.get();
    host.push(new Screen() {
    });
  }

  @After
  public void tearDown() throws Exception {
    StandIn.disconnect(server, "test");
  }

  private AccountViewHolder openMenu() {
    host.push(AccountFragment.create());
    return new AccountViewHolder(host.top().getView());
  }

  @Test
  public void headerAvatarBannerAndButtonsOpenTheirScreens() throws Exception {
    AccountViewHolder menu = openMenu();
    assertEquals("Ann Lee", menu.userNameText.getText().toString());
    assertTrue(menu.balanceText.getText().toString().endsWith(String.valueOf(user.id)));
    assertEquals("App version 1.0.3 (88)", menu.appVersionText.getText().toString());
    // Of the e-mail and profile steps the profile comes first.
    Await.onMain(() -> menu.menuBanner.getVisibility() == View.VISIBLE);
    assertEquals("Fill in your profile", menu.menuBanner.getText().toString());
    // The avatar's image is not found, so the placeholder is shown.
    Await.onMain(() -> menu.avatarImage.getDrawable() != null);
    assertEquals(FlagResIds.flagId, shadowOf(menu.avatarImage.getDrawable()).getCreatedFromResId());
    assertEquals(1, server.requestCount("/avatars/" + user.id + ".png"));

    String[] pages = {"frontend/build", "frontend/withdrawal/", "transactions", "profile", "verification/"};
    for (int i = 0; i < pages.length; i++) {
      AccountViewHolder holder = i == 0 ? menu : openMenu();
      View[] buttons = {holder.depositButton, holder.withdrawButton, holder.balanceHistoryButton,
          holder.profileButton, holder.menuBanner};
      buttons[i].performClick();
      Screen top = host.top();
      assertTrue(top.getTag(), top instanceof WebFragment && top.getTag().endsWith(pages[i]));
      WebView page = ((WebFragment) top).binding.webView;
      assertEquals(top.getExtra("path"), shadowOf(page).getLastLoadedUrl());
      // The screens above the bottom one are closed and the web screen takes the bottom's place.
      assertEquals(1, host.getScreens().size());
      assertEquals(i + 1, host.stops);
      host.pop(top);
    }
    Await.until(() -> server.events.size() >= 5);

    openMenu().termsLink.performClick();
    Intent browser = shadowOf(host).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, browser.getAction());
    assertEquals(RequestUrls.buildUrl(false), browser.getDataString());
  }

  @Test
  public void logoutAfterConfirmingClearsStateSendsLogoutAndRecreates() throws Exception {
    SelectedBalanceStore.setSelectedBalanceId(42);
    ChartPrefs.setAssetId(7);
    openMenu().logoutButton.performClick();
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals(-1, SelectedBalanceStore.getSelectedBalanceId());
    assertEquals(-1, ChartPrefs.getAssetId(-1));
    Await.until(() -> server.requestCount("/api/v1.0/logout") == 1);
    Await.onMain(() -> controller.get() != host);
    assertNotSame(host, controller.get());
  }

  @Test
  public void unknownVerificationValuesReadAsUnknownAndHideTheBanner() throws Exception {
    JsonObject level = server.account.verificationLevel(user);
    level.addProperty("level_indicator", "brand_new");
    level.getAsJsonArray("required_steps").get(1).getAsJsonObject().addProperty("step_id", "selfie");

    VerificationLevelInfo info = Await.value(VerificationInitRequests.fetchInitData()).verificationLevelData;
    assertSame(VerificationLevelIndicator.UNKNOWN, info.levelIndicator);
    assertSame(KycStepType.UNKNOWN, info.requiredSteps.get(1).stepType);
    assertNotNull(info.findNextStep());

    AccountViewHolder menu = openMenu();
    ((AccountFragment) host.top()).applyVerificationLevel(menu.menuBanner, info);
    assertEquals(View.GONE, menu.menuBanner.getVisibility());
  }
}
