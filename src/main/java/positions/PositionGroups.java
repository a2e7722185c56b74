package positions;

import app.observable.Observable;
import app.services.AppServices;
import app.util2.ComparatorUtil;

import com.cytezo.core.api.entry.Strike;
import com.cytezo.core.api.entry.OptionInstrument;
import com.cytezo.core.api.entry.Timeframe;
import com.cytezo.core.api.model.InstrumentType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class PositionGroups {
    public static final Comparator<Timeframe> byStrike = (a, b) -> compareByStrike(a, b);
    public static final Comparator<Timeframe> byExpiry = (a, b) -> compareByExpiry(a, b);
    public static final Comparator<Strike> byValue = (a, b) -> compareByValue(a, b);

    public static Observable<List<Timeframe>> getPositionsByAsset(int assetId, InstrumentType instrumentType) {
        return PositionRepository.instrumentPositionMap(assetId, instrumentType)
                .map(PositionGroups::sortedUnique);
    }

    public static Observable<List<Strike>> getPositionGroups(int assetId, InstrumentType instrumentType, long deadtime) {
        return PositionRepository.instrumentPositionMap(assetId, instrumentType)
                .map(posMap -> groupsForPosition(deadtime, posMap));
    }

    public static Observable<Timeframe> findNearestPosition(int assetId, InstrumentType instrumentType, TimeKey nextTime) {
        return getPositionsByAsset(assetId, instrumentType)
                .map(positions -> findNextPosition(nextTime, positions))
                .take(1);
    }

    public static boolean isPositionValid(Timeframe position, long now) {
        // A zero expiry means no expiry time is set, so the position is never valid.
        if (position.expirationMillis == 0) return false;
        // Valid only before the deadtime window; for example expiry 60000 with deadtime 10000 is
        // valid while now is below 50000.
        return now < position.expirationMillis - position.deadtimeMillis;
    }

    public static List sortedUnique(Map<Long, OptionInstrument> instrumentMap) {
        long timestamp = AppServices.getRuntime().getTimestamp();
        // Sorted by expiry, then period; entries equal on both collapse into one.
        Set positions = new TreeSet<Timeframe>(ComparatorUtil.thenComparing(byExpiry, byStrike));
        for (Map.Entry entry : instrumentMap.entrySet()) {
            Timeframe position = new Timeframe((OptionInstrument) entry.getValue());
            if (isPositionValid(position, timestamp)) positions.add(position);
        }

        return new ArrayList(positions);
    }

    /**
     * Returns the first match in list order, which is the nearest later expiry after sortedUnique;
     * the default is returned if nothing matches.
     */
    public static Timeframe findNextPosition(TimeKey timeKey, List<Timeframe> positions) {
        for (Timeframe position : positions) {
            if (position.expirationMillis > timeKey.expiry && position.periodMillis == timeKey.timestamp) {
                return position;
            }
        }

        return Timeframe.defaultTimeframe;
    }

    public static int compareByStrike(Timeframe a, Timeframe b) {
        return Long.compare(a.periodMillis, b.periodMillis);
    }

    public static int compareByExpiry(Timeframe a, Timeframe b) {
        return Long.compare(a.expirationMillis, b.expirationMillis);
    }

    public static int compareByValue(Strike a, Strike b) {
        // Arguments are swapped, so the order is by descending value.
        return Double.compare(b.value, a.value);
    }

    public static List groupsForPosition(long deadtime, Map<Long, OptionInstrument> posMap) {
        // The callers pass the instrument index (Timeframe.instrumentIndex), the map's key; a miss
        // yields an empty list.
        OptionInstrument position = posMap.get(deadtime);
        Map groups = position != null ? position.groupDataByKey()
                : Collections.emptyMap();

        List listeners = new ArrayList();
        for (Object obj : groups.values()) {
            listeners.add(new Strike(position, (List) obj));
        }

        Collections.sort(listeners, byValue);
        return listeners;
    }
}
