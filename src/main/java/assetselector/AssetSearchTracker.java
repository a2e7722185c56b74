/*
 * Builds analytics events under one fixed selector path. Search changes are posted to a
 * DelayedValue that later calls trackSearch with the text, while asset clicks are reported at once
 * with the asset's id and name as JSON.
 */
package assetselector;

import app.support.EntryEvents;
import app.util.DelayedValue;
import app.util3.JsonUtils;

/**
 * Analytics of the asset selector. The search text is reported once typing has paused for 500 ms.
 */
public class AssetSearchTracker {
    /**
     * Prefix shared by both event paths; each call appends the element and the trigger.
     */
    private static final String SELECTOR_PATH = "ty-ui/pg-mobile/p-iq-lite_lanterel/o-top-panel/o-asset_button/o-asset_selector";

    public final DelayedValue<String> searchDebouncer = new DelayedValue<>(AssetSearchTracker::trackSearch);

    public static void trackSearch(String text) {
        EntryEvents.reportTextChanged(SELECTOR_PATH + "/o-search_field/tr-change",
                JsonUtils.newBuilder().put("search_text", text).build());
    }

    public void onSearchTextChanged(String text) {
        searchDebouncer.postValue(text, 500L);
    }

    public void trackAssetClick(int activeId, String name) {
        EntryEvents.reportButtonPressedWithData(SELECTOR_PATH + "/o-asset_list/tr-click",
                JsonUtils.newBuilder()
                        .put("asset_id", activeId)
                        .put("asset_name", name)
                        .build());
    }
}
