/*
 * Presents a digital options trading panel for one instrument: it holds the chosen strike, expiry
 * and investment amount, and redraws the amount, quote and countdown views as these change.
 * createView builds the PanelViewHolder and the AccountSubscriber. Balance emissions reset the
 * amount, strike selections load client prices that feed updateInstrumentState, and ticks drive
 * the countdown placeholder and the clock text. PanelActions carries the button actions, placing
 * trades through PositionApi or showing why a trade is refused. Registry and tick listeners are
 * added in onShow and removed in onHide, and each view update needs createView to have run first.
 */
package trading;

import account.AccountState;

import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.prefs.AmountListener;
import app.prefs.AmountPrefs;
import app.resources.styles.StringResIds;
import app.resources.styles.StyleIds;
import app.resid.items.StringIds;
import app.services.UiUtils;
import app.trade.EntryRegistry;
import app.ui.DelegatingClickListener;
import app.ui2.EntryPresenter;
import app.ui2.EntryView;
import app.util.DateProvider;
import app.util.TickDispatcher;

import com.cytezo.androidutils.common.utils.TimeUtil;
import com.cytezo.core.api.account.AmountFormatter;
import com.cytezo.core.api.account.Balance;
import com.cytezo.core.api.account.ConversionCurrency;
import com.cytezo.core.api.entry.Strike;
import com.cytezo.core.api.entry.Instrument;
import com.cytezo.core.api.entry.ClientPrice;
import com.cytezo.core.api.entry.Timeframe;
import com.cytezo.rightpanel.instrument.digital.AvailableAmountState;

import java.text.DateFormat;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import positions.PositionApi;

public class OptionsPanelPresenter extends EntryView implements AmountListener, TickDispatcher.TickListener, app.trade.SelectionObserver, AccountSubscriber.BalanceListener {

    /** entry navigator.*/
    public final EntryPresenter navigator;
    /** Selected strike.*/
    public Strike strike;

    public final EntryRegistry registry;

    public Timeframe expiry = Timeframe.defaultTimeframe;
    /**
     * -1 marks the amount as not chosen yet. computeDefaultAmount only keeps values above -1, and
     * setInvestmentAmount never stores a negative, so after the first set the stored amount wins.
     */
    public double investmentAmount = -1;
    /**
     * Null until createView runs; each method that touches views depends on it.
     */
    public PanelViewHolder viewHolder;
    /**
     * Created in createView; onStrikeSelected needs it to be set.
     */
    public AccountSubscriber accountSubscriber;

    public final DateProvider clock = new DateProvider();
    public final DateFormat timeFormat = TimeUtil.shortDateTimeFormat;
    public final TradeTracker tradeTracker = new TradeTracker();

    public OptionsPanelPresenter(EntryPresenter navigator, EntryRegistry registry, Instrument asset) {
        super(asset);
        this.navigator = navigator;
        this.registry = registry;
    }

    public static final class PanelActions {
        public final OptionsPanelPresenter presenter;
        public final EntryPresenter navigator;

        public final TradeTracker tracker = new TradeTracker();

        public PanelActions(OptionsPanelPresenter presenter, EntryPresenter navigator) {
            this.presenter = presenter;
            this.navigator = navigator;
        }

        public final void showLimitAlert() {
            // A submit refused only for lack of a strike reaches here with AVAILABLE, which falls
            // to the final branch.
            final AvailableAmountState state = presenter.computeAmountState();

            if (AvailableAmountState.LOW_BALANCE == state) { UiUtils.showStringResource(StringIds.LOW_BALANCE); }
            else if (AvailableAmountState.MAX_LIMIT == state) { UiUtils.showStringResource(StringIds.MAX_LIMIT); }
            else if (AvailableAmountState.MIN_LIMIT == state) {
                ConversionCurrency currency = AccountState.getCurrentCurrency();
                // Deal limits come as [minimum, maximum], so index 0 is the smallest allowed deal,
                // formatted compactly with the currency's mask.
                final String formatted = AmountFormatter.formatCompact(AmountFormatter.getMask(currency),
                        AmountFormatter.getDealLimits(currency)[0]);
                final String msgFormat = UiUtils.getFormattedString(StringIds.MIN_OPTION, formatted);

                UiUtils.showMessage(msgFormat);
            } else {
                UiUtils.showStringResource(StringIds.NO_OPTIONS_DESKTOP);
            }
        }

        public void submitTrade(boolean call) {
            final boolean hasSelectedStrike = presenter.strike != null;
            // Checks the amount against balance and deal limits only; the strike is checked
            // separately above.
            final boolean enoughMoney = presenter.computeAmountState() == AvailableAmountState.AVAILABLE;
            final boolean canTrade = hasSelectedStrike && enoughMoney;
            final long balanceId = Balance.getBalanceId(AccountState.getCurrentBalance());

            // The order is subscribed without a callback, so nothing here reacts to its success or
            // failure.
            if (canTrade) {
                PositionApi.placeDigitalOption(presenter.strike, presenter.investmentAmount, balanceId, call).subscribe();
            } else {
                showLimitAlert();
            }

            // The trade is recorded whether it was placed or refused, using the presenter's
            // current strike and expiry.
            this.tracker.trackTrade(call, balanceId, presenter.entry, presenter.strike, presenter.expiry);
        }

        public void renewExpiration() {
            navigator.refresh();
        }

        /**
         * Passes the presenter as the AmountListener, whose onAmount stores the amount the editor
         * returns.
         */
        public void openAmountEditor() {
            tracker.trackInvestmentClick();
            navigator.requestAmount(presenter, presenter.investmentAmount);
        }

        public void openExpirationPicker() {
            tracker.trackExpirationClick();
            navigator.bind(presenter.entry, presenter.expiry, presenter.strike);
        }

    }

    public final String formatRemainingTime(long time) {
        // Negative once the expiry has passed; callers only format it while isAwaitingExpiration holds.
        final long remaining = expiry.expirationMillis - time;
        // Example: 95,000 ms left gives 95 seconds, which is formatted as 01:35.
        return DateUtils.formatElapsedTime(TimeUnit.MILLISECONDS.toSeconds(remaining));
    }

    /**
     * Keeps a chosen amount. Otherwise it falls back to the last stored amount, and when that is
     * 0, to a default within the deal limits.
     */
    public final double computeDefaultAmount() {
        if (investmentAmount > -1.0) return investmentAmount;

        double currentAmount = AmountPrefs.getLastAmount();

        // not initialized: use 10 when it fits the deal limits, otherwise the minimum
        if (currentAmount == 0.0) {
            double[] limits = AmountFormatter.getDealLimits(AccountState.getCurrentCurrency());

            // Example: limits [1, 5000] give 10, while limits [25, 5000] give 25, the minimum.
            if (10.0 <= limits[1] && 10.0 >= limits[0]) currentAmount = 10;
            else currentAmount = limits[0];
        }

        return currentAmount;
    }

    /**
     * Current investment allowed on current balance.
     */
    public final AvailableAmountState computeAmountState() {
        double balance = Balance.getAmount(AccountState.getCurrentBalance());
        double[] limits = AmountFormatter.getDealLimits(AccountState.getCurrentCurrency());

        // Balance is checked first: an amount of 200 with a balance of 100 and a maximum of 150
        // reports LOW_BALANCE, not MAX_LIMIT.
        if (investmentAmount > balance) { return AvailableAmountState.LOW_BALANCE; }
        if (investmentAmount > limits[1]) { return AvailableAmountState.MAX_LIMIT; }
        if (investmentAmount < limits[0]) { return AvailableAmountState.MIN_LIMIT; }

        return AvailableAmountState.AVAILABLE;
    }

    public final void setInvestmentAmount(double newAmount) {
        // Negative input is clamped to 0, which also makes computeDefaultAmount return the stored
        // value from then on.
        investmentAmount = newAmount < 0.0 ? 0.0 : newAmount;

        final ConversionCurrency currency = AccountState.getCurrentCurrency();
        final String text = AmountFormatter.formatCompact(AmountFormatter.getMask(currency), investmentAmount);
        viewHolder.amountText.setText(text);

        // Recolors after the text changes, so the color shows the new amount's state against
        // balance and limits.
        updateAmountColor();
    }

    /**
     * True strictly between the close time and the expiration time of the expiry: the window in
     * which the panel counts down to the expiration instead of trading it.
     */
    public final boolean isAwaitingExpiration(long time) {
        // Both bounds are strict. Example: with close 1000 and expiration 5000, time 3000 goes on
        // to ask the model, while 1000 or 5000 return false.
        boolean afterClose = time > expiry.getCloseMillis();
        boolean beforeExpiration = time < expiry.expirationMillis;

        if (!afterClose || !beforeExpiration) return false;

        // Inside the window, the countdown shows only if the navigator's model marks this entry
        // and expiry as allowed.
        return navigator.getModel().find(entry, expiry).isAllowed();
    }

    public final void updateAmountColor() {
        if (computeAmountState() == AvailableAmountState.AVAILABLE) {
            viewHolder.amountText.setTextColor(UiUtils.getColor(StyleIds.amountAvailable));
        } else {
            viewHolder.amountText.setTextColor(UiUtils.getColor(StyleIds.amountUnavailable));
        }
    }

    /**
     * Looks up both tickers of the strike in the price map; a lookup gives null when its ticker is
     * missing.
     */
    public final void updateInstrumentState(Strike selected, Map<String, ClientPrice> prices) {
        ClientPrice call = prices.get(selected.callTicker);
        ClientPrice put = prices.get(selected.putTicker);

        if (selected.combined) { updateCombinedState(call, put); }
        else { updateSeparateStates(call, put); }
    }

    public final void updateCombinedState(ClientPrice call, ClientPrice put) {
        // A combined strike shows one quote built from both prices, and enables or disables both
        // buttons together.
        ClientPrice combined = ClientPrice.combine(call, put);

        if (ClientPrice.isUsable(combined)) {
            viewHolder.stateView.setQuote(combined.payoutFor(investmentAmount), combined.getProfitPercent());
            viewHolder.stateView.enableButtons();
        } else {
            viewHolder.stateView.clearValues();
            viewHolder.stateView.disableButtons();
        }
    }

    /**
     * The call price drives the primary quote and the call button, and the put price drives the
     * secondary quote and the put button, each on its own.
     */
    public final void updateSeparateStates(ClientPrice call, ClientPrice put) {
        if (ClientPrice.isUsable(call)) {
            viewHolder.stateView.setQuote(call.payoutFor(investmentAmount), call.getProfitPercent());
            viewHolder.stateView.enableCall();
        } else {
            viewHolder.stateView.clearValues();
            viewHolder.stateView.disableCall();
        }

        if (ClientPrice.isUsable(put)) {
            viewHolder.stateView.setSecondaryQuote(put.payoutFor(investmentAmount), put.getProfitPercent());
            viewHolder.stateView.enablePut();
        } else {
            viewHolder.stateView.clearSecondaryQuote();
            viewHolder.stateView.disablePut();
        }
    }

    @Override
    public void onStrikeSelected(final Strike selected) {
        // A non-null strike picks the row layout: plain for combined, extended for separate call
        // and put quotes. Null keeps the layout but blanks quotes and buttons.
        if (selected != null) {
            if (selected.combined) { viewHolder.showPlainView(); }
            else { viewHolder.showExtendedView(); }
        } else {
            viewHolder.stateView.clearValues();
            viewHolder.stateView.clearSecondaryQuote();
            viewHolder.stateView.disableButtons();
        }

        this.strike = selected;
        // Starts the price feed for the new strike, or with null clears the previous one. Prices
        // reach updateInstrumentState together with the strike they were loaded for.
        this.accountSubscriber.loadInstrumentData(selected, this::updateInstrumentState);
    }

    @Override
    public void onTick(long time) {
        // While the placeholder is visible, it keeps counting down during the waiting window and
        // otherwise brings the content back. While it is hidden, it switches to the stub only once
        // the window opens.
        if (viewHolder.placeholderView.isVisible()) {
            if (isAwaitingExpiration(time)) {
                viewHolder.placeholderView.setMessage(formatRemainingTime(time));
            } else {
                viewHolder.placeholderView.showContent();
            }
        } else {
            if (isAwaitingExpiration(time)) {
                viewHolder.placeholderView.showStub();
                viewHolder.placeholderView.setMessage(formatRemainingTime(time));
            }
        }

        // The clock text view may be absent from the layout, and the clock update is then skipped.
        if (viewHolder.timerText == null) return;

        viewHolder.timerText.setText(timeFormat.format(this.clock.now()));
    }

    @Override
    public void onExpirationSelected(Timeframe entry) {
        this.expiry = entry;

        final long expiration = entry.expirationMillis;
        // An expirationMillis of 0 shows the hint text instead of a time.
        if (expiration == 0L) {
            viewHolder.expiryText.setText(StringResIds.expiryHint);
        } else {
            final String value = TimeUtil.shortTimeFormat.format(expiration);
            viewHolder.expiryText.setText(value);
        }
    }

    @Override
    public void onBalanceUpdated() {
        // Each emission of the selected account resets the amount: a chosen amount is kept,
        // otherwise a default is derived, then text and color are redrawn against the new balance.
        final double defaultAmount = computeDefaultAmount();

        setInvestmentAmount(defaultAmount);
    }

    @Override
    public void onAmount(double amount) {
        setInvestmentAmount(amount);
    }

    @Override
    public void onShow() {
        super.onShow();
        // While shown, the registry tells this panel of entry and expiry changes and the tick feed
        // runs every 3 periods; on hide both stop.
        registry.addSelectionObserver(this);
        TickDispatcher.getInstance().addListenerWithPeriod(this, 3);
    }

    @Override
    public void onHide() {
        super.onHide();
        // Mirrors onShow, so a hidden panel neither follows selection changes nor receives ticks.
        registry.removeSelectionObserver(this);
        TickDispatcher.getInstance().removeListener(this);
    }

    @Override
    public void setEntry(Instrument asset) {
        super.setEntry(asset);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        // One PanelActions instance is shared by the holder's rows, the placeholder and both
        // buttons.
        final PanelActions callbacks = new PanelActions(this, navigator);

        viewHolder = PanelViewHolder.create(inflater, container, callbacks);
        // Built after viewHolder because balance updates write the amount into its views; its
        // disposable is added to this presenter through addDisposable.
        accountSubscriber = AccountSubscriber.create(this, this::addDisposable);

        // Buttons stay disabled until a strike with usable prices enables them.
        viewHolder.stateView.disableButtons();

        viewHolder.expiryButton.setOnClickListener(new DelegatingClickListener(view -> callbacks.openExpirationPicker()));
        viewHolder.amountButton.setOnClickListener(new DelegatingClickListener(view -> callbacks.openAmountEditor()));

        return viewHolder.root;
    }

}
