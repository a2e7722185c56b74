/*
 * Maps the calculator screen and its list rows to layout resource ids.
 */
package app.trading;

import com.cytezo.R;

public final class LayoutIds {
    public static final int layoutCalculator = R.layout.layout_calculator;
    public static final int layoutListItem = R.layout.layout_list_item;
}
