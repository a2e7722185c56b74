package positions;

import app.core.disposables.Releasable;
import app.observable.Observable;
import app.reactive.ConditionalSources;
import app.subject.ReplaySubject;
import app.subject.Subject;

import cache.LoadingCache;

import com.cytezo.core.api.entry.ClientPrice;
import com.cytezo.core.api.entry.Strike;
import com.cytezo.core.api.entry.QuoteData;
import com.cytezo.core.api.model.InstrumentType;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide holder of client prices and quotes; dispose clears the maps, but the loading caches
 * remain.
 */
public class PriceCache implements Releasable {
    public final LoadingCache<PriceCacheKey, Map<String, ClientPrice>> positionsCache
            = new LoadingCache<>(this::loadPositions);
    public final LoadingCache<Integer, QuoteData> instrumentCache
            = new LoadingCache<>(PriceCache::createInstrumentStream);
    public final Map<String, ClientPrice> positionsByKey = new ConcurrentHashMap();
    public final Map<Integer, QuoteData> instrumentsById = new ConcurrentHashMap();
    public static volatile PriceCache instance;

    /**
     * Double-checked locking; the volatile field makes the published instance visible to other
     * threads.
     */
    public static PriceCache getInstance() {
        if (instance == null) {
            synchronized (PriceCache.class) {
                if (instance == null)
                    instance = new PriceCache();
            }
        }

        return instance;
    }

    public static Observable<Map<String, ClientPrice>> positionsFor(
            Strike listener
    ) {
        // The constructor expects (balanceId, assetId, type), so the instrument index is stored in
        // the balanceId field.
        PriceCacheKey cacheKey = new PriceCacheKey(
                listener.instrumentIndex,
                listener.assetId,
                listener.instrumentType);

        PriceCache priceCache = PriceCache.getInstance();
        return priceCache.positionsCache.getOrLoad(cacheKey);
    }

    private Observable<Map<String, ClientPrice>> loadPositions(PriceCacheKey key) {
        return ConditionalSources.whileAuthorized(
                PositionApi.getClientPrices(key.assetId, key.instrumentType, key.balanceId)
                        .peek(this::storeAll));
    }

    private void storeAll(Map<String, ClientPrice> clientPrices) {
        putAllPositions(clientPrices.values());
    }

    public static Observable<QuoteData> createInstrumentStream(Integer id) {
        // Each instrument gets a replay subject that updatePrice feeds.
        return new ReplaySubject<>();
    }

    public static Observable<QuoteData> instrumentStreamFor(int instrumentId) {
        return PriceCache.getInstance()
                .instrumentCache.getOrLoad(instrumentId);
    }

    @Override
    public void dispose() {
        positionsByKey.clear();
        instrumentsById.clear();
    }

    public ClientPrice getPosition(String positionId) {
        return positionsByKey.get(positionId);
    }

    public final void putPosition(ClientPrice position) {
        if (position == null) return;
        // Stamps local arrival time, overwriting any earlier entry with the same id.
        position.receivedAt = System.currentTimeMillis();
        positionsByKey.put(position.id, position);
    }

    public QuoteData getInstrument(int instrument_index) {
        return instrumentsById.get(instrument_index);
    }

    public void updatePrice(
            int instrumentId,
            double bid,
            double ask,
            double value,
            String assetTicker
    ) {
        QuoteData priceInfo = instrumentsById.get(instrumentId);

        // Reuses the existing QuoteData in place, so holders of it see the new values.
        if (priceInfo == null) {
            priceInfo = new QuoteData(bid, ask, value, assetTicker);
            instrumentsById.put(instrumentId, priceInfo);
        } else {
            priceInfo.update(bid, ask, value, assetTicker);
        }

        ((Subject) instrumentCache.getOrLoad(instrumentId)).onNext(priceInfo);
    }

    public final void putAllPositions(Collection<ClientPrice> options) {
        if (options == null) return;

        for (ClientPrice opt : options) {
            putPosition(opt);
        }
    }

    public static class PriceCacheKey {
        public final long balanceId;
        public final int assetId;
        public final InstrumentType instrumentType;

        public PriceCacheKey(long balanceId, int assetId, InstrumentType instrumentType) {
            this.balanceId = balanceId;
            this.assetId = assetId;
            this.instrumentType = instrumentType;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o != null && this.getClass() == o.getClass()) {
                PriceCache.PriceCacheKey that = (PriceCache.PriceCacheKey) o;
                if (this.balanceId != that.balanceId) return false;
                if (this.assetId != that.assetId) return false;
                return this.instrumentType == that.instrumentType;
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            // Folds the upper 32 bits into the lower ones, the usual long hash.
            int result = (int) (this.balanceId ^ this.balanceId >>> 32);
            result = 31 * result + this.assetId;
            result = 31 * result + (this.instrumentType != null ? this.instrumentType.hashCode() : 0);
            return result;
        }
    }
}
