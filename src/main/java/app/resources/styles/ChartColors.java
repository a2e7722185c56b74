package app.resources.styles;

import com.cytezo.R;

/**
 * Background colour of the chart.
 */
public final class ChartColors {
    /**
     * A colour resource id, not a colour value; resolve it before drawing.
     */
    public static final int chartBackground = R.color.chart_background;
}
