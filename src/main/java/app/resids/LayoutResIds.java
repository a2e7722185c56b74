package app.resids;

/**
 * Layout resource ids gathered in one place for the panel views.
 */
public final class LayoutResIds {
    public static final int layoutRootId = R.layout.panel_root;
    public static final int layoutItemId = R.layout.panel_item_compact;
    public static final int layoutPanelId = R.layout.panel_compact;

}
