/*
 * Looks up every view of the account menu layout once and keeps them in final fields, so
 * AccountFragment binds text and click handlers without repeated lookups; it also resolves the
 * accent color used for the account id.
 */
package app.account;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.resources.ids.AccountMenuLayoutIds;
import app.resources.ids.ViewResIds;

import app.resources.styles.StyleResIds;

import app.services.UiUtils;

public class AccountViewHolder {
    public final ViewGroup root;
    public final View menuToggle;
    public final ImageView avatarImage;
    public final TextView userNameText;
    public final TextView balanceText;
    public final View depositButton;
    public final View withdrawButton;
    public final View balanceHistoryButton;
    public final View logoutButton;
    public final View termsLink;
    public final TextView appVersionText;
    public final TextView menuBanner;
    public final View profileButton;

    public AccountViewHolder(View view) {
        // The layout's root must be a ViewGroup or this cast throws; an id missing from the layout
        // leaves its field null.
        root = (ViewGroup) view;
        menuToggle = view.findViewById(ViewResIds.menuToggleId);
        avatarImage = view.findViewById(ViewResIds.avatarImageId);
        userNameText = view.findViewById(ViewResIds.userNameTextId);
        balanceText = view.findViewById(ViewResIds.balanceTextId);
        depositButton = view.findViewById(ViewResIds.depositButtonId);
        withdrawButton = view.findViewById(ViewResIds.withdrawButtonId);
        balanceHistoryButton = view.findViewById(ViewResIds.balanceHistoryButtonId);
        logoutButton = view.findViewById(ViewResIds.logoutButtonId);
        termsLink = view.findViewById(ViewResIds.termsLinkId);
        appVersionText = view.findViewById(ViewResIds.appVersionTextId);
        menuBanner = view.findViewById(ViewResIds.menuBannerId);
        profileButton = view.findViewById(ViewResIds.profileButtonId);
    }

    /**
     * Inflating with attachToRoot false uses parent only for layout parameters and returns the
     * unattached root, which the fragment returns from onCreateView.
     */
    public static AccountViewHolder inflate(LayoutInflater inflater, ViewGroup parent) {
        return new AccountViewHolder(
                inflater.inflate(AccountMenuLayoutIds.accountMenuId, parent, false)
        );
    }

    public int getAccentColor() {
        // Read through UiUtils on every call rather than cached.
        return UiUtils.getColor(StyleResIds.accentColorId);
    }
}
