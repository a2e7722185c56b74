/*
 * Balance kinds keyed by the integer the server sends. The Gson adapter writes and reads that
 * integer rather than the constant's name, and fromServerValue maps any integer not listed, such
 * as 3, to UNKNOWN_BALANCE_TYPE, so new server values never fail parsing.
 */
package com.cytezo.core.api.account;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

@JsonAdapter(BalanceType.Adapter.class)
public enum BalanceType {
    UNKNOWN_BALANCE_TYPE(-1),
    NORMAL_BALANCE_TYPE(1),
    TOURNAMENT_BALANCE_TYPE(2),
    TRAINING_BALANCE_TYPE(4),
    CRYPTO_BALANCE_TYPE(5);

    /**
     * Only these types report isSupported() as true; tournament, crypto and unknown do not.
     */
    private final static List<BalanceType> supportList =
            Arrays.asList(
                    NORMAL_BALANCE_TYPE,
                    TRAINING_BALANCE_TYPE);

    private final int serverValue;

    BalanceType(int serverValue) {
        this.serverValue = serverValue;
    }

    public static BalanceType fromServerValue(int serverValue) {
        // Linear scan over the five constants; e.g. 4 returns TRAINING_BALANCE_TYPE.
        for (BalanceType balanceType : values()) {
            if (balanceType.serverValue == serverValue)
                return balanceType;
        }
        return UNKNOWN_BALANCE_TYPE;
    }

    public boolean isSupported() {
        return supportList.contains(this);
    }

    public static class Adapter extends TypeAdapter<BalanceType> {
        @Override
        public void write(JsonWriter out, BalanceType value) throws IOException {
            // Writes the numeric server value, so UNKNOWN_BALANCE_TYPE goes out as -1.
            out.value(value.serverValue);
        }

        @Override
        public BalanceType read(JsonReader in) throws IOException {
            // Expects a JSON number; a string or null token here makes nextInt throw.
            return fromServerValue(in.nextInt());
        }
    }
}
