package app.resids.items;

/**
 * Ids of the four item slots.
 */
public final class ItemResIds {

    public static final int firstResId = R.id.first_item;
    public static final int secondResId = R.id.second_item;
    public static final int thirdResId = R.id.third_item;
    public static final int fourthResId = R.id.fourth_item;
}
