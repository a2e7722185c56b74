/*
 * Shows the account menu overlay: views come from AccountViewHolder, and the user name, account id
 * and app version are filled in from AccountSettingsHolder.current and the app info. Every click
 * except the menu toggle goes to a MenuController, which tracks the event and then acts. Two
 * requests start after the views are wired: the verification data decides whether the menu banner
 * shows, and the avatar URL is loaded into the round avatar image. Both callbacks reach instance
 * methods through the static forward helpers and are registered with the screen through addTo.
 */
package app.account;

import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytezo.core.api.account.AccountSettings;
import com.cytezo.core.api.account.AccountSettingsHolder;
import com.cytezo.core.api.requests.bus.kyc.entry.VerificationLevelIndicator;
import com.squareup.picasso.Picasso;

import app.avatar.Avatar;

import app.callback.MainThreadCallback;

import app.kyc.entry.KycStep;
import app.kyc.entry.VerificationLevelInfo;
import app.kyc.entry.VerificationResponse;

import app.resources.ids.DrawableResIds;
import app.resources.ids.TextResIds;

import app.screen.OverlayScreen;
import app.screen.Screen;

import app.services.AppServices;

import app.ui.DelegatingClickListener;

import app.util.SpanBuilder;

import app.verification.api.VerificationInitRequests;

import auth.session.AuthRequests;

import ui.image.CircleTransformation;

public class AccountFragment extends OverlayScreen {
    public static Screen create() {
        return new AccountFragment();
    }

    private void onMenuToggleClicked(View v) {
        navigateBack();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        final AccountViewHolder holder = AccountViewHolder.inflate(inflater, container);
        final MenuController controller = new MenuController(this, new MenuAnalytics());

        AccountSettings settings = AccountSettingsHolder.current;
        // Blank first and last names leave only the separating space, which trims to empty and
        // falls back to "User".
        String userName = String.format("%s %s", settings.firstName, settings.lastName);
        if (userName.trim().isEmpty()) {
            userName = "User";
        }
        holder.userNameText.setText(userName);

        SpanBuilder balanceSpanBuilder = new SpanBuilder();
        // The label is plain text, and only the account id appended after openSpan gets the accent
        // color, so the label reads normally followed by, say, 12345 in accent.
        holder.balanceText.setText(balanceSpanBuilder
                .append(getResString(TextResIds.accountIdLabelId))
                .openSpan(new ForegroundColorSpan(holder.getAccentColor()))
                .append(String.valueOf(settings.accountId))
                .build());

        String versionName = AppServices.getAppInfo().getVersionName();
        holder.appVersionText.setText(String.format("App version %s", versionName));

        // The toggle only navigates back; the other handlers go through the controller, so each
        // click is tracked before it acts.
        holder.menuToggle.setOnClickListener(new DelegatingClickListener(this::onMenuToggleClicked));
        holder.termsLink.setOnClickListener(new DelegatingClickListener(v -> controller.onTermsClicked()));
        holder.profileButton.setOnClickListener(new DelegatingClickListener(v -> controller.onProfileClicked()));
        holder.withdrawButton.setOnClickListener(new DelegatingClickListener(v -> controller.onWithdrawClicked()));
        holder.balanceHistoryButton.setOnClickListener(new DelegatingClickListener(v -> controller.onBalanceHistoryClicked()));
        holder.depositButton.setOnClickListener(new DelegatingClickListener(v -> controller.onDepositClicked()));
        holder.menuBanner.setOnClickListener(new DelegatingClickListener(v -> controller.onMenuBannerClicked()));
        holder.logoutButton.setOnClickListener(new DelegatingClickListener(v -> controller.onLogoutClicked()));

        // The banner keeps its inflated state until this response arrives; applyVerificationLevel
        // then sets it.
        VerificationInitRequests.fetchInitData().subscribe(new MainThreadCallback<VerificationResponse>() {
            @Override
            public void onResult(VerificationResponse verificationResponse) {
                forwardVerificationLevel(AccountFragment.this, holder.menuBanner, verificationResponse.verificationLevelData);
            }
        }).addTo(this);

        AuthRequests.fetchCurrentAvatar().subscribe(new MainThreadCallback<Avatar>() {
            @Override
            public void onResult(Avatar avatar) {
                forwardAvatar(AccountFragment.this, holder.avatarImage, avatar.getUrl());
            }
        }).addTo(this);

        return holder.root;
    }

    public static void forwardVerificationLevel(AccountFragment fragment, TextView menuBanner, VerificationLevelInfo level){
        fragment.applyVerificationLevel(menuBanner, level);
    }

    /**
     * The banner shows the next KYC step's reason only when the indicator needs attention and a
     * next step exists. An attention flag with no step, or no flag at all, hides it with GONE so
     * it takes no layout space.
     */
    public final void applyVerificationLevel(TextView menuBanner, VerificationLevelInfo data) {
        VerificationLevelIndicator indicator = data.levelIndicator;
        KycStep kycStep = data.findNextStep();
        if (indicator.isNeedAttention() && kycStep != null){
            menuBanner.setVisibility(View.VISIBLE);
            menuBanner.setText(kycStep.reason);
        }else {
            menuBanner.setVisibility(View.GONE);
        }
    }

    public static void forwardAvatar(AccountFragment fragment, ImageView avatarImage, String url){fragment.loadAvatar(avatarImage, url);}

    /**
     * Because of fit, Picasso waits for the view's size, then crops to fill it and rounds it with
     * CircleTransformation; it shows the placeholder drawable if the load fails.
     */
    public final void loadAvatar(ImageView avatarImage, String url) {
        Picasso.get()
                .load(url)
                .fit()
                .centerCrop()
                .transform(new CircleTransformation())
                .error(DrawableResIds.avatarPlaceholderId)
                .into(avatarImage);
    }
}
