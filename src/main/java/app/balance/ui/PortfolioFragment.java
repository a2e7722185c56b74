package app.balance.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import app.screen.OverlayScreen;
import app.screen.Screen;
import app.ui.DelegatingClickListener;
import app.util.PrefsStore;
import app.util.TickDispatcher;
import app.util3.AppExecutors;

import com.cytezo.core.api.entry.Position;

import java.util.List;

public class PortfolioFragment extends OverlayScreen {
    /**
     * Static, so the tutorial is offered at most once per process, no matter how many fragments
     * are created.
     */
    public static boolean tutorialShown = false;

    public ItemListener listener;

    public interface ItemListener {
        void onItemSelected(Position item);
    }

    public TickDispatcher.TickListener balanceChangeListener;

    public static Screen newInstance(ItemListener listener) {
        PortfolioFragment fragment = new PortfolioFragment();
        fragment.listener = listener;
        fragment.setTag("portfolio");
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent) {
        TabsViewHolder holder = TabsViewHolder.create(inflater, parent);
        // The presenter's subscriptions end with this screen.
        EntriesPresenter presenter = EntriesPresenter.create(this::addDisposable);
        DealAnalytics analytics = new DealAnalytics();
        DealsAdapter firstAdapter = new DealsAdapter(getHostContext(), item -> selectItem(presenter, analytics, item));
        DealsListAdapter secondAdapter = new DealsListAdapter(getHostContext(), false);
        holder.firstTab.setOnClickListener(new DelegatingClickListener(view -> this.onFirstTabClick(holder, firstAdapter, analytics, view)));
        holder.secondTab.setOnClickListener(new DelegatingClickListener(view -> this.onSecondTabClick(holder, secondAdapter, analytics, view)));
        holder.list.setOnItemClickListener((adapterView, view, i, l) -> this.onItemClick(adapterView, view, i, l));
        presenter.loadEntries(items -> updateSecondAdapter(secondAdapter, items));
        presenter.loadAll(items -> updateFirstAdapter(holder, firstAdapter, items));
        // The listener is only registered in onResume and removed in onPause, so ticks arrive only
        // while the screen is resumed.
        balanceChangeListener = tick -> refreshVisibleRows(holder, firstAdapter, tick);
        // Analytics is null here, so the initial tab selection is not tracked.
        selectFirstTab(holder, firstAdapter, null);
        return holder.root;
    }

    public static void selectItem(EntriesPresenter presenter, DealAnalytics analytics, Position item) {
        presenter.submitEntry(item);
        analytics.trackClick(item.getAssetId(), item.id);
    }

    public static void updateFirstAdapter(TabsViewHolder holder, DealsAdapter adapter, List<Position> items) {
        holder.firstTab.setText(holder.titleFor(items.size()));
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        int tutorialCount = PrefsStore.getInt("COUNT_SHOW_TUTORIAL");
        // Shows the tutorial only when items exist, it has not been shown this process, and the
        // stored count is below 3, which caps it at three showings.
        if (!items.isEmpty() && !tutorialShown && tutorialCount < 3) {
            tutorialShown = true;
            PrefsStore.putInt("COUNT_SHOW_TUTORIAL", tutorialCount + 1);
            // Delays 350 ms after the adapter refresh before showing the tutorial on row 0.
            AppExecutors.mainHandler.postDelayed(() -> resetHighlight(adapter), 350L);
        }
    }

    public static void resetHighlight(DealsAdapter adapter) {
        adapter.select(0);
    }

    public static void updateSecondAdapter(DealsListAdapter adapter, List<Position> items) {
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    private void onFirstTabClick(TabsViewHolder holder, DealsAdapter adapter, DealAnalytics analytics, View v) {
        selectFirstTab(holder, adapter, analytics);
    }

    private void onSecondTabClick(TabsViewHolder holder, DealsListAdapter adapter, DealAnalytics analytics, View v) {
        selectSecondTab(holder, adapter, analytics);
    }

    private void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Position item = (Position) adapterView.getItemAtPosition(i);
        // Taps on disabled deals are ignored.
        if (!item.isDisabled()) {
            listener.onItemSelected(item);
        }
    }

    public final void selectSecondTab(TabsViewHolder holder, ListAdapter adapter, DealAnalytics analytics) {
        holder.firstTab.setSelected(false);
        holder.secondTab.setSelected(true);
        holder.list.setAdapter(adapter);
        if (analytics != null) {
            analytics.trackDealStateChange(true);
        }
    }

    public final void selectFirstTab(TabsViewHolder holder, ListAdapter adapter, DealAnalytics analytics) {
        holder.firstTab.setSelected(true);
        holder.secondTab.setSelected(false);
        holder.list.setAdapter(adapter);
        if (analytics != null) {
            analytics.trackDealStateChange(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        TickDispatcher.getInstance().removeListener(balanceChangeListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers with a period of 3; the listener is unregistered again in onPause.
        TickDispatcher.getInstance().addListenerWithPeriod(balanceChangeListener, 3);
    }

    public static void refreshVisibleRows(TabsViewHolder holder, DealsAdapter adapter, long tickNumber) {
        // Only the first tab's rows are refreshed; while the second adapter is attached, ticks do
        // nothing.
        boolean isFirstTabActive = holder.list.getAdapter() == adapter;
        if (!isFirstTabActive) {
            return;
        }
        int firstVisisble = holder.list.getFirstVisiblePosition();
        int lastVisible = holder.list.getLastVisiblePosition();
        for (int i = firstVisisble; i <= lastVisible; i++) {
            // child views are indexed relative to the first visible position
            View view = holder.list.getChildAt(i - firstVisisble);
            // Null views and untagged views are skipped, and any view with a tag is assumed to
            // hold a DealsAdapter.BaseHolder.
            if (view == null) {
                continue;
            }
            Object tag = view.getTag();
            if (tag == null) {
                continue;
            }
            DealsAdapter.BaseHolder entryHolder = (DealsAdapter.BaseHolder) tag;
            entryHolder.bindDetails();
        }
    }
}
