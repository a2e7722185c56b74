/*
 * Fans one selected-account stream out into three mapped subscriptions, one each for amount text,
 * conversion currency and balance type. Each mapped value passes through distinctUntilChanged, so
 * a listener method fires only when its own value changes. All three subscriptions are added to
 * the presenter itself, so disposing the presenter ends them together.
 */
package app.chart3;

import account.AccountState;

import util.optional.ForwardingDisposableContainer;

import com.cytezo.core.api.account.Balance;
import com.cytezo.core.api.account.BalanceCurrencyPair;
import com.cytezo.core.api.account.BalanceType;
import com.cytezo.core.api.account.ConversionCurrency;

import app.core.disposables.ClearingDisposable;

import app.functional.ValueConsumer;

import app.callback.MainThreadCallback;

import app.observable.Observable;

/**
 * Splits the selected account stream into separate amount, currency and balance type callbacks, each
 * delivered on the main thread.
 */
public class BalancePresenter extends ForwardingDisposableContainer {

    /**
     * May be null or replaced at any time, because each callback reads it again at delivery.
     */
    public BalanceListener listener;

    public interface BalanceListener {

        void onAmountChanged(String amountText);

        void onBalanceTypeChanged(BalanceType type);

        void onCurrencyChanged(ConversionCurrency currency);
    }

    /**
     * Subscribes before handing a ClearingDisposable wrapping the presenter to the consumer, so
     * the consumer owns teardown from the moment the presenter is returned.
     */
    public static BalancePresenter create(BalanceListener listener, ValueConsumer<ClearingDisposable> consumer) {
        final BalancePresenter presenter = new BalancePresenter();
        presenter.listener = listener;
        presenter.subscribe();
        consumer.accept(new ClearingDisposable(presenter));
        return presenter;
    }

    /**
     * Each of the three chains subscribes separately to the same stream. If an update changes only
     * the amount text, only onAmountChanged fires, because the currency and type chains filter out
     * their unchanged values.
     */
    public final void subscribe() {
        final Observable<BalanceCurrencyPair> stream = AccountState.selectedAccountStream;

        stream
            .map(BalancePresenter::getAmountText)
            .distinctUntilChanged()
            .subscribeWith(new MainThreadCallback<String>() {
                @Override
                public void onResult(String value) {
                    // A null listener drops the value, and a later listener does not receive it
                    // again, since distinctUntilChanged passes only changes.
                    if (getListener() != null) {
                        getListener().onAmountChanged(value);
                    }
                }
            })
            .addTo(this);

        stream
            .map(BalancePresenter::getConversionCurrency)
            .distinctUntilChanged()
            .subscribeWith(new MainThreadCallback<ConversionCurrency>() {
                @Override
                public void onResult(ConversionCurrency value) {
                    if (getListener() != null) {
                        getListener().onCurrencyChanged(value);
                    }
                }
            })
            .addTo(this);

        stream
            .map(BalancePresenter::getBalanceType)
            .distinctUntilChanged()
            .subscribeWith(new MainThreadCallback<BalanceType>() {
                @Override
                public void onResult(BalanceType value) {
                    if (getListener() != null) {
                        getListener().onBalanceTypeChanged(value);
                    }
                }
            })
            .addTo(this);
    }

    private BalanceListener getListener() {
        return listener;
    }

    public static String getAmountText(BalanceCurrencyPair pair) {
        return pair.text;
    }

    public static ConversionCurrency getConversionCurrency(BalanceCurrencyPair pair) {
        return pair.currency;
    }

    /**
     * Balance type is derived from the pair's balance object through Balance.getType, not read
     * from a stored field.
     */
    public static BalanceType getBalanceType(BalanceCurrencyPair pair) {
        return Balance.getType(pair.balance);
    }

}
