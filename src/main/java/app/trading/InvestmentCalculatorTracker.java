/*
 * Sends analytics events for the investment calculator and the presets. Text typed into the amount
 * and coefficient fields is parsed to a Double and posted to a DelayedValue with a 250 ms delay.
 * That DelayedValue's handler reports the value as a text-change event. Button taps and preset
 * picks are reported at once through EntryEvents.
 */
package app.trading;

import com.google.gson.JsonObject;

import app.support.EntryEvents;
import app.util.DelayedValue;
import app.util.NumberParser;
import app.util2.NullToDefault;
import app.util3.JsonUtils;

public class InvestmentCalculatorTracker {

    /**
     * Each field has its own DelayedValue, bound to its static tracking method, so amount and
     * coefficient input are timed separately.
     */
    public final DelayedValue<Double> coefficientDebouncer = new DelayedValue<>(InvestmentCalculatorTracker::trackCoefficientChange);
    public final DelayedValue<Double> amountDebouncer = new DelayedValue<>(InvestmentCalculatorTracker::trackAmountChange);

    public static void trackCoefficientChange(Double number) {
        double input = NullToDefault.toDoubleOrZero(number);
        JsonObject property = JsonUtils.newBuilder()
                .put("coefficient_value", input)
                .build();

        // The event path names the coefficient field's change, and the value is sent under
        // coefficient_value.
        EntryEvents.reportTextChanged("ty-ui/pg-mobile/p-iq-lite_lanterel/o-trading-panel_options/o-investment/o-calculator/o-coefficient_field/tr-change", property);
    }

    public static void trackAmountChange(Double number) {
        double input = NullToDefault.toDoubleOrZero(number);

        JsonObject property = JsonUtils.newBuilder()
                .put("investment_amount", input)
                .build();
        EntryEvents.reportTextChanged("ty-ui/pg-mobile/p-iq-lite_lanterel/o-trading-panel_options/o-investment/o-calculator/o-amount_field/tr-change", property);
    }

    public void onAmountInput(String input) {
        // Each call posts the latest parsed value with the 250 ms delay. trackAmountChange runs
        // from the DelayedValue, not from here.
        amountDebouncer.postValue(NumberParser.parseDoubleOrNull(input), 250L);
    }

    public void onCoefficientInput(String input) {
        coefficientDebouncer.postValue(NumberParser.parseDoubleOrNull(input), 250L);
    }

    public void trackDivideClick() {
        EntryEvents.reportButtonPressed("ty-ui/pg-mobile/p-iq-lite_lanterel/o-trading-panel_options/o-investment/o-calculator/m-devide_button/tr-click");
    }

    /**
     * Uses reportButtonPressed on the same presets path that trackPresetSelected reports through
     * reportControlChanged.
     */
    public void trackPresetsView() {
        EntryEvents.reportButtonPressed("ty-ui/pg-mobile/p-iq-lite_lanterel/o-trading-panel_options/o-investment/o-presets/tr-change");
    }

    public void trackMultiplyClick() {
        EntryEvents.reportButtonPressed("ty-ui/pg-mobile/p-iq-lite_lanterel/o-trading-panel_options/o-investment/o-calculator/m-multiply_button/tr-click");
    }

    public void trackPresetSelected(String label, boolean isOption) {
        final Double amount = NumberParser.parseDoubleOrNull(label);
        // isOption true marks a computed preset, and false marks an entry from the last-amounts
        // list.
        String name = isOption? "preset" : "last_amount";
        final JsonObject properties = JsonUtils.newBuilder()
                .put("investment_amount", NullToDefault.toDoubleOrZero(amount))
                .put("investment_presets_type", name)
                .build();
        EntryEvents.reportControlChanged("ty-ui/pg-mobile/p-iq-lite_lanterel/o-trading-panel_options/o-investment/o-presets/tr-change",
                properties);
    }
}
