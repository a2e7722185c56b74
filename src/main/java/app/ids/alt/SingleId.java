package app.ids.alt;

/**
 * Holds a single layout resource id constant.
 */
public final class SingleId {
    public static final int id = R.layout.idLayout;
}
