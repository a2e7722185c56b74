/*
 * Gathers the account menu's view ids from R.id into one class: the menu toggle, avatar, user name
 * and balance texts, deposit, withdraw, balance history, logout and profile buttons, the terms
 * link, the version text and the banner.
 */
package app.resources.ids;

import com.cytezo.R;

/**
 * View ids of the account menu.
 */
public final class ViewResIds {
    public static final int menuToggleId = R.id.menuToggle;
    public static final int avatarImageId = R.id.avatarImage;
    public static final int userNameTextId = R.id.userNameText;
    public static final int balanceTextId = R.id.balanceText;
    public static final int depositButtonId = R.id.depositButton;
    public static final int withdrawButtonId = R.id.withdrawButton;
    public static final int balanceHistoryButtonId = R.id.balanceHistoryButton;
    public static final int logoutButtonId = R.id.logoutButton;
    public static final int termsLinkId = R.id.termsLink;
    public static final int appVersionTextId = R.id.appVersionText;
    public static final int menuBannerId = R.id.menuBanner;
    public static final int profileButtonId = R.id.profileButton;
}
