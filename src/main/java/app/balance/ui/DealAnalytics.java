/*
 * Reports deal-list interactions in the portfolio panel to EntryEvents, each under its own fixed
 * event path. Swipe and click events carry the asset id and deal id as a JSON payload, and the
 * state change carries only the deal_state value.
 */
package app.balance.ui;

import app.support.EntryEvents;
import app.util3.JsonUtils;

public class DealAnalytics {

    /**
     * Called from DealsAdapter when a row's swipe layout opens, with the ids of the position bound
     * to that row.
     */
    public void trackSwipe(int assetId, long dealId) {
        EntryEvents.reportSwipe(
                "ty-ui/pg-mobile/p-iq-lite_lanterel/o-left_panel/o-portfolio/o-deals/tr-swipe",
                JsonUtils.newBuilder()
                        .put("asset_id", assetId)
                        .put("deal_id", dealId)
                        .build()
        );
    }

    public void trackClick(int assetId, long dealId) {
        EntryEvents.reportButtonPressedWithData(
                "ty-ui/pg-mobile/p-iq-lite_lanterel/o-left_panel/o-portfolio/o-deals/tr-click",
                JsonUtils.newBuilder()
                        .put("asset_id", assetId)
                        .put("deal_id", dealId)
                        .build()
        );
    }

    /**
     * Sends "closed" when isClosed is true, otherwise "open".
     */
    public void trackDealStateChange(boolean isClosed) {
        EntryEvents.reportControlChanged(
                "ty-ui/pg-mobile/p-iq-lite_lanterel/o-left_panel/o-portfolio/o-deal-state/tr-change",
                JsonUtils.newBuilder()
                        .put("deal_state", isClosed ? "closed" : "open")
                        .build()
        );
    }
}
