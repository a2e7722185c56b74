/*
 * Shows open and closed deals in one list view, and two tabs switch which adapter the list holds.
 * onCreateView connects a presenter whose loads fill the two adapters, the tab clicks, a row click
 * that passes enabled positions to listener, and a tick listener that refreshes the visible open
 * rows. onResume registers that listener with a period of 3 and onPause removes it, so
 * onCreateView must run before either. After open deals load, a swipe hint may open the first row.
 */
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
     * Static, so the hint shows at most once per process however often the screen is built, while
     * the stored counter caps it across launches.
     */
    public static boolean tutorialShown = false;

    /**
     * Set only by newInstance, and onItemClick calls it with no null check.
     */
    public ItemListener listener;

    public interface ItemListener {
        void onItemSelected(Position item);
    }

    public TickDispatcher.TickListener rowRefreshListener;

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
        // The open adapter's callback closes the deal through the presenter, then logs its asset
        // and deal ids.
        DealsAdapter openAdapter = new DealsAdapter(getHostContext(), item -> closeDeal(presenter, analytics, item));
        DealsListAdapter closedAdapter = new DealsListAdapter(getHostContext(), false);
        holder.openTab.setOnClickListener(new DelegatingClickListener(view -> this.onOpenTabClick(holder, openAdapter, analytics, view)));
        holder.closedTab.setOnClickListener(new DelegatingClickListener(view -> this.onClosedTabClick(holder, closedAdapter, analytics, view)));
        holder.list.setOnItemClickListener((adapterView, view, i, l) -> this.onItemClick(adapterView, view, i, l));
        presenter.loadClosedEntries(items -> showClosedDeals(closedAdapter, items));
        presenter.loadOpenEntries(items -> showOpenDeals(holder, openAdapter, items));
        rowRefreshListener = tick -> refreshVisibleRows(holder, openAdapter, tick);
        // Passing null analytics keeps this first selection out of the tab-change tracking.
        selectOpenTab(holder, openAdapter, null);
        return holder.root;
    }

    public static void closeDeal(EntriesPresenter presenter, DealAnalytics analytics, Position item) {
        presenter.closeEntry(item);
        analytics.trackClick(item.getAssetId(), item.id);
    }

    public static void showOpenDeals(TabsViewHolder holder, DealsAdapter adapter, List<Position> items) {
        holder.openTab.setText(holder.titleFor(items.size()));
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        int tutorialCount = PrefsStore.getInt("COUNT_SHOW_TUTORIAL");
        // Example: a stored count of 2 shows the hint and stores 3, after which every later load
        // fails the count check.
        if (!items.isEmpty() && !tutorialShown && tutorialCount < 3) {
            tutorialShown = true;
            PrefsStore.putInt("COUNT_SHOW_TUTORIAL", tutorialCount + 1);
            // Row 0 exists because items is non-empty; opening it is posted 350 ms later on the
            // main handler rather than run inside this update.
            AppExecutors.mainHandler.postDelayed(() -> showSwipeHint(adapter), 350L);
        }
    }

    public static void showSwipeHint(DealsAdapter adapter) {
        adapter.openItem(0);
    }

    public static void showClosedDeals(DealsListAdapter adapter, List<Position> items) {
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    private void onOpenTabClick(TabsViewHolder holder, DealsAdapter adapter, DealAnalytics analytics, View v) {
        selectOpenTab(holder, adapter, analytics);
    }

    private void onClosedTabClick(TabsViewHolder holder, DealsListAdapter adapter, DealAnalytics analytics, View v) {
        selectClosedTab(holder, adapter, analytics);
    }

    private void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Position item = (Position) adapterView.getItemAtPosition(i);
        // Rows of both tabs hold Position items, and clicks on disabled ones are ignored.
        if (!item.isDisabled()) {
            listener.onItemSelected(item);
        }
    }

    public final void selectClosedTab(TabsViewHolder holder, ListAdapter adapter, DealAnalytics analytics) {
        holder.openTab.setSelected(false);
        holder.closedTab.setSelected(true);
        // refreshVisibleRows compares the list's adapter with the open one, so this swap turns
        // tick refreshes off.
        holder.list.setAdapter(adapter);
        if (analytics != null) {
            analytics.trackDealStateChange(true);
        }
    }

    public final void selectOpenTab(TabsViewHolder holder, ListAdapter adapter, DealAnalytics analytics) {
        holder.openTab.setSelected(true);
        holder.closedTab.setSelected(false);
        holder.list.setAdapter(adapter);
        if (analytics != null) {
            analytics.trackDealStateChange(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        TickDispatcher.getInstance().removeListener(rowRefreshListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so ticks reach the rows only while the screen is
        // resumed.
        TickDispatcher.getInstance().addListenerWithPeriod(rowRefreshListener, 3);
    }

    public static void refreshVisibleRows(TabsViewHolder holder, DealsAdapter adapter, long tickNumber) {
        // Only the open tab's rows are refreshed; while the closed deals' adapter is attached, ticks
        // do nothing.
        boolean isOpenTabActive = holder.list.getAdapter() == adapter;
        if (!isOpenTabActive) {
            return;
        }
        // Example: with visible positions 4 to 7, the loop reads children 0 to 3.
        int firstVisible = holder.list.getFirstVisiblePosition();
        int lastVisible = holder.list.getLastVisiblePosition();
        for (int i = firstVisible; i <= lastVisible; i++) {
            // child views are indexed relative to the first visible position
            View view = holder.list.getChildAt(i - firstVisible);
            if (view == null) {
                continue;
            }
            // Rows without a tag are skipped; tagged rows carry the open adapter's BaseHolder,
            // whose bindDetails rebinds that row.
            Object tag = view.getTag();
            if (tag == null) {
                continue;
            }
            DealsAdapter.BaseHolder entryHolder = (DealsAdapter.BaseHolder) tag;
            entryHolder.bindDetails();
        }
    }
}
