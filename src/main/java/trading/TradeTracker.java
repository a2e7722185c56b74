/*
 * Reports panel button presses as analytics events through EntryEvents: plain presses for the
 * expiration and investment buttons, and call or put presses that carry trade details.
 */
package trading;

import app.support.EntryEvents;
import app.util3.JsonUtils;

import com.cytezo.core.api.entry.Strike;
import com.cytezo.core.api.entry.Instrument;
import com.cytezo.core.api.entry.Timeframe;
import com.cytezo.core.api.model.InstrumentType;

public class TradeTracker {

    public void trackExpirationClick() {
        EntryEvents.reportButtonPressed("ty-ui/pg-mobile/p-iq-lite_lanterel/o-trading-panel_options/o-expiration/tr-click");
    }

    public void trackInvestmentClick() {
        EntryEvents.reportButtonPressed("ty-ui/pg-mobile/p-iq-lite_lanterel/o-trading-panel_options/o-investment/tr-click");
    }

    /**
     * The expiry's expirationMillis is sent as expiration_time.
     */
    public void trackTrade(boolean call, long balanceId, Instrument instrument, Strike strike, Timeframe expiry) {
        // The two event paths differ only in their last action segment, m-call for a call and
        // m-put for a put.
        final String button = call
                ? "ty-ui/pg-mobile/p-iq-lite_lanterel/o-trading-panel_options/m-call/tr-click"
                : "ty-ui/pg-mobile/p-iq-lite_lanterel/o-trading-panel_options/m-put/tr-click";

        // The payload holds the instrument's activeId, the fixed digital instrument type, the
        // balance id and the strike's strike value, alongside the expiry time.
        EntryEvents.reportButtonPressedWithData(button, JsonUtils.newBuilder()
                .put("asset_id", instrument.activeId)
                .put("instrument_name", InstrumentType.DIGITAL_INSTRUMENT)
                .put("balance_id", balanceId)
                .put("strike_value", strike.strike)
                .put("expiration_time", expiry.expirationMillis)
                .build());
    }

}
