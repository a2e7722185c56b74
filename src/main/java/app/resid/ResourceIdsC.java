package app.resid;

/**
 * Resource id constants read by other classes; values must match the generated resources.
 */
public final class ResourceIdsC {

    public static final int idFirst = 0x7f0c0046;

    public static final int idSecond = 0x7f0c004b;
}
