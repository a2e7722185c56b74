/*
 * Shows one entry view for the active instrument of a chart tab and replaces it when the
 * instrument changes. When the registry reports a change, onUpdate passes the active entry to
 * showAsset. If the current view can take that entry, it receives it through setEntry. Otherwise
 * createAssetView builds a new view and swapViews animates it into binding.container. A tick
 * listener writes the current date and time into the title. Both listeners, and the onShow/onHide
 * calls on the current view, follow window attach and detach.
 */
package com.cytezo.rightpanel.instrument;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cytezo.androidutils.common.utils.TimeUtil;
import com.cytezo.core.api.entry.Instrument;

import app.chart2.ChartTab;
import app.resources.styles.StyleDimens;
import app.services.UiUtils;
import app.trade.ChangeObserver;
import app.trade.EntryRegistry;
import app.ui2.EntryPresenter;
import app.ui2.EntryView;
import app.ui2.ItemHolder;
import app.util.DateProvider;
import app.util.TickDispatcher;
import trading.OptionsPanelPresenter;
import ui.expiry.ExpiryItem;
import ui.transition.ViewSwitcher;

import java.text.DateFormat;

public class InstrumentController extends LinearLayout implements TickDispatcher.TickListener, ChangeObserver {


  /**
   * Read on each tick to get the time written into the title.
   */
  public final DateProvider clock = new DateProvider();

  public final DateFormat timeFormat = TimeUtil.shortDateTimeFormat;

  public EntryPresenter instrumentInteractor;

  public EntryRegistry tabInteractor;
  public ItemHolder binding;

  /**
   * Null until the first showAsset call. After that it holds the view returned by the latest
   * swapViews call.
   */
  @Nullable
  public EntryView currentAssetView;

  /**
   * Holds the latest transition so that a later swap can cancel it before it starts a new one.
   */
  public ViewSwitcher transition;

  public InstrumentController(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews();
  }

  /**
   * Runs as a transition's end action and drops the container's first child, which swapViews
   * treated as the outgoing view.
   */
  private void clearContainer() {
    binding.container.removeViewAt(0);
  }

  @NonNull
  public final EntryView createAssetView(@NonNull Instrument asset) {
    // Only DIGITAL_INSTRUMENT has a case. A tradable asset gets an OptionsPanelPresenter built
    // with both interactors, and any other asset gets an ExpiryItem. Every other type skips the
    // switch and reaches the throw.
    switch (asset.instrumentType) {
      case DIGITAL_INSTRUMENT:
        if (asset.isTradableNow()) {
          return new OptionsPanelPresenter(instrumentInteractor, tabInteractor, asset);
        } else {
          return new ExpiryItem(asset);
        }
    }
    throw new IllegalArgumentException("Asset with type: " + asset.instrumentType + " is not supported");
  }


  public final void showAsset(@NonNull Instrument asset) {
    // The old view is read before the field changes, so swapViews can hide and animate it out.
    var currentAssetView = this.currentAssetView;
    if (isDifferentType(asset)) {
      this.currentAssetView = swapViews(currentAssetView, createAssetView(asset));
    } else {
      //noinspection ConstantConditions
      this.currentAssetView.setEntry(asset);
    }
  }


  /**
   * True when no view exists yet, or when the current view's isEntryEnabled rejects the asset. A
   * false result therefore means currentAssetView is non-null.
   */
  public final boolean isDifferentType(@NonNull Instrument asset) {
    EntryView currentAssetView = this.currentAssetView;
    if (currentAssetView == null) return true;
    return !currentAssetView.isEntryEnabled(asset);
  }


  public final void initViews() {
    binding = ItemHolder.inflate(LayoutInflater.from(getContext()), this);
  }

  /**
   * For the first view, oldView is null: no animation runs and only onShow is called. On later
   * swaps, the container's first child animates out toward the new view's content. The old entry
   * view gets onHide, and the new one gets onShow and is returned.
   */
  public final EntryView swapViews(@Nullable EntryView oldView, @NonNull EntryView newView) {
    View view = newView.createView(LayoutInflater.from(getContext()), binding.container);

    if (oldView != null){
      View oldViewRef = binding.container.getChildAt(0);
      ViewSwitcher transition = this.transition;
      if (transition != null) {
        transition.cancelAnimation();
      }
      transition = new ViewSwitcher(UiUtils.getDimension(StyleDimens.transitionOffset), new View[]{oldViewRef, view});
      this.transition = transition;
      transition.setEndAction(() -> {
        clearContainer();
      });
      transition.show(view);
      oldView.onHide();
    }
    newView.onShow();
    return newView;
  }

  @Override
  public void onTick(long elapsedMillis) {
    TextView titleView = binding.titleView;
    if (titleView != null) {
      //noinspection ConstantConditions
      titleView.setText(timeFormat.format(clock.now()));
    }
  }

  @Override
  public void onUpdate(ChartTab tab){
    // Every change notification goes through showAsset, so the view is rebuilt only when the entry
    // type no longer fits.
    showAsset(tab.getActiveEntry());
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Listeners are added on attach and removed on detach, and the entry view hidden on detach is
    // shown again. The observer is only added if setTabInteractor ran before attach.
    TickDispatcher.getInstance().addListenerWithPeriod(this, 3);
    if (tabInteractor != null) tabInteractor.addObserver(this);
    if (currentAssetView != null) {
      currentAssetView.onShow();
    }
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Mirrors onAttachedToWindow, so a detached panel takes no ticks or tab updates.
    TickDispatcher.getInstance().removeListener(this);
    if (tabInteractor != null) tabInteractor.removeObserver(this);
    if (currentAssetView != null) {
      currentAssetView.onHide();
    }
  }

  /**
   * createAssetView passes this value into each OptionsPanelPresenter it builds, so set it before
   * the first tradable digital asset arrives.
   */
  public void setInstrumentInteractor(EntryPresenter instrumentInteractor){
    this.instrumentInteractor = instrumentInteractor;
  }

  public void setTabInteractor(EntryRegistry tabInteractor){
    this.tabInteractor = tabInteractor;
  }
}
