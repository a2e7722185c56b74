package app.balance.ui;

/**
 * Resource ids of the deal row layouts and of the portfolio screen.
 */
public final class LayoutIds {

    public static final int ROW_LAYOUT = 2131296273;
    public static final int TIMER_ROW_LAYOUT = 2131296274;
    public static final int PORTFOLIO_LAYOUT = 2131296275;
}
