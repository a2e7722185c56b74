/*
 * Reports taps on the support panel's FAQ and contact items to EntryEvents, each under its own
 * fixed event path and with no payload.
 */
package app.balance.ui;

import app.support.EntryEvents;

public class SupportAnalytics {

    public void trackFaqClick() {
        EntryEvents.reportButtonPressed("ty-ui/pg-mobile/p-iq-lite_lanterel/o-left_panel/o-chats/m-chats_faq/tr-click");
    }

    public void trackContactClick() {
        EntryEvents.reportButtonPressed("ty-ui/pg-mobile/p-iq-lite_lanterel/o-left_panel/o-chats/m-chats_contact-us/tr-click");
    }
}
