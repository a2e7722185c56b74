/*
 * Turns PositionApi calls into long-lived streams of assets, instruments and positions tied to the
 * selected balance. The asset list comes from one request followed by change events, and each
 * emission is saved in the volatile assets field for synchronous reads. Instrument maps and
 * open-position lists are built per key through LoadingCache, so callers with the same asset and
 * type, or the same balance id, share one stream. Position streams follow
 * AccountState.selectedBalanceIdStream through switchMap, so selecting another balance starts
 * streams for that balance.
 */
package positions;

import account.AccountState;

import android.util.SparseArray;

import app.observable.Observable;
import app.reactive.ConditionalSources;

import api.portfolio.InstrumentsResponse;

import cache.LoadingCache;

import com.cytezo.core.api.entry.Position;
import com.cytezo.core.api.entry.Instrument;
import com.cytezo.core.api.entry.OptionInstrument;
import com.cytezo.core.api.model.InstrumentType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PositionRepository {
    /**
     * setAssets runs on each emission of this stream, so the assets field only changes while the
     * stream is being consumed.
     */
    public static final Observable<SparseArray<Instrument>> assetsStream;

    public static final LoadingCache<AssetKey, Map<Long, OptionInstrument>>
            instrumentMapCache = new LoadingCache<>(PositionRepository::instrumentMapStream);

    public static final LoadingCache<Long, List<Position>> positionsByBalance =
            new LoadingCache<>(PositionRepository::positionsStreamFor);

    /**
     * Starts empty, so getAsset and listAssets work before the first list arrives; the array is
     * replaced as a whole, never changed in place here.
     */
    public static volatile SparseArray<Instrument> assets = new SparseArray();

    static {
        assetsStream = ConditionalSources.whileAuthorized(PositionApi.getUnderlyingList()
                .concat(PositionApi.underlyingListChangeStream())
                .peek(PositionRepository::setAssets));
    }

    public static void setAssets(SparseArray<Instrument> assets) {
        PositionRepository.assets = assets;
    }

    /**
     * Returns null for an unknown id, as SparseArray.get does.
     */
    public static Instrument getAsset(int assetId) {
        return assets.get(assetId);
    }

    public static List<Instrument> listAssets() {
        // Works on a clone of the current array, so the loop sees a fixed size and order.
        SparseArray<Instrument> internalArray = assets.clone();
        List<Instrument> assetList = new ArrayList(internalArray.size());
        for (int k = 0; k < internalArray.size(); k++) {
            Instrument asset = internalArray.valueAt(k);
            assetList.add(asset);
        }

        return assetList;
    }

    /// Streams the digital positions of the selected balance, followed by their changes.
    public static Observable<Position> singlePositionStream() {
        Observable<Position> stream = AccountState.selectedBalanceIdStream()
                .switchMap(PositionRepository::positionStreamFor);
        return ConditionalSources.orDefaultUnlessAuthorized(Position.EMPTY, stream);
    }

    /**
     * History for the selected balance, restarting from the first page whenever the selection
     * changes.
     */
    public static Observable<List<Position>> positionListStream() {
        Observable<List<Position>> stream = AccountState.selectedBalanceIdStream()
                .switchMap(PositionRepository::getHistoryStream);

        return ConditionalSources.orDefaultUnlessAuthorized(Collections.emptyList(), stream);
    }

    /// Streams a map of digital option instruments keyed by their index.
    public static Observable<Map<Long, OptionInstrument>> instrumentMap(int assetId,
                                                                                InstrumentType instrumentType) {
        AssetKey key = new AssetKey(assetId, instrumentType);
        // Equal keys share one cached stream, which is why AssetKey overrides equals and hashCode.
        return instrumentMapCache.getOrLoad(key);
    }

    /**
     * Open positions for the selected balance, reusing the per-balance cached stream.
     */
    public static Observable<List<Position>> allPositionsStream() {
        return AccountState.selectedBalanceIdStream()
                .switchMap(positionsByBalance::getOrLoad);
    }

    public static Observable<SparseArray<Instrument>> assetsStream() {
        return assetsStream;
    }

    /**
     * Emits Position.EMPTY first, then each position of the first list from the cached per-balance
     * stream one at a time, merged with live change events for the balance.
     */
    public static Observable<Position> positionStreamFor(Long balanceId) {
        return Observable.just(Position.EMPTY)
                .concat(positionsByBalance.getOrLoad(balanceId)
                        .take(1).flatMap(Observable::fromIterable)
                )
                .mergeWith(PositionApi.positionChangeStream(balanceId));
    }

    /**
     * Returns a copy with newPos appended; nothing checks for duplicates, and the input is not
     * modified.
     */
    public static List appendPosition(List history, Position newPos) {
        List historyCopy = new ArrayList(history);
        historyCopy.add(newPos);
        return historyCopy;
    }

    public static Observable<List<Position>> getHistoryStream(Long balanceId) {
        // 100 entries from offset 0, i.e. only the first page of history, then each position that
        // closes.
        return Observable.scanUpdates(
                PositionApi.getHistoryPositions(
                        Collections.singletonList(InstrumentType.DIGITAL_INSTRUMENT),
                        balanceId,
                        100,
                        0
                ),
                PositionApi.positionChangeStream(balanceId).filter(Position::isClosed),
                PositionRepository::appendPosition
        );
    }

    public static Map asMap(Map instruments) {
        return instruments;
    }

    /**
     * Inserts or replaces by the instrument's index on a copy, so maps already emitted stay
     * unchanged.
     */
    public static Map withInstrument(Map instruments, OptionInstrument instrument) {
        Map copy = new HashMap(instruments);
        copy.put(instrument.index, instrument);
        return copy;
    }

    /**
     * The map from the instruments reply seeds a scan over instrument-generated events.
     */
    public static Observable withGeneratedInstruments(AssetKey key, Map instruments) {
        return PositionApi.getInstrumentGenerated(key.assetId, key.instrumentType)
                .scan(() -> asMap(instruments), PositionRepository::withInstrument);
    }

    /**
     * Each instruments reply restarts the generated-instrument scan from that reply's map.
     */
    public static Observable<Map<Long, OptionInstrument>> instrumentMapStream(AssetKey key) {
        return ConditionalSources.whileAuthorized(PositionApi.getInstruments(key.assetId, key.instrumentType)
                .map(InstrumentsResponse::toInstrumentMap)
                .switchMap(instruments -> withGeneratedInstruments(key, instruments)));
    }

    /**
     * Applies one change event to a copy of the open list, matching by Position.equals. An open
     * position is appended if new and replaced in place if known, a closed known position is
     * removed, and a closed unknown one changes nothing. For example, with [A, B], a closed B
     * yields [A] and an open C yields [A, B, C].
     */
    public static List upsertPosition(List history, Position position) {
        List clonedHistory = new ArrayList(history);

        int i = history.indexOf(position);
        boolean exists = i != -1;
        boolean isClosed = position.isClosed();

        if (!isClosed && !exists) {
            clonedHistory.add(position);
        } else if (!isClosed && exists) {
            clonedHistory.set(i, position);
        } else if (isClosed && exists) {
            clonedHistory.remove(i);
        }

        return clonedHistory;
    }

    /**
     * Seeds the list from the get-positions reply and folds in every change event through
     * upsertPosition, with an empty list as the default passed to ConditionalSources.
     */
    public static Observable positionsStreamFor(Long balanceId) {
        Observable stream = Observable.scanUpdates(
                PositionApi.positionsStream(balanceId),
                PositionApi.positionChangeStream(balanceId),
                PositionRepository::upsertPosition
        );

        return ConditionalSources.orDefaultUnlessAuthorized(Collections.emptyList(), stream);
    }

    /**
     * Key for the instrument-map cache; two keys are equal when asset id and instrument type are
     * equal.
     */
    public static class AssetKey {
        public final int assetId;
        public final InstrumentType instrumentType;

        public AssetKey(int assetId, InstrumentType instrumentType) {
            this.assetId = assetId;
            this.instrumentType = instrumentType;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || this.getClass() != o.getClass()) return false;

            AssetKey assetKey = (AssetKey) o;

            if (this.assetId != assetKey.assetId) return false;
            return this.instrumentType == assetKey.instrumentType;
        }

        @Override
        public int hashCode() {
            // Hashes both fields with the usual 31 multiplier; a null type adds 0.
            int result = this.assetId;

            result = 31 * result + (this.instrumentType != null ? this.instrumentType.hashCode() : 0);

            return result;
        }
    }
}
