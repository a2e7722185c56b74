package app.resources.styles;

public final class LayoutResIds {
    public static final int screenLayoutId;

    static {
        // Generated resource id; it must match the packaged resources.
        screenLayoutId = 2131492923;
    }
}
