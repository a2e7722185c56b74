/*
 * Builds the balance overlay. It inflates the panel, attaches a BalanceAdapter to its list and
 * fills the list with the account items emitted by AccountsPresenter, whose subscription is handed
 * to addDisposable. A tap on the area outside the list also closes the overlay. Picking a row
 * reports the choice through BalanceTracker before passing the id to BalanceSelectListener.
 */
package app.balance.ui;

import account.AccountState;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import app.screen.OverlayScreen;
import app.screen.Screen;
import app.ui.DelegatingClickListener;

/**
 * Overlay that lists balances; picking one or topping up the practice balance closes it.
 */
public class BalanceFragment extends OverlayScreen {

    public final BalanceSelectListener listener;

    public BalanceFragment(BalanceSelectListener listener) {
        this.listener = listener;
    }

    public static Screen newInstance(BalanceSelectListener listener) {
        return new BalanceFragment(listener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        final PanelHolder panel = PanelHolder.create(inflater, container);

        // One tracker per created view is shared by the top-up callback and the row click handler.
        final BalanceTracker balanceTracker = new BalanceTracker();

        panel.emptyView.setOnClickListener(new DelegatingClickListener(this::onOutsideClicked));

        final BalanceAdapter adapter = new BalanceAdapter(
                getHostContext(),
                () -> onTopUp(balanceTracker)
        );
        panel.listView.setAdapter(adapter);
        panel.listView.setOnItemClickListener(
                (parent, view, position, id) -> onItemClicked(adapter, balanceTracker, parent, view, position, id));
        // Each emitted list replaces the adapter's items as a whole.
        AccountsPresenter.create(accounts -> {
            adapter.setItems(accounts);
        }, this::addDisposable);

        return panel.root;
    }

    private void onOutsideClicked(View view) {
        navigateBack();
    }

    private void onTopUp(BalanceTracker balanceTracker) {
        // The reload event is reported and the training balance is reset before the overlay
        // closes.
        balanceTracker.onReload();
        AccountState.resetTrainingBalance();
        navigateBack();
    }

    private void onItemClicked(final BalanceAdapter adapter,
                               final BalanceTracker balanceTracker,
                               AdapterView<?> parent,
                               View view,
                               int position,
                               long id) {
        // The item is read by position; its id matches the id argument, because getItemId returns
        // item.id.
        BalanceItem item = adapter.getItem(position);
        final long itemId = item.id;
        balanceTracker.onBalanceSelected(itemId);
        listener.onBalanceSelected(itemId);
        navigateBack();
    }
}
