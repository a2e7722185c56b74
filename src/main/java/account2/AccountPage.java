/*
 * Builds the account screen as a web fragment that loads the site's profile address and uses the
 * localized account string as its title.
 */
package account2;

import com.cytezo.R;

import app.screen.Screen;
import app.services.UiUtils;
import app.web.WebFragment;
import endpoints.ApiUrls;

public class AccountPage {

    public static Screen createAccountPage() {
        return WebFragment.newInstance(
                profileUrl,
                UiUtils.getString(R.string.account)
        );
    }

    public static final String profileUrl = ApiUrls.siteUrl("profile");

}
