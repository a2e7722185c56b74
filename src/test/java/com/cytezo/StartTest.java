/*
 * Tests the app's start: a kept session opens the trade room and stores a login token; a new user
 * gets the sign-in page, the splash hiding once it loads, and the new session kept after sign-up.
 * A refused country shows the server's message and an unreachable server the generic one, both
 * with no screen opened. The splash's bottom padding also follows rotation. Each test builds its
 * own RunningApp and closes it afterwards.
 */
package com.cytezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.web.screens.SignInWebFragment;
import auth.session.AutoLoginStore;
import com.cytezo.core.api.RequestManager;
import endpoints.ApiUrls;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import support.Await;
import support.RunningApp;

/**
 * The start: LightApp, the splash and the login chain's outcomes.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
  private RunningApp app;

  @After
  public void tearDown() throws Exception {
    app.close();
  }

  /**
   * Reads the text the launch splash currently shows.
   */
  private String splashMessage() {
    return app.activity.views.launchSplashView.messageView.getText().toString();
  }

  @Test
  public void keptSessionOpensTheTradeRoom() throws Exception {
    app = new RunningApp().signedIn();
    assertTrue(app.splashShown());
    app.tradeRoom();
    // The trade room must be the only screen on the stack.
    assertEquals(1, app.activity.screens.size());
    // The session is kept for later with a login token.
    assertFalse(AutoLoginStore.getAutologinToken().isEmpty());
  }

  @Test
  public void newUserGetsTheSignInPageOnceItHasLoadedAndKeepsTheNewSession() throws Exception {
    app = new RunningApp().start();
    Await.onMain(() -> app.showing(SignInWebFragment.class));
    WebView page = ((SignInWebFragment) app.activity.top()).binding.webView;
    // The page address is set asynchronously, so the test waits until one has been loaded; it must
    // be the registration frame carrying a touch_id parameter.
    Await.onMain(() -> shadowOf(page).getLastLoadedUrl() != null);
    String url = shadowOf(page).getLastLoadedUrl();
    assertTrue(url, url.startsWith(ApiUrls.siteUrl("lp/regframe-01-example-app-nosocials") + "?touch_id="));
    assertTrue(app.splashShown());
    shadowOf(page).getWebViewClient().onPageFinished(page, url);
    assertFalse(app.splashShown());

    // Signing up, as the web view loads the page: its cookie is kept and it goes on to the trade
    // room.
    Response response = new OkHttpClient.Builder().followRedirects(false).build()
        .newCall(new Request.Builder().url(url).build()).execute();
    CookieManager.getInstance().setCookie(url, response.header("Set-Cookie"));
    shadowOf(page).getWebViewClient().onPageStarted(page, response.header("Location"), null);
    String ssid = RequestManager.getInstance().getSsid();
    assertTrue(ssid, app.server.sessions.containsKey(ssid));
    app.tradeRoom();
  }

  @Test
  public void refusedCountryShowsTheServersMessageOnTheSplash() throws Exception {
    app = new RunningApp();
    app.user.refusal = "Trading is not available in your country";
    // A stored session the server no longer accepts, and a saved login token.
    RequestManager.getInstance().setSsid("expired");
    app.server.tokens.put("token-1", app.user);
    AutoLoginStore.saveAutologinToken("token-1");
    app.start();
    Await.onMain(() -> splashMessage().equals("Trading is not available in your country"));
    assertTrue(app.splashShown());
    assertTrue(app.activity.screens.isEmpty());
  }

  @Test
  public void anErrorShowsTheGenericMessage() throws Exception {
    app = new RunningApp();
    // Closing the server first makes the start's requests fail, which must show the generic
    // message with the progress view hidden.
    app.server.close();
    app.start();
    Await.onMain(() -> splashMessage().equals("An unknown error occurred, try again later"));
    assertEquals(View.GONE, app.activity.views.launchSplashView.progressView.getVisibility());
    assertTrue(app.activity.screens.isEmpty());
  }

  @Test
  public void rotationLaysTheSplashOutAgain() throws Exception {
    app = new RunningApp();
    app.server.close();
    app.start();
    View splash = app.activity.views.launchSplashView;
    // In portrait the splash pads its bottom by the navigation bar's height, in landscape by
    // nothing, and each configuration change must lay it out again.
    int bar = app.activity.views.getNavigationBarHeight();
    assertTrue(bar > 0);
    assertEquals(bar, splash.getPaddingBottom());
    RuntimeEnvironment.setQualifiers("+land");
    app.controller.configurationChange();
    assertEquals(0, splash.getPaddingBottom());
    RuntimeEnvironment.setQualifiers("+port");
    app.controller.configurationChange();
    assertEquals(bar, splash.getPaddingBottom());
  }
}
