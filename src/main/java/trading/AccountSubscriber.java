/*
 * Connects a panel to two feeds: the selected account stream, where each emission calls the
 * listener's onBalanceUpdated, and a per-strike client price feed handed to a caller's handler.
 * create builds the subscriber, starts the account subscription and passes a ClearingDisposable
 * around it to the caller's register function, so the owner can dispose it with its other
 * resources. The account subscription is added to this container. The price subscription lives in
 * the subscription field and is cleared when the strike becomes null.
 */
package trading;

import account.AccountState;

import app.callback.MainThreadCallback;
import app.core.disposables.ClearingDisposable;
import app.core.disposables.ReplaceableDisposable;
import app.functional.PairConsumer;
import app.functional.ValueConsumer;

import com.cytezo.core.api.account.BalanceCurrencyPair;
import com.cytezo.core.api.entry.Strike;
import com.cytezo.core.api.entry.ClientPrice;

import positions.PriceCache;

import java.util.Map;

import util.optional.ForwardingDisposableContainer;

public class AccountSubscriber extends ForwardingDisposableContainer {
    /**
     * Holds the price subscription for the strike passed last to loadInstrumentData.
     */
    public final ReplaceableDisposable subscription = new ReplaceableDisposable();
    public final BalanceListener listener;

    public AccountSubscriber(BalanceListener listener) {
        this.listener = listener;
    }
    public interface BalanceListener {
        void onBalanceUpdated();
    }

    public static AccountSubscriber create(BalanceListener listener, ValueConsumer<ClearingDisposable> register) {
        final AccountSubscriber subscriber = new AccountSubscriber(listener);

        subscriber.subscribeToAccount();
        register.accept(new ClearingDisposable(subscriber));

        return subscriber;
    }

    public final void subscribeToAccount() {
        AccountState.selectedAccountStream.subscribe(new MainThreadCallback<BalanceCurrencyPair>() {

            @Override
            public void onResult(BalanceCurrencyPair pair) {
                listener.onBalanceUpdated();
            }

        }).addTo(this);
    }

    public void loadInstrumentData(Strike selected, PairConsumer<Strike, Map<String, ClientPrice>> handler) {
        if (selected == null) {
            subscription.clearCurrent();
            return;
        }

        // The handler gets the strike this call was given, not a later selection, together with
        // its price map.
        PriceCache.clientPricesFor(selected).subscribe(new MainThreadCallback<Map<String, ClientPrice>>() {

            @Override
            public void onResult(Map<String, ClientPrice> result) {
                handler.accept(selected, result);
            }

        }).setIn(subscription);
    }

}
