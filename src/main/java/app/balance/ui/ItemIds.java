/*
 * Gives the deal row's views short static names by copying their ids from the generated R.id
 * class, so row code finds the swipe layout, timer, texts, close button, progress and image
 * through one class.
 */
package app.balance.ui;

import com.cytezo.R;

/**
 * View ids of the deal rows.
 */
public final class ItemIds {
    public static final int swipeLayout = R.id.swipeLayout;
    public static final int timer = R.id.timer;
    public static final int title = R.id.title;
    public static final int openPrice = R.id.openPrice;
    public static final int amount = R.id.amount;
    public static final int profit = R.id.profit;
    public static final int rate = R.id.rate;
    public static final int closeButton = R.id.closeButton;
    public static final int progress = R.id.progress;
    public static final int image = R.id.image;
    public static final int time = R.id.time;
}
