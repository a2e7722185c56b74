/*
 * Builds the FAQ screen, a WebFragment that loads the site's faq page under the account title
 * string.
 */
package app.help;

import com.cytezo.R;

import app.screen.Screen;

import app.services.UiUtils;

import app.web.WebFragment;

import endpoints.ApiUrls;

public class FaqScreen {
    public static final String FAQ_PATH = ApiUrls.siteUrl("faq");

    public static Screen create() {
        return WebFragment.newInstance(FAQ_PATH, UiUtils.getString(R.string.account));
    }
}
