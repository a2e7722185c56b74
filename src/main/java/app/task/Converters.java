package app.task;

import com.google.gson.stream.JsonReader;

import app.functional.Transformer;
import util.optional.SharedInstance;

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
    public static final Transformer<String, SharedInstance> stringParser = Converters::parseString;
    
    public static SharedInstance parseString(final String json) {
        return SharedInstance.INSTANCE;
    }
    
    public static final Transformer<JsonReader, ? extends SharedInstance> jsonParser = Converters::parseJsonValue;
    
    public static SharedInstance parseJsonValue(final JsonReader reader) {
        return SharedInstance.INSTANCE;
    }
}
