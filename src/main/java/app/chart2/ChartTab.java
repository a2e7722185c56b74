/*
 * Holds the state of one chart tab and pushes its asset's settings into a ChartWindow. The state
 * is a tab id, an asset id, an instrument type and the selected expiration, and Gson reads and
 * writes it under the serialized names. The constructors that take arguments draw a fresh tab id
 * from the shared static ID_GENERATOR. The no-argument constructor leaves tabId at 0 unless
 * deserialization fills it in. The asset itself is never stored: getActiveEntry looks it up from
 * the repository each time, and showInWindow and updateFromEntry both pass it through
 * applySettings.
 */
package app.chart2;

import app.chart.ChartPrefs;
import com.google.gson.annotations.SerializedName;
import com.cytezo.core.api.entry.Instrument;
import com.cytezo.core.api.entry.Timeframe;
import com.cytezo.core.api.model.InstrumentType;
import com.quavenor.core.gl.ChartWindow;
import positions.PositionRepository;

public class ChartTab {

    /**
     * Tab id, serialized as "id"; every window call receives it as the decimal string from
     * getTabIdString.
     */
    @SerializedName("id")
    private int tabId;

    @SerializedName("activeId")
    private int activeId = 0;

    @SerializedName("instrumentType")
    private InstrumentType instrumentType  = InstrumentType.DIGITAL_INSTRUMENT;

    @SerializedName("activeExpiration")
    private Timeframe activeExpiration = Timeframe.defaultTimeframe;

    /**
     * Used when Gson builds a tab; unlike the other constructors it takes no id from ID_GENERATOR.
     */
    public ChartTab() {}

    public void addToWindow(ChartWindow window) {
        window.addTab(getTabIdString(), tabId);
    }

    public void showInWindow(ChartWindow window, boolean needsUpdate) {
        // The asset is resolved again on every call, so if the repository no longer knows
        // activeId, applySettings makes this a no-op.
        applySettings(getTabIdString(), window, getActiveEntry(), needsUpdate);
    }

    /**
     * A null entry leaves the window untouched. Otherwise the asset's id, instrument type and
     * precision are pushed, then the time-scale bar type and the chart type and candle time saved
     * in ChartPrefs.
     */
    public final void applySettings(String tabIdString, ChartWindow window, Instrument entry, boolean needsUpdate) {
        if(entry == null) {
            return;
        }
        window.tabSetActiveId(tabIdString, entry.activeId);
        window.tabSetFinanceInstrument(tabIdString, entry.instrumentType.toString(), needsUpdate);
        window.tabSetPrecission(tabIdString, entry.precision);

        window.setTimeScaleBarType(tabIdString, 4);
        window.tabSetChartTypeAndTimes(tabIdString, ChartPrefs.getChartType(), ChartPrefs.getCandleTime());
    }

    public void setActiveExpiration(Timeframe expiration) {
        activeExpiration = expiration;
    }

    public Instrument getActiveEntry() {
        // May return null when the repository has no asset with this id; the callers check for
        // that.
        return PositionRepository.getAsset(activeId);
    }

    public int getActiveId() {
        return activeId;
    }

    public Timeframe getActiveExpiration() {
        return activeExpiration;
    }

    public int getTabId() {
        return tabId;
    }

    public String getTabIdString() {
        // Window calls key tabs by this string, so tabId 7 is addressed as "7".
        return String.valueOf(tabId);
    }

    /**
     * Shared by every tab. Because lastId starts at 0 and nextId pre-increments, the first
     * generated id is 1.
     */
    public static final ChartTab.IdGenerator ID_GENERATOR = new ChartTab.IdGenerator();

    public static class IdGenerator {
        public int lastId;

        public int nextId() {
            return ++lastId;
        }
    }

    public InstrumentType getInstrumentType() {
        return instrumentType;
    }

    /**
     * The asset's settings are pushed to the window; expiration stays as it was.
     */
    public void updateFromEntry(ChartWindow window, Instrument entry) {
        // The fields are updated before applySettings, so later getActiveEntry calls resolve the
        // new asset; needsUpdate is passed as true here.
        activeId = entry.activeId;
        instrumentType = entry.instrumentType;
        applySettings(getTabIdString(), window, entry, true);
    }

    @Override
    public String toString() {
        return "Tab{" +
                "id=" + tabId +
                ", activeId=" + activeId +
                ", instrumentType='" + instrumentType + '\'' +
                ", activeExpiration=" + activeExpiration +
                '}';
    }

    public ChartTab(int activeId, InstrumentType instrumentType, Timeframe activeExpiration) {
        tabId = ID_GENERATOR.nextId();
        this.activeId = activeId;
        this.instrumentType = instrumentType;
        this.activeExpiration = activeExpiration;
    }

    public ChartTab(Instrument entry) {
        // A tab built from an asset always starts on the default timeframe.
        this(entry.activeId, entry.instrumentType, Timeframe.defaultTimeframe);
    }
}
