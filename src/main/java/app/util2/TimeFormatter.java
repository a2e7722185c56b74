/*
 * Formats epoch milliseconds as date and time with TimeUtil's shared dateTimeFormat.
 */
package app.util2;

import com.cytezo.androidutils.common.utils.TimeUtil;

import java.util.Date;

public final class TimeFormatter {
  private TimeFormatter() {
  }

  public static String formatTimestamp(long millis) {
    return TimeUtil.dateTimeFormat.format(new Date(millis));
  }
}
