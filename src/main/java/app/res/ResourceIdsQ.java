package app.res;

/**
 * Resource id constants read by other classes; values must match the generated resources.
 */
public final class ResourceIdsQ {

    public static final int idFirst = 0x7f050006;

    public static final int idSecond = 0x7f050008;
}
