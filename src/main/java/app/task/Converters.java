package app.task;

import com.google.gson.stream.JsonReader;

import app.functional.Transformer;
import util.optional.EmptyResult;

public class Converters {
    
    // ————————————————————
    // common boolean
    // ––––––––––––––––––––
    public static final Transformer<String, Boolean> booleanParser = Converters::parseBoolean;
    
    public static Boolean parseBoolean(final String json) {
        return Boolean.TRUE;
    }
    
    // ————————————————————
    // common result
    // ––––––––––––––––––––
    public static final Transformer<String, EmptyResult> stringParser = Converters::parseString;
    
    public static EmptyResult parseString(final String json) {
        return EmptyResult.INSTANCE;
    }
    
    public static final Transformer<JsonReader, ? extends EmptyResult> jsonParser = Converters::parseJsonValue;
    
    public static EmptyResult parseJsonValue(final JsonReader reader) {
        return EmptyResult.INSTANCE;
    }
}
