/*
 * Keeps the latest client prices by symbol and the latest quote per asset, and hands out shared
 * streams for both through one lazily created instance. Client price streams are cached per
 * instrument index, asset and type. Each emitted price map is also copied into pricesBySymbol with
 * a receive time. Quote streams are ReplaySubjects cached per asset id and fed by updatePrice,
 * which first creates or updates the QuoteData in quotesByActiveId. dispose clears the two maps
 * but leaves the cached streams in place.
 */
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

public class PriceCache implements Releasable {
    public final LoadingCache<PriceCacheKey, Map<String, ClientPrice>> clientPricesCache
            = new LoadingCache<>(this::loadClientPrices);
    public final LoadingCache<Integer, QuoteData> quoteStreams
            = new LoadingCache<>(PriceCache::createQuoteStream);
    public final Map<String, ClientPrice> pricesBySymbol = new ConcurrentHashMap();
    public final Map<Integer, QuoteData> quotesByActiveId = new ConcurrentHashMap();
    /**
     * Set through double-checked locking in getInstance; volatile lets threads that skip the lock
     * see a fully built instance.
     */
    public static volatile PriceCache instance;

    public static PriceCache getInstance() {
        if (instance == null) {
            synchronized (PriceCache.class) {
                if (instance == null)
                    instance = new PriceCache();
            }
        }

        return instance;
    }

    public static Observable<Map<String, ClientPrice>> clientPricesFor(
            Strike strike
    ) {
        PriceCacheKey cacheKey = new PriceCacheKey(
                strike.instrumentIndex,
                strike.assetId,
                strike.instrumentType);

        PriceCache priceCache = PriceCache.getInstance();
        return priceCache.clientPricesCache.getOrLoad(cacheKey);
    }

    /**
     * Each price map the subscription emits is stored by storeAll before it reaches subscribers.
     */
    private Observable<Map<String, ClientPrice>> loadClientPrices(PriceCacheKey key) {
        return ConditionalSources.whileAuthorized(
                PositionApi.getClientPrices(key.assetId, key.instrumentType, key.instrumentIndex)
                        .peek(this::storeAll));
    }

    private void storeAll(Map<String, ClientPrice> clientPrices) {
        putAllPrices(clientPrices.values());
    }

    /**
     * activeId is not read: each call makes a new subject, and LoadingCache keeps one per id.
     */
    public static Observable<QuoteData> createQuoteStream(Integer activeId) {
        // Each asset gets a replay subject that updatePrice feeds.
        return new ReplaySubject<>();
    }

    public static Observable<QuoteData> quoteStreamFor(int activeId) {
        return PriceCache.getInstance()
                .quoteStreams.getOrLoad(activeId);
    }

    @Override
    public void dispose() {
        pricesBySymbol.clear();
        quotesByActiveId.clear();
    }

    public ClientPrice getPrice(String symbol) {
        return pricesBySymbol.get(symbol);
    }

    /**
     * Null prices are ignored. Each stored price is stamped with the wall-clock time of arrival
     * and keyed by its id, replacing any earlier price with that id.
     */
    public final void putPrice(ClientPrice price) {
        if (price == null) return;
        price.receivedAt = System.currentTimeMillis();
        pricesBySymbol.put(price.id, price);
    }

    public QuoteData getQuote(int activeId) {
        return quotesByActiveId.get(activeId);
    }

    /**
     * After the first call for an asset, the same QuoteData object is updated in place. Every
     * value pushed to that asset's quote stream is therefore that one instance in its latest
     * state.
     */
    public void updatePrice(
            int activeId,
            double price,
            double bid,
            double ask,
            String phase
    ) {
        QuoteData quote = quotesByActiveId.get(activeId);

        if (quote == null) {
            quote = new QuoteData(price, bid, ask, phase);
            quotesByActiveId.put(activeId, quote);
        } else {
            quote.update(price, bid, ask, phase);
        }

        ((Subject) quoteStreams.getOrLoad(activeId)).onNext(quote);
    }

    public final void putAllPrices(Collection<ClientPrice> prices) {
        if (prices == null) return;

        for (ClientPrice price : prices) {
            putPrice(price);
        }
    }

    /**
     * Key for the client price cache; two keys are equal when instrument index, asset id and
     * instrument type all match.
     */
    public static class PriceCacheKey {
        public final long instrumentIndex;
        public final int assetId;
        public final InstrumentType instrumentType;

        public PriceCacheKey(long instrumentIndex, int assetId, InstrumentType instrumentType) {
            this.instrumentIndex = instrumentIndex;
            this.assetId = assetId;
            this.instrumentType = instrumentType;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o != null && this.getClass() == o.getClass()) {
                PriceCache.PriceCacheKey that = (PriceCache.PriceCacheKey) o;
                if (this.instrumentIndex != that.instrumentIndex) return false;
                if (this.assetId != that.assetId) return false;
                return this.instrumentType == that.instrumentType;
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            // Folds the 64-bit index into 32 bits by XOR-ing its high and low halves, as
            // Long.hashCode does.
            int result = (int) (this.instrumentIndex ^ this.instrumentIndex >>> 32);
            result = 31 * result + this.assetId;
            result = 31 * result + (this.instrumentType != null ? this.instrumentType.hashCode() : 0);
            return result;
        }
    }
}
