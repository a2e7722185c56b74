/*
 * Aliases R.id values for the expiration screen: its header, the expiration and strike lists,
 * three strike-selection buttons and the transition container, then the views inside a strike row.
 */
package app.resids.items;

import com.cytezo.R;

/**
 * View ids of the expiration screen and its strike rows.
 */
public final class ItemIds {
    public static final int headerId = R.id.expirationHeader;
    public static final int expirationListId = R.id.expirationList;
    public static final int strikeListId = R.id.strikeList;
    public static final int manualButtonId = R.id.strikeManually;
    public static final int closestButtonId = R.id.strikeClosest;
    public static final int spotButtonId = R.id.strikeSpot;
    public static final int transitionContainerId = R.id.expirationContainer;
    /**
     * From here the ids name a strike row's price, bid, ask, payout and low views.
     */
    public static final int priceId = R.id.strikePrice;
    public static final int bidId = R.id.strikeBid;
    public static final int askId = R.id.strikeAsk;
    public static final int payoutId = R.id.strikePayout;
    public static final int lowId = R.id.strikeLow;
}
