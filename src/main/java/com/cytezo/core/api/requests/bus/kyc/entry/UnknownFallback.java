/*
 * A Gson factory that the enums attach with @JsonAdapter. It wraps Gson's ordinary enum adapter
 * and swaps any null it reads for that enum's UNKNOWN constant.
 */
package com.cytezo.core.api.requests.bus.kyc.entry;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Gson's own enum adapter, except that an unknown or null wire value reads as the enum's UNKNOWN.
 */
public class UnknownFallback implements TypeAdapterFactory {
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // Gets the adapter Gson would use without this factory.
        final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
        // Resolved once per created adapter. An enum with no constant named UNKNOWN makes
        // Enum.valueOf throw IllegalArgumentException here.
        final T unknown = (T) Enum.valueOf((Class) type.getRawType(), "UNKNOWN");
        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                // Writing is left to the delegate, so UNKNOWN goes out under its serialized name.
                delegate.write(out, value);
            }

            @Override
            public T read(JsonReader in) throws IOException {
                T value = delegate.read(in);
                return value != null ? value : unknown;
            }
        };
    }
}
