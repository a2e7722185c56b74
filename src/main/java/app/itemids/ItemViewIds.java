package app.itemids;

import com.cytezo.R;

/**
 * View ids of the right panel's frame.
 */
public final class ItemViewIds {
    /**
     * These views are looked up inside the instrument_panel layout.
     */
    public static final int containerId = R.id.instrumentContainer;
    public static final int titleId = R.id.instrumentTitle;
}
