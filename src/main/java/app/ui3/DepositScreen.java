/*
 * Deposit screen: a WebFragment subclass opened on the billing frontend build path and titled with
 * the deposit string. After the parent builds the view, it insets the web view by a margin
 * dimension on all four sides. It also sets the root's background color.
 */
package app.ui3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytezo.R;

import app.screen.Screen;

import app.services.UiUtils;

import app.web.WebFragment;

import endpoints.ApiUrls;

public class DepositScreen extends WebFragment {
    public static final String FRONTEND_PATH = ApiUrls.billingUrl("frontend/build");

    public static Screen newInstance() {
        final String title = UiUtils.getContext().getString(R.string.deposit);
        return WebFragment.putWebArgs(new DepositScreen(), FRONTEND_PATH, title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        final View view = super.onCreateView(inflater, container);
        // The int cast truncates the dimension to whole pixels, so 12.75 becomes 12.
        final int margin = (int) UiUtils.getDimension(R.dimen.deposit_margin);
        final var params = (ViewGroup.MarginLayoutParams) binding.webView.getLayoutParams();
        params.setMargins(margin, margin, margin, margin);

        binding.root.setBackgroundColor(UiUtils.getColor(R.color.webview_background));
        return view;
    }
}
