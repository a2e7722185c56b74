/*
 * Robolectric tests that drive a signed-in app from the trade room's menu to the profile web
 * screen. They check the cookies it sets, the splash hiding on page load, non-web links handed to
 * other activities, a file chooser's result reaching the page, back navigation through the page
 * history, the language cookie, and a lanterel address closing the screen. Each test gets its own
 * running app, closed afterwards. The file chooser shadow stands in for the provider that would
 * read the picked file.
 */
package app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import app.account.AccountFragment;
import app.account.AccountViewHolder;
import com.cytezo.core.api.RequestManager;
import endpoints.ApiUrls;
import support.Await;
import support.RunningApp;
import ui.lanterel.LanterelFragment;

/**
 * A web screen, the profile page opened from the trade room's menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebScreensTest.ShadowFileChooserParams.class)
public class WebScreensTest {
  /**
   * Robolectric has no web view provider to read a file chooser's result: the chosen file, as
   * the provider gives it.
   */
  @Implements(WebChromeClient.FileChooserParams.class)
  public static class ShadowFileChooserParams {
    @Implementation
    protected static Uri[] parseResult(int resultCode, Intent data) {
      // Yields the single picked Uri only when the result is OK and carries data; any other result
      // gives null, as a cancel would.
      return resultCode == Activity.RESULT_OK && data != null && data.getData() != null ? new Uri[]{data.getData()} : null;
    }
  }

  private RunningApp app;

  @Before
  public void setUp() throws Exception {
    app = new RunningApp().signedIn();
  }

  @After
  public void tearDown() throws Exception {
    app.close();
  }

  /**
   * Builds the request shouldOverrideUrlLoading sees when a user taps a link: a main-frame GET
   * with a gesture, no redirect and no headers.
   */
  private static WebResourceRequest request(String url) {
    return new WebResourceRequest() {
      @Override
      public Uri getUrl() {
        return Uri.parse(url);
      }

      @Override
      public boolean isForMainFrame() {
        return true;
      }

      @Override
      public boolean isRedirect() {
        return false;
      }

      @Override
      public boolean hasGesture() {
        return true;
      }

      @Override
      public String getMethod() {
        return "GET";
      }

      @Override
      public Map<String, String> getRequestHeaders() {
        return null;
      }
    };
  }

  /**
   * Opening the menu waits on the main thread for the account screen before tapping profile; the
   * cast fails if any other screen ends up on top.
   */
  private WebFragment openProfile() throws InterruptedException {
    app.tradeRoom().binding.menuButton.performClick();
    Await.onMain(() -> app.showing(AccountFragment.class));
    new AccountViewHolder(app.activity.top().getView()).profileButton.performClick();
    return (WebFragment) app.activity.top();
  }

  @Test
  public void webScreenSetsCookiesHandsSchemesOutReturnsFilesAndWalksBack() throws Exception {
    WebFragment screen = openProfile();
    WebView webView = screen.binding.webView;
    // The cookies must be on the site address the page loads from, and the ssid one has to match
    // the session RequestManager holds.
    String cookies = CookieManager.getInstance().getCookie(ApiUrls.getSiteUrl());
    for (String cookie : new String[]{"iqlite=true", "platform=145", "ssid=" + RequestManager.getInstance().getSsid()}) {
      assertTrue(cookies, cookies.contains(cookie));
    }
    assertTrue(webView.getSettings().getJavaScriptEnabled() && webView.getSettings().getDomStorageEnabled());

    // The splash shows until the page has loaded.
    assertTrue(app.splashShown());
    // The shadow returns the client the screen installed, so calling onPageFinished by hand stands
    // in for the page finishing its load.
    WebViewClient client = shadowOf(webView).getWebViewClient();
    client.onPageFinished(webView, ApiUrls.siteUrl("profile"));
    assertFalse(app.splashShown());
    ShadowActivity activity = shadowOf(app.activity);
    // Each non-web scheme must be claimed (true) and start an activity: the intent: address is
    // parsed into its DIAL action, while the others carry the address itself as data.
    for (String url : new String[]{"tel:123", "market://details?id=x", "intent:#Intent;action=android.intent.action.DIAL;end"}) {
      assertTrue(url, client.shouldOverrideUrlLoading(webView, request(url)));
      Intent intent = activity.getNextStartedActivity();
      assertTrue(url, intent.getAction().equals(Intent.ACTION_DIAL) || url.equals(intent.getDataString()));
    }
    // A site address returns false, so the web view loads it itself and no activity is started.
    assertFalse(client.shouldOverrideUrlLoading(webView, request(ApiUrls.siteUrl("faq"))));
    assertNull(activity.getNextStartedActivity());

    // A one-element array lets the lambda store the result it receives.
    Uri[][] chosen = new Uri[1][];
    ValueCallback<Uri[]> callback = uris -> chosen[0] = uris;
    WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
      @Override
      public Intent createIntent() {
        return new Intent(Intent.ACTION_GET_CONTENT).setType("*/*");
      }

      @Override
      public int getMode() {
        return MODE_OPEN;
      }

      @Override
      public String[] getAcceptTypes() {
        return new String[]{"*/*"};
      }

      @Override
      public boolean isCaptureEnabled() {
        return false;
      }

      @Override
      public CharSequence getTitle() {
        return null;
      }

      @Override
      public String getFilenameHint() {
        return null;
      }
    };
    // Returning true means the screen keeps the callback; the chooser intent is started for a
    // result, and receiveResult feeds the picked Uri back through the shadowed parseResult into
    // the callback.
    assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, callback, params));
    Intent chooser = activity.getNextStartedActivityForResult().intent;
    Uri file = Uri.parse("content://files/passport.png");
    activity.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
    assertEquals(file, chosen[0][0]);

    // The user follows a link on the page.
    shadowOf(webView).pushEntryToHistory(ApiUrls.siteUrl("profile"));
    shadowOf(webView).pushEntryToHistory(ApiUrls.siteUrl("profile/edit"));
    app.activity.onBackPressed();
    assertSame(screen, app.activity.top());
    assertEquals(1, shadowOf(webView).getGoBackInvocations());
    // Back from its first page brings a new trade room.
    app.activity.onBackPressed();
    assertTrue(app.showing(LanterelFragment.class));
  }

  @Test
  @Config(qualifiers = "ko-rKR")
  public void aKoreanDeviceSendsTheKoreanLanguageCookie() throws Exception {
    openProfile();
    assertTrue(CookieManager.getInstance().getCookie(ApiUrls.getSiteUrl()).contains("lang=ko_KR"));
  }

  @Test
  public void aLanterelAddressClosesTheWebScreen() throws Exception {
    WebFragment screen = openProfile();
    WebView webView = screen.binding.webView;
    // The screen must close as soon as a lanterel page starts loading, even with a query string,
    // before it finishes.
    shadowOf(webView).getWebViewClient().onPageStarted(webView, ApiUrls.siteUrl("lanterel?from=profile"), null);
    assertTrue(app.showing(LanterelFragment.class));

    // A fresh profile screen's close button also returns to the trade room.
    openProfile().binding.closeButton.performClick();
    assertTrue(app.showing(LanterelFragment.class));
  }
}
