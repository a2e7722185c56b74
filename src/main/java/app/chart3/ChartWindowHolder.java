/*
 * Owns one pro chart window built from a callback, configures it once at construction, and
 * releases both when disposed. A controller and currency settings are applied on top of the same
 * window.
 */
package app.chart3;

import android.content.Context;

import com.cytezo.chartview.library.ChartCallback;
import com.cytezo.core.api.account.AmountFormatter;
import com.cytezo.core.api.account.ConversionCurrency;
import com.quavenor.core.gl.ChartLibrary;
import com.quavenor.core.gl.ChartWindow;

import app.core.disposables.DisposableResource;

import app.functional.ValueConsumer;

import chart.ChartController;

public class ChartWindowHolder implements DisposableResource {

    public final ChartWindow window;
    public final ChartCallback callback;

    /**
     * Hands the holder to the consumer before returning it, so the consumer's owner decides when
     * dispose runs.
     */
    public static ChartWindowHolder create(ValueConsumer<ChartWindowHolder> consumer, ChartCallback callback) {
        final ChartWindowHolder holder = new ChartWindowHolder(callback);
        consumer.accept(holder);
        return holder;
    }

    /**
     * The window is created from the given callback, then the portfolio feature is turned on and
     * the profit label is set, before any controller can use it.
     */
    public ChartWindowHolder(ChartCallback callback) {
        this.callback = callback;
        this.window = ChartLibrary.createProWindow(callback);

        window.setFeatureState("ms-portfolio", "enabled");
        window.setText("profit_text", "Profit");
    }

    public ChartWindow getWindow() {
        return window;
    }

    public ChartController createController(Context context) {
        return new ChartController(context, window);
    }

    /**
     * Mask and dollar rate both come from the same currency, so calling this once per currency
     * change keeps the two in step.
     */
    public void applyCurrency(ConversionCurrency currency) {
        window.setProfitMaskText(AmountFormatter.getMask(currency));
        window.setDollarRate(AmountFormatter.getUsdRate(currency));
    }

    /**
     * Disposes the callback first, then recycles the window.
     */
    @Override
    public void dispose() {
        callback.dispose();
        window.recycle();
    }
}
