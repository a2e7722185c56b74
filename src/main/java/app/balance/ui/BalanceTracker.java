/*
 * Reports button-press events through EntryEvents for the balance selector. It sends a plain event
 * for the top-up reload, and an event carrying the chosen balance_id as JSON data for a selection.
 */
package app.balance.ui;

import app.support.EntryEvents;
import app.util3.JsonUtils;

public class BalanceTracker {

    public void onReload() {
        EntryEvents.reportButtonPressed("ty-ui/pg-mobile/p-iq-lite_lanterel/o-top-panel/o-balance-selector/m-reload/tr-click");
    }

    public void onBalanceSelected(long balanceId) {
        EntryEvents.reportButtonPressedWithData("ty-ui/pg-mobile/p-iq-lite_lanterel/o-top-panel/o-balance-selector/tr-click",
                JsonUtils.newBuilder().put("balance_id", balanceId).build());
    }
}
