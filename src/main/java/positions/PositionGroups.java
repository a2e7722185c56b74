/*
 * Derives expiration and strike choices from PositionRepository's instrument map for an asset and
 * instrument type. getExpirations turns each map into the timeframes still open for trading,
 * sorted by expiry and then period, with duplicates collapsed. findNextExpiration searches only
 * the first such list for the nearest later expiry with the same period. getStrikes groups one
 * instrument's data into strikes sorted by value, highest first.
 */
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
    /**
     * Inside sortedUnique's TreeSet, two timeframes with equal expiry and period count as one,
     * even if other fields differ.
     */
    public static final Comparator<Timeframe> byPeriod = (a, b) -> compareByPeriod(a, b);
    public static final Comparator<Timeframe> byExpiry = (a, b) -> compareByExpiry(a, b);
    /**
     * Sorts strikes in descending order, because compareByValue swaps its arguments.
     */
    public static final Comparator<Strike> byValue = (a, b) -> compareByValue(a, b);

    public static Observable<List<Timeframe>> getExpirations(int assetId, InstrumentType instrumentType) {
        return PositionRepository.instrumentMap(assetId, instrumentType)
                .map(PositionGroups::sortedUnique);
    }

    public static Observable<List<Strike>> getStrikes(int assetId, InstrumentType instrumentType, long instrumentIndex) {
        return PositionRepository.instrumentMap(assetId, instrumentType)
                .map(instruments -> strikesOf(instrumentIndex, instruments));
    }

    /**
     * Because of take(1), only the expirations of the first emitted map are searched; later map
     * updates are ignored.
     */
    public static Observable<Timeframe> findNextExpiration(int assetId, InstrumentType instrumentType, TimeKey nextTime) {
        return getExpirations(assetId, instrumentType)
                .map(expirations -> nextExpiration(nextTime, expirations))
                .take(1);
    }

    public static boolean isOpenForTrading(Timeframe expiration, long now) {
        // A zero expiry means no expiry time is set, so the expiration is never open.
        if (expiration.expirationMillis == 0) return false;
        // Trading closes deadtimeMillis before expiry: with an expiry of 60000 and a deadtime of
        // 5000, now = 54999 is open and 55000 is closed.
        return now < expiration.expirationMillis - expiration.deadtimeMillis;
    }

    public static List sortedUnique(Map<Long, OptionInstrument> instrumentMap) {
        // The timestamp is read once, so every instrument is checked against the same moment.
        long timestamp = AppServices.getRuntime().getTimestamp();
        Set expirations = new TreeSet<Timeframe>(ComparatorUtil.thenComparing(byExpiry, byPeriod));
        for (Map.Entry entry : instrumentMap.entrySet()) {
            Timeframe expiration = new Timeframe((OptionInstrument) entry.getValue());
            if (isOpenForTrading(expiration, timestamp)) expirations.add(expiration);
        }

        return new ArrayList(expirations);
    }

    /**
     * Returns the first match in list order, which is the nearest later expiry after sortedUnique;
     * the default is returned if nothing matches.
     */
    public static Timeframe nextExpiration(TimeKey timeKey, List<Timeframe> expirations) {
        for (Timeframe expiration : expirations) {
            if (expiration.expirationMillis > timeKey.expiry && expiration.periodMillis == timeKey.periodMillis) {
                return expiration;
            }
        }

        return Timeframe.defaultTimeframe;
    }

    public static int compareByPeriod(Timeframe a, Timeframe b) {
        return Long.compare(a.periodMillis, b.periodMillis);
    }

    public static int compareByExpiry(Timeframe a, Timeframe b) {
        return Long.compare(a.expirationMillis, b.expirationMillis);
    }

    public static int compareByValue(Strike a, Strike b) {
        return Double.compare(b.value, a.value);
    }

    public static List strikesOf(long instrumentIndex, Map<Long, OptionInstrument> instruments) {
        // The callers pass the instrument index (Timeframe.instrumentIndex), the map's key; a miss
        // yields an empty list.
        OptionInstrument instrument = instruments.get(instrumentIndex);
        Map groups = instrument != null ? instrument.groupDataByKey()
                : Collections.emptyMap();

        // Each group value from groupDataByKey becomes one Strike of this instrument.
        List listeners = new ArrayList();
        for (Object obj : groups.values()) {
            listeners.add(new Strike(instrument, (List) obj));
        }

        // Highest value first, so values 1.2, 1.5 and 1.1 come out as 1.5, 1.2, 1.1.
        Collections.sort(listeners, byValue);
        return listeners;
    }
}
