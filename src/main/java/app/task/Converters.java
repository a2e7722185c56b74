package app.task;

import com.google.gson.stream.JsonReader;

import app.functional.Transformer;
import util.optional.SharedInstance;

public class Converters {
    
    // ————————————————————
    // common boolean
    // ––––––––––––––––––––
    public static final Transformer<String, Boolean> trueParser = Converters::alwaysTrue;
    
    public static Boolean alwaysTrue(final String json) {
        return Boolean.TRUE;
    }
    
    // ————————————————————
    // common result
    // ––––––––––––––––––––
    public static final Transformer<String, SharedInstance> ignoreBodyParser = Converters::ignoreBody;
    
    public static SharedInstance ignoreBody(final String json) {
        return SharedInstance.INSTANCE;
    }
    
    public static final Transformer<JsonReader, ? extends SharedInstance> ignoreJsonParser = Converters::ignoreJson;
    
    public static SharedInstance ignoreJson(final JsonReader reader) {
        return SharedInstance.INSTANCE;
    }
}
