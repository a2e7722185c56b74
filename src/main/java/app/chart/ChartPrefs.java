/*
 * Stores the chart's asset id, chart type and candle time as ints in PrefsStore under three fixed
 * keys. Each getter falls back to a default when its key is absent.
 */
package app.chart;

import app.util.PrefsStore;

/**
 * The chart's stored asset, chart type and candle time; sign-out resets them.
 */
public class ChartPrefs {

    /**
     * The caller chooses this fallback, while chart type falls back to 1 and candle time to 5.
     */
    public static int getAssetId(int defaultId) {
        return PrefsStore.getIntOr("CHART_ASSET_ID", defaultId);
    }

    public static void setAssetId(int assetId) {
        PrefsStore.putInt("CHART_ASSET_ID", assetId);
    }

    public static int getChartType() {
        return PrefsStore.getIntOr("CHART_TYPE", 1);
    }

    public static void setChartType(int chartType) {
        PrefsStore.putInt("CHART_TYPE", chartType);
    }

    public static int getCandleTime() {
        return PrefsStore.getIntOr("CHART_CANDLE_TIME", 5);
    }

    public static void setCandleTime(int candleTime) {
        PrefsStore.putInt("CHART_CANDLE_TIME", candleTime);
    }

    /**
     * After this, each getter returns its fallback until a setter stores a value again.
     */
    public static void resetChartKeys() {
        PrefsStore.remove("CHART_ASSET_ID");
        PrefsStore.remove("CHART_TYPE");
        PrefsStore.remove("CHART_CANDLE_TIME");
    }
}
