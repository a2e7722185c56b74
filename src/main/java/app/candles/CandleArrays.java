/*
 * Mutable column-form candle store: eight parallel primitive arrays, one per candle attribute.
 */
package app.candles;

public final class CandleArrays {

    public long[] from;
    public long[] to;
    public int[] id;

    public double[] open;
    public double[] close;
    public double[] min;
    public double[] max;
    public double[] volume;

    /**
     * Allocates every array with the same length, so one index addresses the same candle in each
     * column.
     */
    public CandleArrays(int size) {
        from = new long[size];
        to = new long[size];
        id = new int[size];

        open = new double[size];
        close = new double[size];
        min = new double[size];
        max = new double[size];
        volume = new double[size];
    }

    /**
     * Leaves every array null for later assignment.
     */
    public CandleArrays() {}
}
