package app.resid;

/**
 * Resource id constants read by other classes; values must match the generated resources.
 */
public final class ResourceIdsB {

    public static final int idFirst = 0x7f090004;

    public static final int idSecond = 0x7f090005;
}
