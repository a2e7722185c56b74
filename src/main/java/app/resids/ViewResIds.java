package app.resids;

/**
 * View id of the action bar title.
 */
public final class ViewResIds {

    public static final int viewTitleId = R.id.actionbar_title;
}
