package app.res;

/**
 * Dimensions of the chart's scale base and time scale padding; values must match the resources.
 */
public final class ChartDimenIds {

    /**
     * Raw ids, not R references, so they do not follow resource changes.
     */
    public static final int chartScaleBaseId = 0x7f050006;

    public static final int timeScalePaddingId = 0x7f050008;
}
