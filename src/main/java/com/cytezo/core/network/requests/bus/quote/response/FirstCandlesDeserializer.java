/*
 * A Gson deserializer that turns a column-oriented candle payload into one CandleArrays. Each
 * named column is decoded through the surrounding context into a primitive array of the field's
 * type.
 */
package com.cytezo.core.network.requests.bus.quote.response;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.candles.CandleArrays;

import java.lang.reflect.Type;

/**
 * Reads candles sent column by column: {"id":[..],"from":[..],"to":[..],"open":[..],
 * "close":[..],"min":[..],"max":[..],"volume":[..]}, index i of each column being candle i.
 */
public class FirstCandlesDeserializer implements JsonDeserializer<CandleArrays> {

    @Override
    public CandleArrays deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // Throws IllegalStateException when the payload is not a JSON object.
        JsonObject columns = json.getAsJsonObject();
        CandleArrays candles = new CandleArrays();
        // A missing column comes back from get as null, and deserializing null yields null, so
        // that field stays null rather than an empty array.
        candles.id = context.deserialize(columns.get("id"), int[].class);
        // Times are read as long and ids as int, matching the CandleArrays field types.
        candles.from = context.deserialize(columns.get("from"), long[].class);
        candles.to = context.deserialize(columns.get("to"), long[].class);
        candles.open = context.deserialize(columns.get("open"), double[].class);
        candles.close = context.deserialize(columns.get("close"), double[].class);
        candles.min = context.deserialize(columns.get("min"), double[].class);
        candles.max = context.deserialize(columns.get("max"), double[].class);
        candles.volume = context.deserialize(columns.get("volume"), double[].class);
        return candles;
    }
}
