package com.cytezo.asset.selector;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import api.assets.TopAsset;

import app.screen.OverlayScreen;
import app.screen.Screen;
import app.ui.DelegatingClickListener;
import app.util.TextWatcherAdapter;
import app.util2.KeyboardUtil;

import assetselector.AssetAdapter;
import assetselector.AssetEntryCallback;
import assetselector.AssetSearchTracker;
import assetselector.AssetSelectorViews;

import com.cytezo.core.api.entry.Instrument;

import positions.PositionRepository;

import java.util.Map;

/**
 * Overlay screen listing assets with search and two sort toggles; the chosen sort is persisted
 * through AssetSortPrefs.
 */
public class AssetSelectorFragment extends OverlayScreen {

    public AssetEntryCallback listener;

    public static Screen newInstance(AssetEntryCallback listener) {
        final AssetSelectorFragment screen = new AssetSelectorFragment();
        screen.listener = listener;
        // The tag identifies this screen under the fixed name "asset_selector".
        screen.setTag("asset_selector");
        return screen;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        AssetSelectorViews assetFragmentViews = AssetSelectorViews.inflate(inflater, container);

        final AssetSearchTracker tracker = new AssetSearchTracker();
        final AssetAdapter adapter = new AssetAdapter(getHostContext(), PositionRepository.listAssets());
        final AssetSort sort = AssetSortPrefs.loadSort();
        // Sort once with the stored choice before any quotes arrive, so the first frame is already
        // ordered.
        adapter.sortItems(sort);

        assetFragmentViews.searchContainer.setOnClickListener(new DelegatingClickListener(this::onBackClick));
        assetFragmentViews.emptyView.setOnClickListener(new DelegatingClickListener((v) -> onSearchClick(assetFragmentViews, v)));
        // The view named backButton toggles the diff sort and progressView toggles the profit
        // sort; the field names do not match their roles.
        assetFragmentViews.backButton.setOnClickListener(new DelegatingClickListener((v) -> onDiffSortClick(assetFragmentViews, adapter, v)));
        assetFragmentViews.progressView.setOnClickListener(new DelegatingClickListener((v) -> onProfitSortClick(assetFragmentViews, adapter, v)));

        assetFragmentViews.assetList.setAdapter(adapter);
        assetFragmentViews.assetList.setOnItemClickListener((p, v, pos, id) -> onItemClick(adapter, tracker, p, v, pos, id));

        updateSortIndicators(assetFragmentViews, sort);
        // Quotes arrive asynchronously; the loader's subscription is added to this screen's
        // disposables so it ends with the screen.
        AssetMapLoader.create((topAssets) -> updateData(adapter, topAssets), this::addDisposable);

        assetFragmentViews.searchField.addTextChangedListener(new TextWatcherAdapter() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Tracking runs before filtering on every keystroke, including the clear done by
                // toggleSearch.
                tracker.onSearchTextChanged(s.toString());
                adapter.getFilter().filter(s);
            }
        });

        return assetFragmentViews.rootLayout;
    }

    private void onBackClick(View v) {
        navigateBack();
    }

    private void onSearchClick(AssetSelectorViews assetFragmentViews, View v) {
        toggleSearch(assetFragmentViews);
    }

    private void onDiffSortClick(AssetSelectorViews assetFragmentViews, AssetAdapter adapter, View v) {
        // The current sort is reloaded from prefs rather than kept in a field, so prefs are the
        // single source of the active choice.
        AssetSort sort = toggleSort(AssetSort.Type.BY_DIFF, AssetSortPrefs.loadSort());
        applySort(assetFragmentViews, adapter, sort);
    }

    private void onProfitSortClick(AssetSelectorViews assetFragmentViews, AssetAdapter adapter, View v) {
        AssetSort sort = toggleSort(AssetSort.Type.BY_PROFIT, AssetSortPrefs.loadSort());
        applySort(assetFragmentViews, adapter, sort);
    }

    /**
     * The selection callback is optional; the screen always closes after a tap, whether or not a
     * listener is set.
     */
    private void onItemClick(AssetAdapter adapter, AssetSearchTracker tracker, AdapterView<?> p, View v, int pos, long id) {
        Instrument entry = adapter.getItem(pos);
        tracker.trackAssetClick(entry.activeId, entry.getDisplayName());

        if (listener != null) {
            listener.onEntrySelected(entry);
        }
        navigateBack();
    }

    /**
     * Only the icon of the active sort is selected and rotated; 0 degrees shows ascending and 180
     * descending.
     */
    public final void updateSortIndicators(AssetSelectorViews assetFragmentViews, AssetSort sort) {
        switch (sort.type) {
            case BY_PROFIT:
                assetFragmentViews.clearIcon.animate().rotation(sort.ascending ? 0 : 180);
                assetFragmentViews.clearIcon.setSelected(true);
                assetFragmentViews.searchIcon.setSelected(false);
                break;
            case BY_DIFF:
                assetFragmentViews.clearIcon.setSelected(false);
                assetFragmentViews.searchIcon.setSelected(true);
                assetFragmentViews.searchIcon.animate().rotation(sort.ascending ? 0 : 180);
                break;
        }
    }

    /**
     * Re-sorts, redraws and updates the icons before saving, so the saved value always matches
     * what is shown.
     */
    public final void applySort(AssetSelectorViews assetFragmentViews, AssetAdapter adapter, AssetSort sort) {
        adapter.sortItems(sort);
        adapter.notifyDataSetChanged();
        updateSortIndicators(assetFragmentViews, sort);
        AssetSortPrefs.saveSort(sort);
    }

    /**
     * Tapping the active sort flips its direction; tapping the other sort keeps the current
     * direction. For example, BY_PROFIT descending followed by a BY_DIFF tap gives BY_DIFF
     * descending.
     */
    public final AssetSort toggleSort(AssetSort.Type type, AssetSort prevSort) {
        if (type == prevSort.type) {
            return new AssetSort(type, !prevSort.ascending);
        } else {
            return new AssetSort(type, prevSort.ascending);
        }
    }

    /**
     * Quotes must be set before sorting, since the sort values come from them.
     */
    public static void updateData(AssetAdapter adapter, Map<Integer, TopAsset> items) {
        final AssetSort sort = AssetSortPrefs.loadSort();
        adapter.setQuotes(items);
        adapter.sortItems(sort);
        adapter.notifyDataSetChanged();
    }

    /**
     * The selected state of emptyView marks whether search mode is on.
     */
    public final void toggleSearch(AssetSelectorViews assetFragmentViews) {
        if (!assetFragmentViews.emptyView.isSelected()) {
            assetFragmentViews.emptyView.setSelected(true);
            assetFragmentViews.clearButton.setVisibility(View.GONE);
            assetFragmentViews.backButton.setVisibility(View.GONE);
            assetFragmentViews.progressView.setVisibility(View.GONE);
            assetFragmentViews.searchField.setVisibility(View.VISIBLE);
            assetFragmentViews.searchField.requestFocus();
            KeyboardUtil.showKeyboardFor(assetFragmentViews.searchField);
        } else {
            assetFragmentViews.emptyView.setSelected(false);
            // Clearing the text also resets the adapter filter through the text watcher.
            assetFragmentViews.searchField.setText("");
            assetFragmentViews.searchField.setVisibility(View.GONE);
            assetFragmentViews.clearButton.setVisibility(View.VISIBLE);
            assetFragmentViews.backButton.setVisibility(View.VISIBLE);
            assetFragmentViews.progressView.setVisibility(View.VISIBLE);
            KeyboardUtil.hideKeyboard(getHost());
        }
    }
}
