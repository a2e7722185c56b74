package com.cytezo.core.api.entry;

import com.cytezo.core.api.model.InstrumentType;

import java.util.List;

import positions.PriceCache;

/**
 * One strike of an option instrument: the call and put symbols at one strike value, built from the
 * OptionData entries that share a key.
 */
public class Strike {

    public final int activeId;
    public final int assetId;
    public final long instrumentIndex;
    public final InstrumentType instrumentType;
    /**
     * Expiration time and period, in seconds.
     */
    public final long expiration;
    public final long period;

    /**
     * The strike value, under the three names its callers read.
     */
    public final Double value;
    public final double price;
    public final double strike;

    public final boolean spot;
    /**
     * A spot strike pays about the same either way, so it shows one quote for both sides.
     */
    public final boolean combined;
    public final boolean hidden;

    /**
     * The call symbol is also the buy and bid side; the put symbol the sell and ask side.
     */
    public final String callTicker;
    public final String buySymbol;
    public final String bidInstrumentId;
    public final String putTicker;
    public final String sellSymbol;
    public final String askInstrumentId;

    private final String key;

    /**
     * data must hold at least one entry, all with one key: the first gives key and strike, and an
     * empty list throws.
     */
    public Strike(OptionInstrument instrument, List<OptionData> data) {
        activeId = instrument.assetId;
        assetId = instrument.assetId;
        instrumentIndex = instrument.index;
        instrumentType = instrument.instrumentType;
        expiration = instrument.expiration;
        period = instrument.period;

        String call = null;
        String put = null;
        boolean spot = false;
        boolean hidden = false;
        for (OptionData side : data) {
            if ("call".equals(side.direction)) {
                call = side.symbol;
            } else {
                put = side.symbol;
            }
            // One spot or hidden entry marks the whole strike.
            spot |= side.spot;
            hidden |= !side.visible;
        }
        OptionData first = data.get(0);
        key = first.key;
        value = first.strike;
        price = first.strike;
        strike = first.strike;
        this.spot = spot;
        combined = spot;
        this.hidden = hidden;
        callTicker = call;
        buySymbol = call;
        bidInstrumentId = call;
        putTicker = put;
        sellSymbol = put;
        askInstrumentId = put;
    }

    /**
     * Unique among the strikes of all instruments, for the chart.
     */
    public String getId() {
        // The index separates equal keys of different instruments: index 3 with key k gives "3:k".
        return instrumentIndex + ":" + key;
    }

    public String getKey() {
        return key;
    }

    /**
     * Profit percent of the call, or null while it has no price.
     */
    public Double getUpRate() {
        return profitOf(callTicker);
    }

    /**
     * As getUpRate, for the put.
     */
    public Double getDownRate() {
        return profitOf(putTicker);
    }

    private static Double profitOf(String symbol) {
        ClientPrice price = PriceCache.getInstance().getPrice(symbol);
        return price == null ? null : ClientPrice.profitOf(price);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Strike that = (Strike) o;
        // Needs a non-null key; compares the same fields hashCode uses.
        return instrumentIndex == that.instrumentIndex && key.equals(that.key);
    }

    @Override
    public int hashCode() {
        return 31 * Long.hashCode(instrumentIndex) + key.hashCode();
    }
}
