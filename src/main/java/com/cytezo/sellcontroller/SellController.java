/*
 * onUpdate and onExpirationSelected store the asset and expiry. On each tick, onTick passes them
 * to positionCalculator.find and either hides the panel or refreshes the title text, its colour,
 * the subtitle label and the panel's visibility. A click on the subtitle starts loading, closes
 * the positions found at that moment, and HideOnSuccessCallback ends loading. Tick, selection and
 * change listeners are registered on attach and removed on detach. setPositionCalculator and
 * setTabInteractor therefore have to run before the view is attached.
 */
package com.cytezo.sellcontroller;

import account.AccountState;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cytezo.core.api.account.AmountFormatter;
import com.cytezo.core.api.entry.Instrument;
import com.cytezo.core.api.entry.Timeframe;
import com.cytezo.core.api.model.EntryModel;
import com.cytezo.core.api.model.EntryResult;

import app.callback.AttachedResultCallback;
import app.chart2.ChartTab;
import app.functional.Attachable;
import app.ids.CloseButtonTextIds;
import app.prefetch.PositionCloser;
import app.trade.ChangeObserver;
import app.trade.SelectionObserver;
import app.trade.EntryRegistry;
import app.ui.ThrottledClickListener;
import app.util.TickDispatcher;
import app.util2.ChangeUtil;
import app.util2.StringUtil;
import app.util2.ViewAnimUtil;
import ui.holder.ItemViewHolder;

/**
 * Shows the combined profit or loss of open positions for the active entry. It is visible only
 * while positions exist. Tapping the subtitle closes those positions and shows progress
 * meanwhile.
 */
public class SellController extends LinearLayout implements
    TickDispatcher.TickListener, Attachable,
    SelectionObserver, ChangeObserver {

    /**
     * Used without a null check in onTick and in the click handler, so it must be set before the
     * first tick or click.
     */
    public EntryModel positionCalculator;
    public Instrument asset;
    public Timeframe expiry;

    @Nullable
    public EntryRegistry        tabInteractor;
    public ItemViewHolder binding;
    /**
     * Optional. Called only when the root group's visibility really changes, from showPanel or
     * hidePanel.
     */
    public VisibilityListener  visibilityListener;

    public SellController(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public interface VisibilityListener{

        public void onVisibilityChanged(boolean visible);
    }

    /**
     * Repeated calls while the panel is already GONE do nothing and do not notify the listener
     * again.
     */
    public void hidePanel(){
        if (binding.rootGroup.getVisibility() != View.GONE) {
            binding.rootGroup.setVisibility(View.GONE);
            if (visibilityListener != null) visibilityListener.onVisibilityChanged(false);
        }
    }

    public final void initViews() {

        ItemViewHolder binding = ItemViewHolder.create(LayoutInflater.from(getContext()), this);
        this.binding = binding;
        binding.subtitleView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // Progress is shown before closing. HideOnSuccessCallback clears it only when
                // the result is true, so a false result leaves it showing.
                setLoadingState(SellController.this,true);
                // Uses the asset and expiry current at click time, so the closed positions match
                // what the last tick showed.
                PositionCloser.closeAll(positionCalculator.find(asset, expiry).getPositions())
                        .subscribeWith(new HideOnSuccessCallback(SellController.this));
            }
        });
        // Starts hidden, so the panel appears only once a tick finds positions. visibilityListener
        // is still null during construction, so nobody is notified of this first hide.
        hidePanel();
    }



    @Override
    public void onTick(long elapsedMillis) {
        // Recomputed on every tick. asset and expiry stay null until onUpdate and
        // onExpirationSelected have delivered them.
        EntryResult positionData = positionCalculator.find(asset, expiry);

        if (positionData.hasPositions()) {
            Double value = positionData.getValue();
            Double equity = positionData.getEquity();

            // When value or equity is missing, the panel stays visible with a placeholder title,
            // the default colour and a dimmed, disabled close button.
            if (value != null && equity != null) {

                // The money mask comes from the account's current currency on every tick, so a
                // currency change shows up on the next tick.
                String moneyMask = AmountFormatter.getMask(AccountState.getCurrentCurrency());
                // Example: value -25 with equity 500 gives -5. The absolute 5 is shown, because
                // the sign already appears in profitText and the colour. An equity of zero gives an
                // infinite or NaN percentage, as this is double division.
                double profitPercent = value * 100 / equity;
                String profitText  = AmountFormatter.formatSigned(moneyMask, value);

                binding.titleView.setText(String.format("%s (%s)", profitText, StringUtil.formatPercent1(Math.abs(profitPercent))));
                binding.titleView.setTextColor(ChangeUtil.getChangeColor(value));

                ViewAnimUtil.restoreAndEnable(binding.subtitleView);
            }else {
                ViewAnimUtil.dimAndDisable(binding.subtitleView);
                binding.titleView.setText(binding.noValueLabel);
                binding.titleView.setTextColor(binding.textColor);
            }
            // A count above one picks the plural close label. A count of one picks the singular.
            binding.subtitleView.setText(positionData.getCount() > 1
                    ? CloseButtonTextIds.closePositionsTextId
                    : CloseButtonTextIds.closePositionTextId);
            showPanel();
        } else {
            hidePanel();
        }
    }

    /**
     * Static forwarder used by the click handler and by HideOnSuccessCallback to switch the
     * loading state.
     */
    public static void setLoadingState(SellController controller, boolean showProgress) {
        controller.showLoading(showProgress);
    }

    public static Instrument getAsset(SellController controller) {
        return controller.asset;
    }

    public static Timeframe getExpiry(SellController controller) {
        return controller.expiry;
    }

    public static EntryModel getPositionCalculator(SellController controller) {
        return controller.positionCalculator;
    }

    /**
     * True shows the progress view and dims the subtitle to 0.2 alpha. False hides the progress
     * view and restores and enables the subtitle.
     */
    public final void showLoading(boolean showProgress){
        if (showProgress) {
            binding.progressView.setVisibility(VISIBLE);
            ViewAnimUtil.dimToAlpha(binding.subtitleView, .2f);
        }else {
            binding.progressView.setVisibility(GONE);
            ViewAnimUtil.restoreAndEnable(binding.subtitleView);
        }
    }


    @Override
    public boolean isAttached() {
        return super.isAttachedToWindow();
    }

    public void showPanel() {
        if (binding.rootGroup.getVisibility() != View.VISIBLE) {
            binding.rootGroup.setVisibility(View.VISIBLE);
            if (visibilityListener != null) visibilityListener.onVisibilityChanged(true);
        }
    }

    @Override
    public void onUpdate(ChartTab chartTab) {
        // Only stores the entry; the display changes on the next tick.
        this.asset = chartTab.getActiveEntry();
    }

    @Override
    public void onStrikeSelected(@NonNull final com.cytezo.core.api.entry.Strike strike) {
    }

    @Override
    public void onExpirationSelected(final Timeframe expiry) {
        this.expiry = expiry;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Period 3 is passed to the shared TickDispatcher; onDetachedFromWindow removes the
        // listener.
        TickDispatcher.getInstance().addListenerWithPeriod(this, 3);
        EntryRegistry api = this.tabInteractor;
        // Both observers are added only if setTabInteractor ran before attach; a registry set
        // later is not observed until the next attach.
        if (api != null) {
            api.addSelectionObserver(this);
            api.addObserver(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        TickDispatcher.getInstance().removeListener(this);
        EntryRegistry api = this.tabInteractor;
        if (api != null) {
            api.removeSelectionObserver(this);
            api.removeObserver(this);
        }
    }

    public void setPositionCalculator(EntryModel positionCalculator){
        this.positionCalculator = positionCalculator;
    }

    public void setTabInteractor(EntryRegistry tabInteractor){
        this.tabInteractor = tabInteractor;
    }

    public void setVisibleCallback(VisibilityListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    /**
     * Ends the loading state once closing reports a true result.
     */
    public static class HideOnSuccessCallback extends AttachedResultCallback<SellController, Boolean>{

        public HideOnSuccessCallback(SellController attachedClient) {
            super(attachedClient);
        }

        @Override
        public void handleSuccess(@NonNull SellController attachedClient, Boolean result) {
            if (result){
                setLoadingState(attachedClient,false);
            }
        }
    }
}
