package app.expiration;

import com.cytezo.androidutils.common.utils.TimeUtil;

/**
 * Section header labelling a group of expirations by their period.
 */
public class TimeHeaderItem implements ListData {

  public String label;

  /**
   * Input is milliseconds; e.g. 60000 becomes 60 seconds before formatting.
   */
  public TimeHeaderItem(long periodMillis) {
    long periodSeconds = periodMillis / 1000L;
    String elapsed = TimeUtil.formatElapsed(periodSeconds);
    this.label = elapsed;
  }

  /**
   * Headers with equal labels share one key and therefore one adapter id.
   */
  @Override
  public String getKey() {
    return label;
  }

  public String getLabel() {
    return label;
  }
}
