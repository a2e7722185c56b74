/*
 * Shows an overlay with two lists, expirations grouped by period and strike prices, plus three
 * buttons for the strike selection mode. newInstance stores the asset, expiration, strike and mode
 * as extras, and onCreateView reads them back to set up both adapters, start both loads and mark
 * the current mode. Picking an expiration or a strike reports an analytics event through
 * ExpirationTracker, notifies the matching listener and navigates back. While the screen is
 * resumed, a SelectionObserver registered with the EntryRegistry keeps the highlighted rows in
 * step with the selections the registry reports.
 */
package app.expiration;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import app.screen.OverlayScreen;
import app.screen.Screen;
import app.selection.ExpirationListener;
import app.selection.StrikeListener;
import app.selection.StrikeModeListener;
import app.trade.EntryRegistry;
import app.ui.DelegatingClickListener;

import com.cytezo.core.api.entry.Instrument;
import com.cytezo.core.api.entry.StrikeSelectionMode;
import com.cytezo.core.api.entry.Timeframe;

import java.util.List;

/**
 * Overlay screen for selecting an expiration time and strike price.
 * Shows available expiration timestamps and strike options for the current asset.
 */
public class ExpirationFragment extends OverlayScreen {

  public final EntryRegistry repository;

  public final ExpirationListener expirationCallback;
  public final StrikeModeListener modeCallback;
  public final StrikeListener strikeCallback;

  /**
   * Created in onCreateView and registered in onResume, so it is null until the view has been
   * created.
   */
  public app.trade.SelectionObserver listener;

  public ExpirationFragment(
      EntryRegistry repository,
      ExpirationListener expirationCallback,
      StrikeModeListener modeCallback,
      StrikeListener strikeCallback) {
    this.repository = repository;
    this.expirationCallback = expirationCallback;
    this.modeCallback = modeCallback;
    this.strikeCallback = strikeCallback;
  }

  public static Screen newInstance(
      Instrument asset,
      Timeframe expiration,
      com.cytezo.core.api.entry.Strike strike,
      EntryRegistry repository,
      StrikeSelectionMode mode,
      ExpirationListener expirationCallback,
      StrikeModeListener modeCallback,
      StrikeListener strikeCallback) {
    ExpirationFragment fragment = new ExpirationFragment(repository,
        expirationCallback,
        modeCallback,
        strikeCallback);
    // The extra keys written here must match the ones onCreateView reads with getExtra.
    fragment.setTag("ExpirationScreen");
    fragment.putExtra("asset", asset);
    fragment.putExtra("expiration", expiration);
    fragment.putExtra("strike", strike);
    fragment.putExtra("selection_mode", mode);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container) {
    final ExpirationViews views = ExpirationViews.inflate(inflater, container);
    // Passing addDisposable registers a ClearingDisposable wrapping the provider with this
    // screen's disposables.
    final ExpirationDataProvider provider = ExpirationDataProvider.create(this::addDisposable);
    final ExpirationTracker tracker = new ExpirationTracker();

    Instrument asset = (Instrument) getExtra("asset");
    Timeframe expiration = (Timeframe) getExtra("expiration");
    StrikeSelectionMode mode = (StrikeSelectionMode) getExtra("selection_mode");

    views.header.setOnClickListener(new DelegatingClickListener(v -> onCloseClicked(v)));

    final ExpirationAdapter expirationAdapter = new ExpirationAdapter(getHostContext());
    // The current expiration is set before loading, so rows bound once the data arrives already
    // show it highlighted.
    expirationAdapter.setSelected(expiration);
    views.expirationList.setAdapter(expirationAdapter);
    views.expirationList.setOnItemClickListener((parent,
        view,
        pos,
        id) -> onExpirationItemClicked(tracker, parent, view, pos, id));
    // The loaded rows replace the adapter's items through updateExpirations.
    provider.loadExpirations(asset.activeId,
        asset.instrumentType,
        l -> updateExpirations(expirationAdapter, l));

    final StrikeListAdapter strikeAdapter = new StrikeListAdapter(getHostContext());
    // getSelectedIndex later finds this strike in the loaded list by equals, and that index drives
    // the scroll in updateStrikes.
    strikeAdapter.setSelected((com.cytezo.core.api.entry.Strike) getExtra("strike"));
    strikeAdapter.formatter.setPrecision(asset.precision);
    views.strikeList.setAdapter(strikeAdapter);
    views.strikeList.setOnItemClickListener((parent,
        view,
        pos,
        id) -> onStrikeItemClicked(tracker, parent, view, pos, id));
    provider.loadStrikes(expiration.instrumentIndex,
        asset.activeId,
        asset.instrumentType,
        l -> updateStrikes(strikeAdapter, views, l));

    views.manualButton.setOnClickListener(new DelegatingClickListener(v -> onManualClicked(views,
        tracker,
        v)));
    views.closestButton.setOnClickListener(new DelegatingClickListener(v -> onClosestClicked(views,
        tracker,
        v)));
    views.spotButton.setOnClickListener(new DelegatingClickListener(v -> onSpotClicked(views,
        tracker,
        v)));
    // Marks the button for the mode given to newInstance without reporting it, because only the
    // select methods track and notify.
    applyModeSelection(views, mode);

    // Reacts to selection changes from the registry by updating the highlighted row. A strike
    // change also scrolls to that row when it is in the loaded list.
    listener = new app.trade.SelectionObserver() {
      @Override
      public void onExpirationSelected(Timeframe entry) {
        expirationAdapter.setSelected(entry);
        expirationAdapter.notifyDataSetChanged();
      }

      @Override
      public void onStrikeSelected(com.cytezo.core.api.entry.Strike entry) {
        strikeAdapter.setSelected(entry);
        strikeAdapter.notifyDataSetChanged();
        int selected = strikeAdapter.getSelectedIndex();
        if (selected != -1) {
          views.strikeList.smoothScrollToPosition(selected);
        }
      }
    };

    return views.root;
  }

  /**
   * The listener is added on resume and removed on pause, so it is active while the screen shows.
   */
  @Override
  public void onResume() {
    repository.addSelectionObserver(listener);
  }

  @Override
  public void onPause() {
    repository.removeSelectionObserver(listener);
  }

  private void onCloseClicked(View v) {
    navigateBack();
  }

  /**
   * Only entry rows are enabled (ExpirationAdapter.isEnabled), so the item is an entry.
   */
  private void onExpirationItemClicked(ExpirationTracker tracker,
      AdapterView<?> parent, View view, int position, long id) {
    ExpirationEntryItem item = (ExpirationEntryItem) parent.getItemAtPosition(
        position);
    // The event is reported before the listener is told and the screen closes.
    tracker.trackExpirationChange(item.entry);
    expirationCallback.onExpirationSelected(item.entry);
    navigateBack();
  }

  public static void updateExpirations(ExpirationAdapter adapter, List items) {
    adapter.setItems(items);
    adapter.notifyDataSetChanged();
  }

  private void onStrikeItemClicked(ExpirationTracker tracker,
      AdapterView<?> parent, View view, int position, long id) {
    com.cytezo.core.api.entry.Strike strike = (com.cytezo.core.api.entry.Strike) parent.getItemAtPosition(position);
    // Choosing a strike from the list always sets the mode to MANUALLY, and the mode listener is
    // told before the strike listener.
    StrikeSelectionMode mode = StrikeSelectionMode.MANUALLY;
    tracker.trackStrikeAutoSelection(mode);
    tracker.trackStrikeSelection(strike);
    modeCallback.onStrikeModeChanged(mode);
    strikeCallback.onStrikeSelected(strike);
    navigateBack();
  }

  public static void updateStrikes(StrikeListAdapter adapter,
      ExpirationViews views, List strikes) {
    adapter.setItems(strikes);
    adapter.notifyDataSetChanged();

    int selected = adapter.getSelectedIndex();
    // getSelectedIndex returns -1 when the selected strike is null or not among the loaded
    // strikes, and then no scroll happens.
    if (selected != -1) {
      views.strikeList.smoothScrollToPosition(selected);
    }
  }

  private void onManualClicked(ExpirationViews views, ExpirationTracker tracker, View v) {
    selectManually(views, modeCallback, tracker);
  }

  private void onClosestClicked(ExpirationViews views, ExpirationTracker tracker, View v) {
    selectClosest(views, modeCallback, tracker);
  }

  private void onSpotClicked(ExpirationViews views, ExpirationTracker tracker, View v) {
    selectSpot(views, modeCallback, tracker);
  }

  /**
   * The parameter shadows the field of the same name, and the click handlers pass that field. When
   * it is null, tracking and notification are skipped, but the buttons still change.
   */
  public final void selectClosest(ExpirationViews views,
      StrikeModeListener modeCallback, ExpirationTracker tracker) {
    StrikeSelectionMode mode = StrikeSelectionMode.CLOSEST;
    applyModeSelection(views, mode);

    if (modeCallback != null) {
      tracker.trackStrikeAutoSelection(mode);
      modeCallback.onStrikeModeChanged(mode);
    }
  }

  public final void selectManually(ExpirationViews views,
      StrikeModeListener modeCallback, ExpirationTracker tracker) {
    StrikeSelectionMode mode = StrikeSelectionMode.MANUALLY;
    applyModeSelection(views, mode);

    if (modeCallback != null) {
      tracker.trackStrikeAutoSelection(mode);
      modeCallback.onStrikeModeChanged(mode);
    }
  }

  public final void selectSpot(ExpirationViews views,
      StrikeModeListener modeCallback, ExpirationTracker tracker) {
    StrikeSelectionMode mode = StrikeSelectionMode.SPOT;
    applyModeSelection(views, mode);

    if (modeCallback != null) {
      tracker.trackStrikeAutoSelection(mode);
      modeCallback.onStrikeModeChanged(mode);
    }
  }

  /**
   * Marks exactly one of the three buttons as selected for the three listed modes; any other value
   * leaves the buttons unchanged.
   */
  public final void applyModeSelection(ExpirationViews views, StrikeSelectionMode mode) {
    switch (mode) {
      case MANUALLY:
        views.manualButton.setSelected(true);
        views.closestButton.setSelected(false);
        views.spotButton.setSelected(false);
        break;
      case CLOSEST:
        views.manualButton.setSelected(false);
        views.closestButton.setSelected(true);
        views.spotButton.setSelected(false);
        break;
      case SPOT:
        views.manualButton.setSelected(false);
        views.closestButton.setSelected(false);
        views.spotButton.setSelected(true);
        break;
    }
  }

}
