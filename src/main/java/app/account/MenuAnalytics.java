/*
 * Reports one fixed event name per account menu action through EntryEvents.reportButtonPressed;
 * each name is a slash-separated path, and the split string literals concatenate into a single
 * name.
 */
package app.account;

import app.support.EntryEvents;

public class MenuAnalytics {
    public void trackDeposit() {
        // Editing any of these strings changes the event name reported for that button.
        EntryEvents.reportButtonPressed("ty-ui/pg-mobile/p-iq-lite_lanterel/o-left_panel/o-menu/m-deposit_button/tr-click");

    }

    public void trackLogout() {
        EntryEvents.reportButtonPressed("ty-ui/pg-mobile/p-iq-lite_lanterel/o-left_panel/o-menu/m-log-out_button/tr-click");

    }

    public void trackBalanceHistory() {
        EntryEvents.reportButtonPressed(
                "ty-ui/pg-mobile/p-iq-lite_lanterel/o-left_panel/o-menu/" +
                        "m-balance-history_button/tr-click");
    }

    public void trackProfile() {
        EntryEvents.reportButtonPressed("ty-ui/pg-mobile/p-iq-lite_lanterel/o-left_panel/o-menu/m-profile_button/tr-click");

    }

    public void trackTermsLink() {
        EntryEvents.reportButtonPressed("ty-ui/pg-mobile/p-iq-lite_lanterel/o-left_panel/o-menu/" +
                "m-terms-and-conditions_link/tr-click");
    }

    public void trackMenuBanner() {
        // Unlike the other events, which end in tr-click, this one ends in tr-open.
        EntryEvents.reportButtonPressed("ty-ui/pg-mobile/p-iq-lite_lanterel/o-left_panel/" +
                "o-menu/m-menu-banner/tr-open");
    }

    public void trackWithdraw() {
        EntryEvents.reportButtonPressed("ty-ui/pg-mobile/p-iq-lite_lanterel/o-left_panel/o-menu/m-withdraw_button/tr-click");
    }
}
