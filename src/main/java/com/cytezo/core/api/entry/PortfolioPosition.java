/*
 * Custom Gson reading for a portfolio position that keeps only its "raw_event" field and ignores
 * all other fields. The raw_event value must be an object wrapping the Position under one field
 * name; readEvent steps into it and hands the inner object to Gson's Position adapter. A missing
 * or non-object raw_event leaves Position.EMPTY. Writing falls through to Gson's default
 * reflective adapter.
 */
package com.cytezo.core.api.entry;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

@JsonAdapter(PortfolioPosition.JsonAdapterFactory.class)
public class PortfolioPosition {

        public final Position rawEvent;

        public PortfolioPosition(Position rawEvent) {
            this.rawEvent = rawEvent;
        }

        public static class JsonAdapterFactory implements TypeAdapterFactory {

            @Override
            public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
                // getDelegateAdapter skips this factory, so writing through it cannot loop back
                // into this adapter.
                final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);

                return new TypeAdapter<T>() {
                    @Override
                    public void write(JsonWriter out, T value) throws IOException {
                        delegate.write(out, value);
                    }

                    @Override
                    public T read(JsonReader in) throws IOException {
                        Position rawEvent = Position.EMPTY;
                        in.beginObject();
                        while (in.hasNext()) {
                            String name = in.nextName();
                            JsonToken peek = in.peek();
                            // The field name matches regardless of case, e.g. "RAW_EVENT" also
                            // counts.
                            if (name.equalsIgnoreCase("raw_event")) {
                                if (peek == JsonToken.BEGIN_OBJECT) {
                                    rawEvent = readEvent(gson, in);
                                } else {
                                    in.skipValue();
                                }
                            } else {
                                in.skipValue();
                            }
                        }
                        in.endObject();

                        // Unchecked cast; the annotation binds this factory to PortfolioPosition,
                        // so T is that class here.
                        return (T) new PortfolioPosition(rawEvent);
                    }
                };
            }

            public final Position readEvent(Gson gson, JsonReader in) throws IOException {
                Position rawEvent;
                in.beginObject();
                // Expects exactly one field inside the wrapper; a second field would make
                // endObject fail.
                in.nextName(); //skip the wrapping field name

                rawEvent = gson.getAdapter(Position.class).read(in);

                in.endObject();
                return rawEvent;
            }
        }
}
