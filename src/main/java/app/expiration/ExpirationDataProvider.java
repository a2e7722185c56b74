/*
 * Loads expirations and strikes for an asset and instrument from PositionGroups, reshapes them for
 * the two selector lists, and hands the results to caller callbacks. Expirations become
 * header-plus-entry rows grouped by period, and strikes are reduced to those not hidden. Each
 * subscription is added to this container with addTo(this), and create gives the owner a
 * ClearingDisposable that wraps the loader.
 */
package app.expiration;

import app.callback.MainThreadCallback;
import app.core.disposables.ClearingDisposable;
import app.functional.ValueConsumer;
import app.util2.CollectionUtil;

import com.cytezo.core.api.entry.Strike;
import com.cytezo.core.api.entry.Timeframe;
import com.cytezo.core.api.model.InstrumentType;

import positions.PositionGroups;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import util.optional.ForwardingDisposableContainer;

/**
 * Loads and filters expiration and strike data for the expiration selector screen.
 */
public class ExpirationDataProvider extends ForwardingDisposableContainer {

  public static ExpirationDataProvider create(ValueConsumer<ClearingDisposable> c) {
    ExpirationDataProvider loader = new ExpirationDataProvider();
    c.accept(new ClearingDisposable(loader));
    return loader;
  }

  /**
   * Emits one TimeHeaderItem per period followed by that period's entries, in the order of the map
   * that CollectionUtil.groupBy returns. For example, periods 60000, 60000 and 300000 yield
   * header, entry, entry, header, entry.
   */
  public static List<ListData> groupByPeriod(List<Timeframe> expirations) {
    Map<Long, List<Timeframe>> groups = CollectionUtil.groupBy(expirations,
        expiration -> getPeriodMillis(expiration));
    List<ListData> items = new ArrayList<>();
    for (Map.Entry<Long, List<Timeframe>> entry : groups.entrySet()) {
      items.add(new TimeHeaderItem(entry.getKey()));
      for (Timeframe p : entry.getValue()) {
        items.add(new ExpirationEntryItem(p));
      }
    }
    return items;
  }

  public static List<Strike> filterVisible(List<Strike> list) {
    // Keeps the input order and drops every strike whose hidden flag is set.
    List<Strike> result = new ArrayList<>(list.size());
    for (Strike strike : list) {
      if (strike.hidden) {
        continue;
      }
      result.add(strike);
    }
    return result;
  }

  public static Long getPeriodMillis(Timeframe p) {
    return p.periodMillis;
  }

  public interface ExpirationCallback {

    void onExpirationsLoaded(List<ListData> expirations);
  }

  public interface StrikeCallback {

    void onStrikesLoaded(List<Strike> strikes);
  }

  public void loadExpirations(int assetId, InstrumentType instrument,
      final ExpirationCallback callback) {

    PositionGroups.getExpirations(assetId, instrument)
        .map(list -> groupByPeriod(list))
        .subscribeWith(new MainThreadCallback<List<ListData>>() {
          @Override
          public void onResult(List<ListData> items) {
            // A null callback is allowed, and the loaded data is then dropped.
            if (callback != null) {
              callback.onExpirationsLoaded(items);
            }
          }
        })
        .addTo(this);
  }

  public void loadStrikes(long timeframeMillis, int assetId, InstrumentType instrument,
      final StrikeCallback callback) {

    PositionGroups.getStrikes(assetId, instrument, timeframeMillis)
        .map(list -> filterVisible(list))
        .subscribeWith(new MainThreadCallback<List<Strike>>() {
          @Override
          public void onResult(List<Strike> strikes) {
            if (callback != null) {
              callback.onStrikesLoaded(strikes);
            }
          }
        })
        .addTo(this);
  }
}
