/*
 * Overlay screen for support that inflates SupportViews and wires the title, FAQ and contact
 * items. The title goes back. The FAQ item logs the tap and pushes the FAQ screen from
 * AppServices. The contact item tries to open a mailto link to the support address, and if nothing
 * opens it, copies the address and shows a confirmation. One SupportAnalytics instance is shared
 * by the FAQ and contact handlers.
 */
package app.balance.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.resids.MenuResIds;
import app.screen.OverlayScreen;
import app.screen.Screen;
import app.services.AppServices;
import app.services.UiUtils;
import app.ui.DelegatingClickListener;
import app.util2.IntentHelper;
import app.util2.SystemUtil;

public class SupportFragment extends OverlayScreen {

    public static Screen create() {
        Screen screen = new SupportFragment();
        screen.setTag("support");
        return screen;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        final SupportViews view = SupportViews.inflate(inflater, container);
        final SupportAnalytics analytics = new SupportAnalytics();

        // The title only navigates back; the FAQ item opens the FAQ screen.
        view.titleItem.setOnClickListener(new DelegatingClickListener(this::onTitleClicked));
        view.faqItem.setOnClickListener(new DelegatingClickListener(v -> onFaqClicked(analytics, v)));
        view.contactItem.setOnClickListener(new DelegatingClickListener(v -> onContactClicked(analytics, v)));

        return view.root;
    }

    private void onTitleClicked(View v) {
        navigateBack();
    }

    private void onFaqClicked(SupportAnalytics analytics, View v) {
        analytics.trackFaqClick();
        push(AppServices.getScreens().getFaqScreen());
    }

    private void onContactClicked(SupportAnalytics analytics, View v) {
        final String emailAddress = getResString(MenuResIds.supportEmailId);
        // Example: an address value x becomes the link "mailto:x".
        final String link = String.format("mailto:%s", emailAddress);
        final boolean isOpened = IntentHelper.openLink(getHost(), link);

        // No mail app: copy the address and tell the user
        if (!isOpened && SystemUtil.copyToClipboard("E-mail", emailAddress)) {
            UiUtils.showMessage(getResString(MenuResIds.emailCopiedId));
        }
        analytics.trackContactClick();
    }
}
