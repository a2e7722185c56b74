package app.transactions;

import com.cytezo.R;

import app.screen.Screen;

import app.services.UiUtils;

import app.web.WebFragment;

import endpoints.ApiUrls;

/**
 * Builds the web screen for the operation history page; its URL is resolved once when the
 * class loads.
 */
public class TransactionsNav {
    public static final String historyPath =  ApiUrls.siteUrl("transactions");

    public static Screen operationHistory(){
        String title = UiUtils.getString(R.string.operation_history);
        return WebFragment.newInstance(historyPath, title);
    }
}
