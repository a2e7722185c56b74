/*
 * Hosts a sign-in web page. onCreateView builds the binding, clears the web view, attaches the
 * page, chrome and download clients, applies settings, sets cookies for the site URL, and
 * registers the screen as a toggle listener. onToggled then loads the registration frame with the
 * saved tracking parameters appended as a query. onDestroyView unregisters the listener.
 */
package app.web.screens;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytezo.core.api.RequestManager;
import com.cytezo.system.AppPref;

import app.screen.Screen;

import app.services.AppServices;
import app.services.ToggleCallback;

import app.web.ChromeClient;
import app.web.DownloadHandler;
import app.web.Navigator;
import app.web.WebViewUtils;

import endpoints.ApiUrls;

/**
 * Sign-in web screen; the page is loaded only when a toggle callback arrives, not on creation.
 */
public class SignInWebFragment extends Screen implements ToggleCallback{
  public WebScreenBinding binding;

  /**
   * Builds the screen with a fixed tag and no other setup; nothing is loaded until the view exists
   * and a toggle arrives.
   */
  public static Screen newSignInScreen() {
    Screen screen = new SignInWebFragment();
    screen.setTag("web_deposit");
    return screen;
  }

  @Override
  public boolean handleBack() {
    // Consumes back presses while the web view has history; returning false lets the host handle
    // the press.
    if (binding.webView.canGoBack()) {
      binding.webView.goBack();
      return true;
    } else {
      return false;
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container) {
    binding = WebScreenBinding.inflate(inflater, container);
    WebViewUtils.clearWebView(binding.webView);
    // The page client receives a Navigator for this screen, so it can go back once the session
    // cookie appears.
    WebViewUtils.attachClients(binding.webView, new SsidCookieWebViewClient(new Navigator(this)), new ChromeClient(
        binding.root, getHost()), new DownloadHandler(getHost()));
    WebViewUtils.applySettings(binding.webView.getSettings());
    WebViewUtils.setCookies(ApiUrls.getSiteUrl(), true);
    // Registration comes last, after the binding exists, because onToggled writes to
    // binding.webView.
    AppServices.getListenerRegistry().addListener(this);
    return binding.root;
  }

  @Override
  public void onDestroyView() {
    // Pairs with addListener in onCreateView, so later toggles stop loading pages into this
    // screen's web view.
    AppServices.getListenerRegistry().removeListener(this);
  }

  @Override
  public void onToggled(boolean hasAttribution) {
    // The query comes from the saved app parameters; the attribution flag itself is not used.
    String url = RequestManager.appendQuery(
        ApiUrls.siteUrl("lp/regframe-01-example-app-nosocials"),
        RequestManager.toQueryString(AppPref.getTrackingParams()));
    binding.webView.loadUrl(url);
  }
}
