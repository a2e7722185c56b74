/*
 * Trade-room screen. onCreateView builds the chart holder, chart controller, position tracker and
 * tab controller around one ChartWindow, then wires taps to analytics and navigation. onResume
 * opens the websocket and registers the tick sources, and onPause undoes both. Once the socket
 * reports AUTHORIZED, the screen either swaps to the regulated room or handles the launch intent.
 * Position changes from the tracker are posted to the main thread and drawn as one aggregated
 * small deal. Static nested listeners hold the fragment weakly or through AttachedResultCallback,
 * and they reach its fields via the static accessors.
 */
package ui.lanterel;

import account.AccountState;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.account.AccountFragment;
import app.balance.ui.BalanceFragment;
import app.balance.ui.BalanceSelectListener;
import app.balance.ui.PortfolioFragment;
import app.balance.ui.SupportFragment;
import app.callback.AttachedResultCallback;
import app.chart2.ChartTab;
import app.chart2.ChartTabController;
import app.chart3.BalancePresenter;
import app.chart3.ChartWindowHolder;
import app.chart3.PositionTracker;
import app.expiration.ExpirationFragment;
import app.prefs.AmountListener;
import app.screen.HostActivity;
import app.screen.Screen;
import app.screen.ScreenListener;
import app.selection.StrikeModePrefs;
import app.services.UiUtils;
import app.trade.ChangeObserver;
import app.trading.CalculatorFragment;
import app.ui.DelegatingClickListener;
import app.ui2.EntryPresenter;
import app.ui3.DepositScreen;
import app.util2.NullToDefault;
import app.util3.AppExecutors;
import app.view.LifecycleCallback;
import app.web.Navigator;
import app.websocket.WebSocketManager;
import chart.ChartController;
import positions.PositionRepository;
import positions.PriceCache;
import startup.AppsFlyerHelper;
import lanterel.RegulatedLanterelFragment;
import ui.chart.PositionChartHelper;

import com.cytezo.R;
import com.cytezo.asset.selector.AssetSelectorFragment;
import com.cytezo.chartview.library.LightChartCallbackImpl;
import com.cytezo.core.api.account.AccountSettingsHolder;
import com.cytezo.core.api.account.Balance;
import com.cytezo.core.api.account.BalanceType;
import com.cytezo.core.api.account.ConversionCurrency;
import com.cytezo.core.api.entry.Strike;
import com.cytezo.core.api.entry.Instrument;
import com.cytezo.core.api.entry.Position;
import com.cytezo.core.api.entry.StrikeSelectionMode;
import com.cytezo.core.api.entry.Timeframe;
import com.cytezo.core.api.model.EntryModel;
import com.cytezo.core.api.websocket.websocket.State;
import com.cytezo.sellcontroller.SellController;
import com.quavenor.core.gl.ChartWindow;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * The implemented interfaces make this screen the receiver for balance, tab, screen-stack,
 * sell-panel visibility, portfolio-item and balance-selection events.
 */
public class LanterelFragment extends Screen implements BalancePresenter.BalanceListener,
        ChangeObserver, ScreenListener, SellController.VisibilityListener, PortfolioFragment.ItemListener,
        BalanceSelectListener {

    /**
     * The key for this screen's websocket connection. openConnection in onResume and
     * closeConnection in onPause must pass the same value.
     */
    public static final String TAG = "u1.q";

    /**
     * These fields are assigned in onCreateView and stay null before it, so the lifecycle
     * callbacks below rely on it having run.
     */
    public ChartTabController tabInteractor;
    public PositionTracker positionTracker;
    public ChartController chartController;
    public LanterelViews binding;
    public ChartWindowHolder chartHolder;

    public static Screen newInstance() {
        return new LanterelFragment();
    }

    @Override public boolean hasExitAnimation() {
        return false;
    }

    @Override public boolean handleBack() {
        return false;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        binding = LanterelViews.inflate(inflater, container);

        LanterelTracker tracker = new LanterelTracker();

        // Registered disposables are tied to this screen's lifetime.
        addDisposable(PriceCache.getInstance());
        BalancePresenter.create(this, this::addDisposable);

        // The holder must exist before the controller and window are taken from it.
        chartHolder = ChartWindowHolder.create(this::addDisposable, new LightChartCallbackImpl());
        chartController = chartHolder.createController(getHostContext());
        chartController.setBottomMargin(UiUtils.getDimension(R.dimen.chartPadding));
        chartController.setRightMargin(UiUtils.getDimension(R.dimen.chartPadding));

        ChartWindow chartWindow = chartHolder.getWindow();
        // The tracker and the tab controller share one ChartWindow. The tab controller receives
        // the tracker, so the tracker has to be created first.
        positionTracker = PositionTracker.create(chartWindow, new TradeSignalListener(this),
                this::addDisposable);
        tabInteractor = ChartTabController.create(chartWindow, positionTracker, this::addDisposable);
        // Routes tab changes to onUpdate; the observer is removed again in onDestroyView.
        tabInteractor.addObserver(this);

        binding.chartView.setController(chartController);
        binding.instrumentView.setTabInteractor(tabInteractor);
        // Header controls. Each picker pushed from here routes its choice back into tabInteractor
        // through the private callbacks below.
        binding.instrumentView.setInstrumentInteractor(new EntryPresenter() {
            @Override public void bind(Instrument instrument,
                    Timeframe timeframe, Strike strike) {
                push(ExpirationFragment.newInstance(instrument, timeframe, strike,
                        tabInteractor, StrikeModePrefs.getStrikeSelectionMode(),
                        this::onExpirationSelected,
                        this::onStrikeModeSelected,
                        this::onStrikeSelected));
            }

            @Override public void refresh() {
                tabInteractor.renewExpiration();
            }

            @Override public EntryModel getModel() {
                return positionTracker;
            }

            @Override public void requestAmount(AmountListener listener, double amount) {
                // The calculator goes into the rootFragment container instead of this screen's
                // stack.
                pushTo(CalculatorFragment.createFragment(listener, amount), R.id.rootFragment);
            }

            private void onExpirationSelected(Timeframe timeframe) {
                tabInteractor.selectExpiration(timeframe);
            }

            private void onStrikeModeSelected(StrikeSelectionMode strikeMode) {
                tabInteractor.setSelectionMode(strikeMode);
            }

            private void onStrikeSelected(Strike strike) {
                tabInteractor.setSelectedStrike(strike);
            }
        });
        // One tracker instance is shared by every button handler.
        binding.balanceButton.setOnClickListener(new DelegatingClickListener(v ->
                onBalanceClick(tracker, v)));
        binding.portfolioIcon.setOnClickListener(new DelegatingClickListener(v ->
                onPortfolioClick(tracker, v)));
        binding.supportIcon.setOnClickListener(new DelegatingClickListener(v ->
                onChatsClick(tracker, v)));
        binding.menuButton.setOnClickListener(new DelegatingClickListener(v ->
                onMenuClick(tracker, v)));
        // The deposit button calls onDepositClick, which tracks a deposit tap and opens the
        // deposit screen.
        binding.depositButton.setOnClickListener(new DelegatingClickListener(v ->
                onDepositClick(tracker, v)));
        binding.tabSpinner.setOnClickListener(new DelegatingClickListener(v ->
                onAssetClick(tracker, v)));
        binding.sellController.setVisibleCallback(this);
        binding.sellController.setTabInteractor(tabInteractor);
        // The sell panel reads tab state and position figures, and its visibility comes back
        // through onVisibilityChanged.
        binding.sellController.setPositionCalculator(positionTracker);

        // Drives the portfolio dot from the full position list. addTo ties the subscription to
        // this screen's lifetime.
        PositionRepository.allPositionsStream()
                .subscribe(new PortfolioDotListener(this))
                .addTo(this);

        return binding.root;
    }

    private void onBalanceClick(LanterelTracker tracker, View v) {
        // The balance id is taken at tap time from the account's current balance.
        tracker.trackBalanceClick(Balance.getBalanceId(AccountState.getCurrentBalance()));
        push(BalanceFragment.newInstance(this));
    }

    private void onPortfolioClick(LanterelTracker tracker, View v) {
        HostActivity host = getHost();
        Screen portfolio = PortfolioFragment.newInstance(this);
        tracker.trackPortfolioClick();
        // NavigationHelper pushes when only one screen is shown. It goes back when the top screen
        // already has this class, so a second tap closes the portfolio, and otherwise it replaces
        // the top screen.
        NavigationHelper.navigate(host, portfolio);
    }

    private void onChatsClick(LanterelTracker tracker, View v) {
        HostActivity host = getHost();
        Screen support = SupportFragment.create();
        tracker.trackChatsClick();
        NavigationHelper.navigate(host, support);
    }

    private void onMenuClick(LanterelTracker tracker, View v) {
        tracker.trackMenuClick();
        push(AccountFragment.create());
    }

    private void onDepositClick(LanterelTracker tracker, View v) {
        tracker.trackDepositClick();
        // This replaces the fragment, where the balance and menu buttons push.
        Navigator.replaceFragment(this, DepositScreen.newInstance());
    }

    private void onAssetClick(LanterelTracker tracker, View v) {
        // The tag is set in onUpdate to the active instrument's id. Before the first update it is
        // null, so 0 is reported.
        tracker.trackAssetClick(NullToDefault.toIntOrZero((Integer) v.getTag()));
        push(AssetSelectorFragment.newInstance(this::onAssetSelected));
    }

    /**
     * Shows the portfolio dot when at least one position exists, and hides it (GONE) for an empty
     * list.
     */
    public static class PortfolioDotListener extends AttachedResultCallback<LanterelFragment, List<Position>> {

        public PortfolioDotListener(LanterelFragment fragment) {
            super(fragment);
        }

        @Override public void handleSuccess(LanterelFragment fragment, List<Position> value) {
            getBinding(fragment).portfolioDot.setVisibility(value.size() >= 1 ? View.VISIBLE : View.GONE);
        }

    }

    public static class TradeSignalListener implements PositionTracker.PositionsListener {

        /**
         * Held weakly, so the tracker's reference to this listener does not keep the fragment
         * reachable.
         */
        public final WeakReference<LanterelFragment> fragment;

        public TradeSignalListener(LanterelFragment fragment) {
            this.fragment = new WeakReference<>(fragment);
        }

        @Override public void onPositionsChanged(List<Position> positions) {
            LanterelFragment fragment = this.fragment.get();
            if (fragment != null && fragment.isAttached()) {
                // Posted to the main handler because the update touches views.
                AppExecutors.mainHandler.post(() -> notifySmallDeals(fragment, positions));
            }
        }

        public static void notifySmallDeals(LanterelFragment fragment, List<Position> positions) {
            // Checked again because the fragment can detach between posting and running.
            if (fragment.isAttached()) {
                updateSmallDeals(fragment, positions);
            }
        }
    }

    private void onAssetSelected(Instrument instrument) {
        tabInteractor.onEntryChanged(instrument);
    }

    @Override public void onResume() {
        super.onResume();

        // StateListener reacts to this connection's state changes.
        WebSocketManager.getInstance().openConnection(TAG, new StateListener(this));
        getHost().addListener(this);
        binding.chartView.onResume();
        // Resume registers and pause unregisters both controllers for ticks. This pairing must
        // stay mirrored between the two methods.
        tabInteractor.register();
        positionTracker.registerInterval();
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Undoes the addObserver call made in onCreateView.
        tabInteractor.removeObserver(this);
    }

    @Override public void onPause() {
        super.onPause();

        WebSocketManager.getInstance().closeConnection(TAG, 3000);
        getHost().removeListener(this);
        binding.chartView.onPause();
        tabInteractor.unregister();
        positionTracker.unregister();
    }

    @Override public void onVisibilityChanged(boolean show) {
        float defaultBottomMargin = UiUtils.getDimension(R.dimen.chartPadding);
        // The chart's bottom margin grows by the sell panel's height while the panel is shown. For
        // example, with padding 16 and panel height 48, the margin is 64 while shown and 16 while
        // hidden.
        chartController.setBottomMargin(show
                ? defaultBottomMargin + UiUtils.getDimension(R.dimen.sellControllerHeight)
                : defaultBottomMargin
        );
    }

    @Override public void onItemSelected(Position position) {
        // A position tapped in the portfolio retargets the chart tab to match it.
        tabInteractor.updateFromPosition(position);
    }

    @Override public void onAmountChanged(String result) {
        binding.amountView.setAmount(result, true);
    }

    @Override public void onScreenChanged(boolean visible, Screen screen,
            List<Screen> backStack) {
        // Tags other than these three are ignored. The asset selector only activates the
        // container, because it has no icon of its own.
        switch (screen.getTag()) {
            case "support":
                binding.actionContainer.setActivated(visible);
                binding.supportIcon.setSelected(visible);
                break;
            case "portfolio":
                binding.actionContainer.setActivated(visible);
                binding.portfolioIcon.setSelected(visible);
                break;
            case "asset_selector":
                binding.actionContainer.setActivated(visible);
                break;
        }
    }

    @Override public void onBalanceSelected(long balanceId) {
        AccountState.selectBalanceId(balanceId);
    }

    @Override public void onUpdate(ChartTab tab) {
        Instrument instrument = tab.getActiveEntry();
        // A null active entry leaves the header as it was.
        if (instrument != null) {
            Picasso.get()
                    .load(instrument.getImageUrl())
                    .into(binding.assetIcon);

            binding.assetName.setText(instrument.getDisplayName());
            // Read back by onAssetClick as the id sent to analytics.
            binding.tabSpinner.setTag(instrument.activeId);
        }
    }

    @Override public void onBalanceTypeChanged(BalanceType type) {
        switch (type) {
            case NORMAL_BALANCE_TYPE:
                binding.amountView.setTextColor(UiUtils.getColor(R.color.green));
                binding.balanceTypeLabel.setText(R.string.real_account);
                break;
            case TRAINING_BALANCE_TYPE:
                binding.amountView.setTextColor(UiUtils.getColor(R.color.orange));
                binding.balanceTypeLabel.setText(R.string.practice_account);
                break;
            // Any other balance type shows white text and the unknown label.
            default:
                binding.amountView.setTextColor(UiUtils.getColor(R.color.white));
                binding.balanceTypeLabel.setText(R.string.unknown);
        }
    }

    @Override public void onCurrencyChanged(ConversionCurrency currency) {
        chartHolder.applyCurrency(currency);
    }

    public final void notifyActivityShown() {
        HostActivity host = getHost();
        // This is a no-op when the host does not implement LifecycleCallback.
        if (host instanceof LifecycleCallback) {
            ((LifecycleCallback) host).onContentShown();
        }
    }

    public final void notifyActivityHidden() {
        HostActivity host = getHost();
        if (host instanceof LifecycleCallback) {
            ((LifecycleCallback) host).onContentHidden();
        }
    }

    public final void handleIntent() {
        // The intent's data is loaded only while the tab controller is inactive, so later
        // authorizations do not reload it. The content-shown notice is sent on every call.
        if (!tabInteractor.isActive()) {
            tabInteractor.load(getHost().getIntent().getData());
        }
        notifyActivityShown();
    }

    public final void updateSmallDealsList(List<Position> positions) {
        // The sell panel is ticked before the aggregated deal is redrawn.
        binding.sellController.onTick(0);
        PositionChartHelper.addSmallDeal(chartHolder.getWindow(), positions);
    }

    public final void openRegulatedRoom() {
        replaceWith(RegulatedLanterelFragment.newInstance());
    }

    public final void updateTradingState() {
        // For a regulated user this screen replaces itself with the regulated trade room.
        // Otherwise it keeps going and handles the launch intent.
        if (AccountSettingsHolder.current.regulated) {
            openRegulatedRoom();
        } else {
            handleIntent();
        }
        // This runs in both branches, including after the swap to the regulated room.
        AppsFlyerHelper.sendAppsFlyerDeviceId(UiUtils.getContext());
    }

    public static class StateListener extends AttachedResultCallback<LanterelFragment, State> {

        public StateListener(LanterelFragment fragment) {
            super(fragment);
        }

        @Override public void handleSuccess(LanterelFragment fragment, State value) {
            // States other than these three are ignored.
            switch (value) {
                case AUTHORIZED:
                    onAuthorized(fragment);
                    break;
                case NONE:
                case RECONNECT:
                    onDisconnected(fragment);
                    break;
            }
        }
    }

    /**
     * These static accessors let the static nested listeners reach the fragment's fields.
     */
    public static PositionTracker getPositionTracker(LanterelFragment fragment) {
        return fragment.positionTracker;
    }

    public static ChartTabController getTabInteractor(LanterelFragment fragment) {
        return fragment.tabInteractor;
    }

    public static void updateSmallDeals(LanterelFragment fragment, List<Position> positions) {
        fragment.updateSmallDealsList(positions);
    }

    public static void onAuthorized(LanterelFragment fragment) {
        fragment.updateTradingState();
    }

    public static void onDisconnected(LanterelFragment fragment) {
        fragment.notifyActivityHidden();
    }

    public static LanterelViews getBinding(LanterelFragment fragment) {
        return fragment.binding;
    }
}
