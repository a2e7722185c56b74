package com.cytezo.core.api.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Instrument kinds; toString gives the wire value, which is also what the chart is given.
 */
@JsonAdapter(InstrumentType.UnknownFallback.class)
public enum InstrumentType {
    @SerializedName("unknown")
    UNKNOWN("unknown"),
    @SerializedName("digital-option")
    DIGITAL_INSTRUMENT("digital-option"),
    @SerializedName("forex")
    FOREX_INSTRUMENT("forex");

    private final String wireValue;

    InstrumentType(String wireValue) {
        this.wireValue = wireValue;
    }

    @Override
    public String toString() {
        return wireValue;
    }

    /**
     * Gson's own enum adapter, except that an unknown or null wire value reads as UNKNOWN.
     */
    public static class UnknownFallback implements TypeAdapterFactory {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    delegate.write(out, value);
                }

                @SuppressWarnings("unchecked")
                @Override
                public T read(JsonReader in) throws IOException {
                    T value = delegate.read(in);
                    return value != null ? value : (T) UNKNOWN;
                }
            };
        }
    }
}
