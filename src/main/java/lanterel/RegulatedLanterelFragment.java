/*
 * Shows a chart, the account balance and promo elements, and ties chart setup to the websocket
 * connection state. onCreateView builds the views, the chart holder and an analytics event.
 * onResume opens a connection under the screen tag with a new ConnectionStateHandler, and onPause
 * detaches that handler and closes the connection. The handler turns AUTHORIZED into initChart,
 * RECONNECT into hiding the content and NONE into ending the app. onDestroyView disposes every
 * collected subscription and sends the analytics event.
 */
package lanterel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytezo.R;
import com.cytezo.chartview.library.LightChartCallbackImpl;
import com.cytezo.core.api.account.BalanceType;
import com.cytezo.core.api.account.ConversionCurrency;
import com.cytezo.core.api.entry.AnalyticsEvent;
import com.cytezo.core.api.model.InstrumentType;
import com.cytezo.core.api.websocket.websocket.State;
import com.quavenor.core.gl.ChartLibrary;
import com.quavenor.core.gl.ChartWindow;
import com.squareup.picasso.Picasso;

import app.callback.AttachedResultCallback;
import app.chart3.BalancePresenter;
import app.chart3.ChartWindowHolder;
import app.core.disposables.ClearingDisposable;
import app.core.disposables.CompositeDisposable;
import app.screen.HostActivity;
import app.screen.Screen;
import app.services.UiUtils;
import app.ui.ThrottledClickListener;
import app.util2.IntentHelper;
import app.util2.SystemUtil;
import app.util3.JsonUtils;
import app.view.LifecycleCallback;
import app.websocket.WebSocketManager;
import chart.ChartController;
import endpoints.ApiUrls;

public class RegulatedLanterelFragment extends Screen implements BalancePresenter.BalanceListener {

    /**
     * Collects the chart holder and the balance presenter's disposables so onDestroyView can
     * release them in one call.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    public RegulatedLanterelViews binding;
    /**
     * Null until the first AUTHORIZED state of a view and reset in onDestroyView; initChart uses
     * that null as its run-once guard.
     */
    public BalancePresenter balancePresenter;

    public ChartWindowHolder chartHolder;

    /**
     * Replaced on each onResume after the previous one was detached in onPause.
     */
    public ConnectionStateHandler connectionHandler;

    public AnalyticsEvent.Builder analyticsEvent;

    public static Screen newInstance() {
        return new RegulatedLanterelFragment();
    }

    /**
     * Handed to BalancePresenter.create so the presenter's subscriptions end with the view.
     */
    private void collectBalanceDisposable(ClearingDisposable clearingDisposable) {
        disposables.add(clearingDisposable);
    }

    /**
     * Passed to ChartWindowHolder.create so the chart holder itself is disposed along with the other
     * subscriptions.
     */
    private void collectChartHolder(ChartWindowHolder holder) {
        disposables.add(holder);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        binding = RegulatedLanterelViews.inflate(inflater, container);

        // The chart holder must exist before createController and before initChart reads its window.
        chartHolder = ChartWindowHolder.create(this::collectChartHolder, new LightChartCallbackImpl());
        // Created with the view and sent in onDestroyView after calcDuration, so each created view
        // sends one event.
        analyticsEvent = AnalyticsEvent.create("screen_opened", "cytezo_screen-open")
                .setParameters(JsonUtils.newBuilder().put("screen_name", "regulated_trade_room").build());

        ChartController chartController = chartHolder.createController(getHostContext());
        binding.chart.setController(chartController);

        // Opens a fixed market link through IntentHelper with the host activity.
        binding.promoButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                IntentHelper.openUrl(getHost(), "market://details?id=com.example.broker");
            }
        });

        // One listener serves the back button and, when the layout has it, the not-now button.
        ThrottledClickListener backClickListener = new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                navigateBack();
            }
        };
        binding.setBackClickListener(backClickListener);

        Picasso.get()
                .load(ApiUrls.filesUrl("/storage/public/5d/02/37c9e960e1f0f7b8g3"))
                .into(binding.facebookIcon);

        Picasso.get()
                .load(ApiUrls.filesUrl("/storage/public/5a/c7/f7682413c.png"))
                .into(binding.amazonIcon);

        return binding.root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Disposing and then nulling balancePresenter lets initChart create a fresh presenter and
        // tabs for the next view.
        disposables.clearAndDispose();
        balancePresenter = null;
        analyticsEvent.calcDuration().build().send();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Chart pause and resume are paired with the connection close and open, so both stop and
        // start together.
        binding.chart.onPause();

        // Paired with openConnection in onResume under the same tag, so each visible period holds
        // exactly one connection. The NONE that closing tells this screen's handler is no refusal
        // by the server: the handler lets go of the screen first, so pausing does not end the app.
        connectionHandler.viewRef.clear();
        WebSocketManager.getInstance().closeConnection("regulated_trade_room", 3000);
    }

    @Override
    public void onResume() {
        super.onResume();

        binding.chart.onResume();

        // A new handler is needed because onPause cleared the old one's reference to this screen.
        connectionHandler = new ConnectionStateHandler(this);
        WebSocketManager.getInstance().openConnection("regulated_trade_room", connectionHandler);
    }

    public final void notifyActivityShown() {
        HostActivity host = getHost();

        if (host instanceof LifecycleCallback) {
            ((LifecycleCallback) host).onContentShown();
        }
    }


    public void setupChartTabs(ChartWindow window) {
        ChartLibrary.await();
        // All later calls address the single tab by this id, so they must stay equal to it.
        String id = "1";
        window.addTab(id, 1.0);
        window.tabSetActiveId(id, 35);
        window.tabSetFinanceInstrument(id, InstrumentType.FOREX_INSTRUMENT.toString(), true);
        window.tabSetPrecission(id, 3);
        window.setTimeScaleBarType(id, 4);
        window.tabSetChartTypeAndTimes(id, 1, 5);
    }

    @Override
    public void onAmountChanged(String s) {
        binding.amountView.setAmount(s, true);
    }

    @Override
    public void onBalanceTypeChanged(BalanceType balanceType) {
        // A NORMAL balance shows green, a TRAINING balance orange, and every other type white.
        switch (balanceType) {
            case NORMAL_BALANCE_TYPE:
                binding.amountView.setTextColor(UiUtils.getColor(R.color.green));
                break;
            case TRAINING_BALANCE_TYPE:
                binding.amountView.setTextColor(UiUtils.getColor(R.color.orange));
                break;
            default:
                binding.amountView.setTextColor(UiUtils.getColor(R.color.white));
                break;
        }
    }

    @Override
    public void onCurrencyChanged(ConversionCurrency conversionCurrency) {
        // Currency changes go to the chart holder; the amount view only receives the formatted
        // string from onAmountChanged.
        chartHolder.applyCurrency(conversionCurrency);
    }

    /**
     * Runs on every AUTHORIZED state, but the presenter and tabs are set up only once per view,
     * while balancePresenter is still null.
     */
    public final void initChart() {
        // Called outside the guard, so content hidden by onReconnecting comes back after
        // re-authorization.
        notifyActivityShown();

        if (this.balancePresenter == null) {
            this.balancePresenter = BalancePresenter.create(this, this::collectBalanceDisposable);

            ChartWindow window = chartHolder.getWindow();
            setupChartTabs(window);
        }
    }

    public final void exitApp() {
        // Reached only from the NONE connection state.
        SystemUtil.killApp();
    }

    public final void onReconnecting() {
        // Content stays hidden until the next AUTHORIZED state calls initChart, which shows it
        // again.
        notifyActivityHidden();
    }

    public final void notifyActivityHidden() {
        HostActivity host = getHost();

        if (host instanceof LifecycleCallback) {
            ((LifecycleCallback) host).onContentHidden();
        }
    }

    @Override
    public boolean handleBack() {
        return false;
    }

    @Override
    public boolean hasExitAnimation() {
        return false;
    }

    /**
     * Static, so it reaches the screen only through the screen argument AttachedResultCallback
     * supplies to handleSuccess.
     */
    public static class ConnectionStateHandler extends AttachedResultCallback<RegulatedLanterelFragment, State> {

        public ConnectionStateHandler(RegulatedLanterelFragment fragment) {
            super(fragment);
        }

        @Override
        public void handleSuccess(RegulatedLanterelFragment screen, State result) {
            // States other than these three are ignored.
            switch (result) {
                case AUTHORIZED:
                    screen.initChart();
                    break;
                case RECONNECT:
                    screen.onReconnecting();
                    break;
                case NONE:
                    screen.exitApp();
                    break;
            }
        }
    }
}
