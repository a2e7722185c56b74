/*
 * Overlay screen that lists assets from PositionRepository and lets the user sort them by profit
 * or hourly diff, filter them by search text and pick one. The current sort is kept only in
 * AssetSortPrefs: each sort tap reads it, toggles it, re-sorts the adapter and writes it back.
 * Top-asset values arrive later through AssetMapLoader and trigger another sort with the stored
 * setting. A tapped asset is tracked and passed to the listener if one is set, then the screen
 * closes.
 */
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

public class AssetSelectorFragment extends OverlayScreen {

    public AssetEntryCallback listener;

    public static Screen newInstance(AssetEntryCallback listener) {
        final AssetSelectorFragment screen = new AssetSelectorFragment();
        screen.listener = listener;
        screen.setTag("asset_selector");
        return screen;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        AssetSelectorViews views = AssetSelectorViews.inflate(inflater, container);

        final AssetSearchTracker tracker = new AssetSearchTracker();
        final AssetAdapter adapter = new AssetAdapter(getHostContext(), PositionRepository.listAssets());
        // Sorts with the stored setting before any top-asset data is loaded; updateData sorts
        // again once the map arrives.
        final AssetSort sort = AssetSortPrefs.loadSort();
        adapter.sortItems(sort);

        views.backButton.setOnClickListener(new DelegatingClickListener(this::onBackClick));
        views.searchToggle.setOnClickListener(new DelegatingClickListener((v) -> onSearchClick(views, v)));
        views.changeSortToggle.setOnClickListener(new DelegatingClickListener((v) -> onDiffSortClick(views, adapter, v)));
        views.profitSortToggle.setOnClickListener(new DelegatingClickListener((v) -> onProfitSortClick(views, adapter, v)));

        views.assetList.setAdapter(adapter);
        views.assetList.setOnItemClickListener((p, v, pos, id) -> onItemClick(adapter, tracker, p, v, pos, id));

        updateSortIndicators(views, sort);
        // The loader is handed to addDisposable so it is released with this screen, and each
        // loaded map goes to updateData.
        AssetMapLoader.create((topAssets) -> updateData(adapter, topAssets), this::addDisposable);

        views.searchField.addTextChangedListener(new TextWatcherAdapter() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tracker.onSearchTextChanged(s.toString());
                // Each text change is recorded by the tracker and filters the adapter. Clearing
                // the field in toggleSearch also passes through here.
                adapter.getFilter().filter(s);
            }
        });

        return views.rootLayout;
    }

    private void onBackClick(View v) {
        navigateBack();
    }

    private void onSearchClick(AssetSelectorViews views, View v) {
        toggleSearch(views);
    }

    private void onDiffSortClick(AssetSelectorViews views, AssetAdapter adapter, View v) {
        // Reads the stored sort instead of a field, so the preference is the only record of the
        // current sort.
        AssetSort sort = toggleSort(AssetSort.Type.BY_DIFF, AssetSortPrefs.loadSort());
        applySort(views, adapter, sort);
    }

    private void onProfitSortClick(AssetSelectorViews views, AssetAdapter adapter, View v) {
        AssetSort sort = toggleSort(AssetSort.Type.BY_PROFIT, AssetSortPrefs.loadSort());
        applySort(views, adapter, sort);
    }

    private void onItemClick(AssetAdapter adapter, AssetSearchTracker tracker, AdapterView<?> p, View v, int pos, long id) {
        Instrument entry = adapter.getItem(pos);
        tracker.trackAssetClick(entry.activeId, entry.getDisplayName());

        if (listener != null) {
            listener.onEntrySelected(entry);
        }
        // Closes the screen after a pick whether or not a listener is set.
        navigateBack();
    }

    /**
     * Only the indicator of the active sort type is rotated: 0 degrees for ascending, 180 for
     * descending. The other indicator is just deselected and keeps its last rotation.
     */
    public final void updateSortIndicators(AssetSelectorViews views, AssetSort sort) {
        switch (sort.type) {
            case BY_PROFIT:
                views.profitSortIndicator.animate().rotation(sort.ascending ? 0 : 180);
                views.profitSortIndicator.setSelected(true);
                views.changeSortIndicator.setSelected(false);
                break;
            case BY_DIFF:
                views.profitSortIndicator.setSelected(false);
                views.changeSortIndicator.setSelected(true);
                views.changeSortIndicator.animate().rotation(sort.ascending ? 0 : 180);
                break;
        }
    }

    /**
     * Re-sorts and refreshes the list, updates the indicators, then saves the sort so the next tap
     * and updateData see it.
     */
    public final void applySort(AssetSelectorViews views, AssetAdapter adapter, AssetSort sort) {
        adapter.sortItems(sort);
        adapter.notifyDataSetChanged();
        updateSortIndicators(views, sort);
        AssetSortPrefs.saveSort(sort);
    }

    /**
     * Tapping the active type flips the direction; tapping the other type keeps it. For example,
     * with BY_PROFIT descending stored, a profit tap gives BY_PROFIT ascending and a diff tap
     * gives BY_DIFF descending.
     */
    public final AssetSort toggleSort(AssetSort.Type type, AssetSort prevSort) {
        if (type == prevSort.type) {
            return new AssetSort(type, !prevSort.ascending);
        } else {
            return new AssetSort(type, prevSort.ascending);
        }
    }

    public static void updateData(AssetAdapter adapter, Map<Integer, TopAsset> items) {
        final AssetSort sort = AssetSortPrefs.loadSort();
        adapter.setQuotes(items);
        adapter.sortItems(sort);
        adapter.notifyDataSetChanged();
    }

    /**
     * The selected state of searchToggle marks whether search mode is on.
     */
    public final void toggleSearch(AssetSelectorViews views) {
        if (!views.searchToggle.isSelected()) {
            views.searchToggle.setSelected(true);
            views.title.setVisibility(View.GONE);
            views.changeSortToggle.setVisibility(View.GONE);
            views.profitSortToggle.setVisibility(View.GONE);
            views.searchField.setVisibility(View.VISIBLE);
            views.searchField.requestFocus();
            KeyboardUtil.showKeyboardFor(views.searchField);
        } else {
            views.searchToggle.setSelected(false);
            // Clearing the text before hiding the field fires the text watcher, which resets the
            // adapter filter.
            views.searchField.setText("");
            views.searchField.setVisibility(View.GONE);
            views.title.setVisibility(View.VISIBLE);
            views.changeSortToggle.setVisibility(View.VISIBLE);
            views.profitSortToggle.setVisibility(View.VISIBLE);
            KeyboardUtil.hideKeyboard(getHost());
        }
    }
}
