/*
 * A value with no data; INSTANCE gives callers one shared object to emit.
 */
package util.optional;

public class EmptyResult {

    public static final EmptyResult INSTANCE = new EmptyResult();

}
