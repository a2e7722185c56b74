package app.expiration;

import com.cytezo.androidutils.common.utils.TimeUtil;

/**
 * Section header labelling a group of expirations by time.
 */
public class TimeHeaderItem implements ListData {

  public String label;

  /**
   * Input is milliseconds; e.g. 60000 becomes 60 seconds before formatting.
   */
  public TimeHeaderItem(long timeMillis) {
    long timeSeconds = timeMillis / 1000L;
    String elapsed = TimeUtil.formatElapsed(timeSeconds);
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
