/*
 * Reports analytics events for the expiration popover through EntryEvents.reportControlChanged.
 * Each method sends one of three fixed event paths, which share a prefix and differ in the
 * selector segment. The payload is a JSON object with one field: the expiration time, the mode
 * name or the strike price. The class holds no state, so one instance can serve a whole screen.
 */
package app.expiration;

import app.support.EntryEvents;
import app.util3.JsonUtils;

import com.cytezo.core.api.entry.Strike;
import com.cytezo.core.api.entry.StrikeSelectionMode;
import com.cytezo.core.api.entry.Timeframe;

/**
 * Tracks expiration selection events for analytics.
 */
public class ExpirationTracker {

  private static final String EXPIRATION_CHANGE_PATH =
      "ty-ui/pg-mobile/p-iq-lite_lanterel/o-trading-panel" +
          "_options/o-expiration/o-expiration_popover" +
          "/o-time_selector/tr-change";

  private static final String STRIKE_AUTO_SELECTION_PATH =
      "ty-ui/pg-mobile/p-iq-lite_lanterel/o-trading-panel" +
          "_options/o-expiration/o-expiration_popover" +
          "/o-strike_auto_selection/tr-change";

  private static final String STRIKE_SELECTION_PATH =
      "ty-ui/pg-mobile/p-iq-lite_lanterel/o-trading-panel" +
          "_options/o-expiration/o-expiration_popover" +
          "/o-strike_selector/tr-change";

  public void trackExpirationChange(Timeframe entry) {
    EntryEvents.reportControlChanged(EXPIRATION_CHANGE_PATH,
        JsonUtils.newBuilder().put("time_expiration", entry.expirationMillis).build());
  }

  public void trackStrikeAutoSelection(StrikeSelectionMode mode) {
    // mode.name() sends the enum constant's name, such as MANUALLY or SPOT, so renaming a constant
    // changes the reported value.
    EntryEvents.reportControlChanged(STRIKE_AUTO_SELECTION_PATH,
        JsonUtils.newBuilder().put("status_strike", mode.name()).build());
  }

  public void trackStrikeSelection(Strike strike) {
    EntryEvents.reportControlChanged(STRIKE_SELECTION_PATH,
        JsonUtils.newBuilder().put("price_strike", strike.price).build());
  }
}
