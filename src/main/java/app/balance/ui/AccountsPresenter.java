/*
 * Builds the balance rows for the accounts list from the account list and the selected account,
 * and hands them to a listener on the main thread. create assigns the listener, starts load, and
 * gives the caller a ClearingDisposable that wraps the presenter, to which the subscription is
 * added. buildItems is a pure static step: it drops unsupported balance types, orders by type, and
 * marks the row whose balance id matches the selected account.
 */
package app.balance.ui;

import account.AccountState;

import com.cytezo.core.api.account.Balance;
import com.cytezo.core.api.account.BalanceCurrencyPair;

import app.callback.MainThreadCallback;
import app.core.disposables.ClearingDisposable;
import app.functional.ValueConsumer;
import app.observable.Observable;
import app.util2.CollectionUtil;
import util.optional.ForwardingDisposableContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AccountsPresenter extends ForwardingDisposableContainer {

    public interface OnAccountsLoadedListener {
        void onAccountsLoaded(List<BalanceItem> items);
    }

    /**
     * Orders pairs by the natural ordering of their balance type; Collections.sort is stable, so
     * pairs of equal type keep their incoming order.
     */
    public static final Comparator<BalanceCurrencyPair> byType = (a1, a2) ->
            Balance.getType(a1.balance).compareTo(Balance.getType(a2.balance));

    /**
     * Public and mutable; when it is null at delivery time, that result is dropped rather than
     * queued.
     */
    public OnAccountsLoadedListener listener;

    public static AccountsPresenter create(
            OnAccountsLoadedListener listener,
            ValueConsumer<ClearingDisposable> consumer) {
        final AccountsPresenter instance = new AccountsPresenter();
        instance.listener = listener;
        // The listener is assigned before load, so a result delivered right away already finds it.
        instance.load();
        consumer.accept(new ClearingDisposable(instance));
        return instance;
    }

    public final void load() {
        // buildItems runs on each combined pair of account list and selected account, and the
        // callback delivers the rows on the main thread.
        Observable.combineLatest(
                AccountState.accountsStream,
                AccountState.selectedAccountStream,
                AccountsPresenter::buildItems
                ).subscribeWith(new MainThreadCallback<List<BalanceItem>>() {
                  @Override
                  public void onResult(List<BalanceItem> items) {
                      if (listener != null) {
                          listener.onAccountsLoaded(items);
                      }
                  }
            }).addTo(this);
    }

    /**
     * current must be non-null, because its balance id is read for every row. Example: three
     * pairs, one with an unsupported type, where the second supported one shares current's id,
     * give two rows with selected flags false and true. Two pairs with the same id would both be
     * marked selected.
     */
    public static List<BalanceItem> buildItems(List<BalanceCurrencyPair> list, BalanceCurrencyPair current) {
        List<BalanceCurrencyPair> filtered = CollectionUtil.filter(list, AccountsPresenter::isSupported);
        Collections.sort(filtered, byType);
        List<BalanceItem> result = new ArrayList<>();
        for (BalanceCurrencyPair balance : filtered) {
            BalanceItem item = new BalanceItem(
                    Balance.getBalanceId(balance.balance),
                    Balance.getBalanceId(balance.balance) == Balance.getBalanceId(current.balance),
                    Balance.getAmount(balance.balance),
                    Balance.getType(balance.balance),
                    balance.text
            );
            result.add(item);
        }

        return result;
    }

    /**
     * Support is decided entirely by the balance type's own isSupported flag.
     */
    public static boolean isSupported(final BalanceCurrencyPair balance) {
        return Balance.getType(balance.balance).isSupported();
    }
}
