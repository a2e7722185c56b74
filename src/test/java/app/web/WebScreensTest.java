package app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import app.screen.Screen;
import app.services.AppServices;
import app.web.screens.WebDepositFragment;
import backend.BackendServer;
import backend.User;
import com.cytezo.core.api.RequestManager;
import endpoints.ApiUrls;
import startup.AppsFlyerHelper;
import support.ScreenHost;
import support.StandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = WebScreensTest.ShadowFileChooserParams.class)
public class WebScreensTest {
  /**
   * Robolectric has no web view provider to read a file chooser's result: the chosen file, as
   * the provider gives it.
   */
  @Implements(WebChromeClient.FileChooserParams.class)
  public static class ShadowFileChooserParams {
    @Implementation
    protected static Uri[] parseResult(int resultCode, Intent data) {
      return resultCode == Activity.RESULT_OK && data != null && data.getData() != null ? new Uri[]{data.getData()} : null;
    }
  }

  private BackendServer server;
  private ScreenHost host;
  private String ssid;

  @Before
  public void setUp() throws Exception {
    server = StandIn.start();
    User user = server.addUser("Ann", "Lee");
    ssid = server.signIn(user);
    RequestManager.getInstance().setSsid(ssid);
    host = ScreenHost.start().get();
    host.push(new Screen() {
    });
  }

  @After
  public void tearDown() throws Exception {
    server.close();
  }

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

  private WebFragment openProfile() {
    host.push(AppServices.getTheme().getProfileScreen());
    return (WebFragment) host.top();
  }

  @Test
  public void webScreenSetsCookiesHandsSchemesOutReturnsFilesAndWalksBack() {
    WebFragment screen = openProfile();
    WebView webView = screen.binding.webView;
    String cookies = CookieManager.getInstance().getCookie(ApiUrls.getSiteUrl());
    for (String cookie : new String[]{"iqlite=true", "platform=145", "ssid=" + ssid}) {
      assertTrue(cookies, cookies.contains(cookie));
    }
    assertTrue(webView.getSettings().getJavaScriptEnabled() && webView.getSettings().getDomStorageEnabled());

    WebViewClient client = shadowOf(webView).getWebViewClient();
    client.onPageFinished(webView, ApiUrls.euUrl("profile"));
    client.onPageFinished(webView, ApiUrls.euUrl("profile"));
    assertEquals(1, host.starts);
    ShadowActivity activity = shadowOf(host);
    for (String url : new String[]{"tel:123", "market://details?id=x", "intent:#Intent;action=android.intent.action.DIAL;end"}) {
      assertTrue(url, client.shouldOverrideUrlLoading(webView, request(url)));
      Intent intent = activity.getNextStartedActivity();
      assertTrue(url, intent.getAction().equals(Intent.ACTION_DIAL) || url.equals(intent.getDataString()));
    }
    assertFalse(client.shouldOverrideUrlLoading(webView, request(ApiUrls.euUrl("faq"))));
    assertNull(activity.getNextStartedActivity());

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
    assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, callback, params));
    Intent chooser = activity.getNextStartedActivityForResult().intent;
    Uri file = Uri.parse("content://files/passport.png");
    activity.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
    assertEquals(file, chosen[0][0]);

    // The user follows a link on the page.
    shadowOf(webView).pushEntryToHistory(ApiUrls.euUrl("profile"));
    shadowOf(webView).pushEntryToHistory(ApiUrls.euUrl("profile/edit"));
    host.onBackPressed();
    assertSame(screen, host.top());
    assertEquals(1, shadowOf(webView).getGoBackInvocations());
    host.onBackPressed();
    assertEquals(1, host.getScreens().size());
  }

  @Test
  public void aLanterelAddressClosesTheWebScreen() {
    WebFragment screen = openProfile();
    WebView webView = screen.binding.webView;
    shadowOf(webView).getWebViewClient().onPageStarted(webView, ApiUrls.euUrl("lanterel?from=profile"), null);
    assertEquals(1, host.getScreens().size());

    openProfile().binding.closeButton.performClick();
    assertEquals(1, host.getScreens().size());
  }

  @Test
  public void signInPageLoadsAfterTheToggleAndKeepsTheNewSession() throws Exception {
    RequestManager.getInstance().setSsid("");
    host.push(WebDepositFragment.newWebDepositScreen());
    WebDepositFragment screen = (WebDepositFragment) host.top();
    WebView webView = screen.binding.webView;
    assertNull(shadowOf(webView).getLastLoadedUrl());

    AppsFlyerHelper.init(host.getApplication(), ScreenHost.toggle);
    shadowOf(Looper.getMainLooper()).idle();
    String page = shadowOf(webView).getLastLoadedUrl();
    assertTrue(page, page.startsWith(ApiUrls.euUrl("lp/regframe-01-example-app-nosocials") + "?touch_id="));

    // The page, as the web view loads it: its cookie is kept and it goes on to the trade room.
    Response response = new OkHttpClient.Builder().followRedirects(false).build()
        .newCall(new okhttp3.Request.Builder().url(page).build()).execute();
    CookieManager.getInstance().setCookie(page, response.header("Set-Cookie"));
    shadowOf(webView).getWebViewClient().onPageStarted(webView, response.header("Location"), null);

    String newSsid = RequestManager.getInstance().getSsid();
    assertTrue(newSsid, server.sessions.containsKey(newSsid));
    assertEquals(1, host.getScreens().size());
  }
}
