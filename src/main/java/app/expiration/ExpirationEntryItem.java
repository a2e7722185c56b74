package app.expiration;

import com.cytezo.core.api.entry.Timeframe;

/**
 * A selectable expiration entry in the expiration list.
 */
public class ExpirationEntryItem implements ListData {

  public final Timeframe entry;

  public ExpirationEntryItem(Timeframe entry) {
    this.entry = entry;
  }

  @Override
  public String getKey() {
    // The key comes from instrumentIndex, so entries with the same value share an adapter id.
    return Long.toString(entry.instrumentIndex);
  }

  public String getLabel() {
    return entry.label;
  }
}
