/*
 * Each method sends one report through EntryEvents. Asset and balance taps attach a single-key
 * JSON payload built with JsonUtils, and the other taps send the path alone.
 */
package ui.lanterel;

import app.support.EntryEvents;
import app.util3.JsonUtils;

/**
 * Reports lanterel taps to analytics. Each event path names the page, panel and control, so
 * changing a path starts a new event series.
 */
public class LanterelTracker {

    public void trackMenuClick() {
        EntryEvents.reportButtonPressed("ty-ui/pg-mobile/p-iq-lite_lanterel/o-left_panel/m-menu_button/tr-click");
    }

    /**
     * The id comes from the asset button's tag and is 0 when no instrument has been shown yet.
     */
    public void trackAssetClick(int id) {
        EntryEvents.reportButtonPressedWithData("ty-ui/pg-mobile/p-iq-lite_lanterel/o-top-panel/o-asset_button/tr-click",
                JsonUtils.newBuilder()
                        .put("asset_id", id)
                        .build());
    }

    /**
     * The id is the current balance's id, looked up by the fragment at tap time.
     */
    public void trackBalanceClick(long id) {
        EntryEvents.reportButtonPressedWithData("ty-ui/pg-mobile/p-iq-lite_lanterel/o-top-panel/m-balance_button/tr-click",
                JsonUtils.newBuilder()
                        .put("balance_id", id)
                        .build());
    }

    public void trackDepositClick() {
        EntryEvents.reportButtonPressed("ty-ui/pg-mobile/p-iq-lite_lanterel/o-top-panel/m-deposit_button/tr-click");
    }

    public void trackPortfolioClick() {
        EntryEvents.reportButtonPressed("ty-ui/pg-mobile/p-iq-lite_lanterel/o-left_panel/m-portfolio_tab/tr-click");
    }

    public void trackChatsClick() {
        EntryEvents.reportButtonPressed("ty-ui/pg-mobile/p-iq-lite_lanterel/o-left_panel/m-chats_tab/tr-click");
    }
}
