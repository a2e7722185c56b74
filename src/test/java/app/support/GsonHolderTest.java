/*
 * Checks that the shared Gson reads candles given column by column, one JSON array per field, into
 * the matching array fields of CandleArrays.
 */
package app.support;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import app.candles.CandleArrays;

public class GsonHolderTest {

  @Test
  public void candlesAreReadColumnByColumn() {
    CandleArrays candles = GsonHolder.getGson().fromJson("{\"id\":[1,2],\"from\":[10,20],\"to\":[20,30],"
        + "\"open\":[1.5,2.5],\"close\":[2.5,3.5],\"min\":[1,2],\"max\":[3,4],\"volume\":[0,7]}", CandleArrays.class);

    assertArrayEquals(new int[]{1, 2}, candles.id);
    // Times come back as longs and ids as ints, in the order given.
    assertArrayEquals(new long[]{20, 30}, candles.to);
    assertEquals(2.5, candles.open[1], 0);
    assertEquals(7, candles.volume[1], 0);
  }
}
