package app.withdrawal;

import com.cytezo.R;

import app.screen.Screen;

import app.services.UiUtils;

import app.web.WebFragment;

import endpoints.ApiUrls;

/**
 * Opens the billing withdrawal page in a WebFragment titled with the withdrawal string. The URL is
 * computed once, when the class loads.
 */
public class WithdrawalScreenFactory {
  public static final String withdrawalPath = ApiUrls.billingUrl("frontend/withdrawal/");

  public static Screen createWithdrawalScreen() {
    return WebFragment.newInstance(withdrawalPath, UiUtils.getString(R.string.withdrawal));
  }
}
