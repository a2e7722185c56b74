package app.itemids;

import com.cytezo.R;

/**
 * Layout of the right panel's frame.
 */
public final class ItemLayoutIds {
    /**
     * Generated layout id; renaming instrument_panel means updating this alias.
     */
    public static final int itemLayout = R.layout.instrument_panel;
}
