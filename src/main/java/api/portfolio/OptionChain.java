/*
 * Reads one option chain with Gson and flattens its strikes into ClientPrice quotes keyed by
 * symbol. The no-arg constructors set defaults (-1 ids, UNKNOWN type, empty lists, a shared empty
 * Quote), which Gson keeps for keys missing from the JSON. toOptionMap turns each strike's call
 * and put into a ClientPrice stamped with the chain's instrumentIndex, assetId and instrumentType.
 */
package api.portfolio;

import com.google.gson.annotations.SerializedName;
import com.cytezo.core.api.entry.ClientPrice;
import com.cytezo.core.api.model.InstrumentType;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OptionChain {
    @SerializedName("user_group_id")
    public int userGroupId;

    @SerializedName("instrument_index")
    public long instrumentIndex;

    @SerializedName("asset_id")
    public int assetId;

    @SerializedName("instrument_type")
    public InstrumentType instrumentType;

    @SerializedName("prices")
    private List<Strike> prices;

    public OptionChain() {
        this.userGroupId = -1;
        this.instrumentIndex = -1L;
        this.assetId = -1;
        this.instrumentType = InstrumentType.UNKNOWN;
        this.prices = Collections.emptyList();
    }

    public Map<String,ClientPrice> toOptionMap(){
        Map<String,ClientPrice> quotes = new HashMap<>();
        for (Strike price : prices) {
                ClientPrice call = price.call.toOptionQuote
                        (this.instrumentIndex,this.assetId, this.instrumentType);
                ClientPrice put = price.put.toOptionQuote
                        (this.instrumentIndex,this.assetId, this.instrumentType);
                // Each strike adds two quotes: three strikes with six distinct symbols give six
                // entries, while a repeated symbol keeps only the quote put last.
                quotes.put(call.symbol, call);
                quotes.put(put.symbol, put);
        }
        return quotes;
    }

    public static class Strike {

        /**
         * One shared instance serves as the call or put of every strike that lacks one;
         * toOptionQuote only reads it.
         */
        public static final Quote emptyQuote = new Quote();

        @SerializedName("strike")
        public String strike = "";

        @SerializedName("call")
        public Quote call = emptyQuote;

        @SerializedName("put")
        public Quote put = emptyQuote;


        public Strike() {
        }

        public static class Quote {

            @SerializedName("symbol")
            public String symbol = "";

            @SerializedName("ask")
            public double ask = 0.0;

            @SerializedName("bid")
            public double bid = 0.0;

            public Quote() {
            }

            public ClientPrice toOptionQuote(long ownerIndex, int assetId, InstrumentType instrumentType){
                return new ClientPrice(ownerIndex, assetId, instrumentType, symbol, ask, bid) ;
            }
        }
    }
}
