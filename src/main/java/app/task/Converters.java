/*
 * Holds ready-made parsers that ignore their input. Each one discards the JSON text or reader it
 * is given and returns a fixed value, so a task using one reports only that a response arrived,
 * not what it held.
 */
package app.task;

import com.google.gson.stream.JsonReader;

import app.functional.Transformer;
import util.optional.EmptyResult;

public class Converters {
    
    // ————————————————————
    // common boolean
    // ––––––––––––––––––––
    public static final Transformer<String, Boolean> trueParser = Converters::alwaysTrue;
    
    /**
     * Returns TRUE for any input, including null or an empty string.
     */
    public static Boolean alwaysTrue(final String json) {
        return Boolean.TRUE;
    }
    
    // ————————————————————
    // common result
    // ––––––––––––––––––––
    public static final Transformer<String, EmptyResult> ignoreBodyParser = Converters::ignoreBody;
    
    public static EmptyResult ignoreBody(final String json) {
        return EmptyResult.INSTANCE;
    }
    
    public static final Transformer<JsonReader, ? extends EmptyResult> ignoreJsonParser = Converters::ignoreJson;
    
    public static EmptyResult ignoreJson(final JsonReader reader) {
        return EmptyResult.INSTANCE;
    }
}
