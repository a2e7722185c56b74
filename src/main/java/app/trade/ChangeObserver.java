/*
 * Called with a ChartTab when it changes; registered and removed through EntryRegistry.
 */
package app.trade;

import app.chart2.ChartTab;

public interface ChangeObserver {
    void onUpdate(ChartTab chartTab);
}
