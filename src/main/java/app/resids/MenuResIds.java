package app.resids;

/**
 * Menu resource ids for the main and secondary action menus.
 */
public final class MenuResIds {

    public static final int menuMainId = R.menu.action_menu;
    public static final int menuSecondaryId = R.menu.secondary_menu;

}
