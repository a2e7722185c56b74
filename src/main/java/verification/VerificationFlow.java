/*
 * Opens the site's verification page in a web screen titled with the verification_flow string; the
 * URL is built once, when the class loads.
 */
package verification;

import com.cytezo.R;

import app.screen.Screen;
import app.services.UiUtils;
import app.web.WebFragment;

import endpoints.ApiUrls;

public class VerificationFlow {
    public static final String verificationPath = ApiUrls.siteUrl("verification/");

    public static Screen verificationFlow() {
        return WebFragment.newInstance(verificationPath, UiUtils.getString(R.string.verification_flow));
    }
}
