/*
 * Holds the app-wide account selection as static reactive state. The selected balance id starts
 * from the stored id in a ReplaySubject. Every id is written back to SelectedBalanceStore and
 * combined with the account list to resolve selectedAccountStream. Balance and currency lists each
 * take a request reply as the seed of a scan that patches in change events. accountsStream pairs
 * each balance with its matching currency and a preformatted amount. The chosen pair is also kept
 * in the volatile selectedAccount field, which getCurrentBalance and getCurrentCurrency read
 * synchronously.
 */
package account;

import app.observable.Observable;
import app.reactive.ConditionalSources;
import app.subject.ReplaySubject;
import app.subject.Subject;
import app.util2.CollectionUtil;
import app.util3.AppExecutors;

import com.cytezo.core.api.account.AmountFormatter;
import com.cytezo.core.api.account.Balance;
import com.cytezo.core.api.account.BalanceCurrencyPair;
import com.cytezo.core.api.account.BalanceType;
import com.cytezo.core.api.account.ConversionCurrency;

import java.util.ArrayList;
import java.util.List;

public class AccountState {
    public static Subject<Long> balanceIdSubject;
    public static Observable<Long> balanceIdStream;

    static {
        // Seeded with the persisted id, which is -1 when nothing was stored; findAccount reads -1
        // as a request for the training balance.
        balanceIdSubject = new ReplaySubject<>(SelectedBalanceStore.getSelectedBalanceId());

        // Every newly selected balance id is persisted.
        balanceIdStream = balanceIdSubject.peek(SelectedBalanceStore::setSelectedBalanceId)
                .observeOn(AppExecutors.backgroundExecutor);
    }

    /**
     * Each balances reply becomes the seed of a scan that swaps in changed balances, so list order
     * and length come from the reply; switchMap moves to a fresh scan when a new reply arrives.
     */
    public static final Observable<List<Balance>> balancesStream = ConditionalSources.whileAuthorized(BalanceRepository.balancesRequest()
            .switchMap(AccountState::balancesStreamFor));

    public static final Observable<List<ConversionCurrency>> currenciesStream = ConditionalSources.whileAuthorized(
            BalanceRepository.currenciesRequest().switchMap(AccountState::currenciesStreamFor));

    /**
     * combineLatest reruns combineAccounts whenever either list emits, and cache() is applied so
     * subscribers share one combined stream.
     */
    public static final Observable<List<BalanceCurrencyPair>> accountsStream = Observable
            .combineLatest(balancesStream, currenciesStream, AccountState::combineAccounts)
            .cache();

    /**
     * Re-evaluated when either the account list or the selected id emits; the peek keeps
     * selectedAccount in step, so that field stays null until this stream has emitted.
     */
    public static final Observable<BalanceCurrencyPair> selectedAccountStream =
            Observable.combineLatest(accountsStream, balanceIdStream, AccountState::findAccount)
                    .peek(AccountState::setSelectedAccount)
                    .cache();

    /**
     * Snapshot for synchronous callers, written by setSelectedAccount as selectedAccountStream
     * emits.
     */
    public static volatile BalanceCurrencyPair selectedAccount;

    /**
     * Builds one pair per balance, in balance order. The currency is the first one whose name
     * equals the balance's currency ignoring case, so a balance in "usd" pairs with the currency
     * named "USD". The amount is formatted with that currency's mask.
     */
    public static List<BalanceCurrencyPair> combineAccounts(List balances, List currencies) {
        List<BalanceCurrencyPair> accounts = new ArrayList<>();

        for (Balance balance : (List<Balance>) balances) {
            ConversionCurrency currency = CollectionUtil.findFirst(currencies, c -> currencyMatchesBalance(balance, c));
            String amount = AmountFormatter.formatPlain(AmountFormatter.getMask(currency), Balance.getAmount(balance));
            accounts.add(new BalanceCurrencyPair(balance, currency, amount));
        }

        return accounts;
    }

    public static boolean isTrainingAccount(BalanceCurrencyPair account) {
        return Balance.getType(account.balance) == BalanceType.TRAINING_BALANCE_TYPE;
    }

    public static boolean isSelectedAccount(Long balanceId, BalanceCurrencyPair account) {
        return Balance.getBalanceId(account.balance) == balanceId;
    }

    /**
     * Pushes the id into the subject; it is persisted and resolved to an account downstream once
     * balanceIdStream is observed.
     */
    public static void selectBalanceId(long balanceId) {
        balanceIdSubject.onNext(balanceId);
    }

    /**
     * Fires the reset request and discards its reply, so the caller learns of neither success nor
     * failure.
     */
    public static void resetTrainingBalance() {
        BalanceRepository.resetTrainingBalanceRequest()
                .subscribe();
    }

    public static Balance getCurrentBalance() {
        return selectedAccount == null ? null : selectedAccount.balance;
    }

    public static ConversionCurrency getCurrentCurrency() {
        return selectedAccount == null ? null : selectedAccount.currency;
    }

    /**
     * Maps each selected account to its balance id and suppresses repeats, so downstream
     * switchMaps restart only when the selection moves to another balance.
     */
    public static Observable<Long> selectedBalanceIdStream() {
        return selectedAccountStream.map(AccountState::accountBalanceId)
                .distinctUntilChanged();
    }

    public static Long accountBalanceId(BalanceCurrencyPair account) {
        return Balance.getBalanceId(account.balance);
    }

    /**
     * Returns a new list in which the element equal to balance by equals is replaced in place. A
     * balance not already in the list is ignored, so change events never add or remove balances.
     * The input list is left untouched.
     */
    public static List replaceBalance(List balances, Balance balance) {
        List copy = new ArrayList(balances);

        int index = copy.indexOf(balance);
        if (index != -1) {
            copy.set(index, balance);
        }

        return copy;
    }

    /**
     * An id of -1, the stored default, selects the first training account; any other id selects
     * the account whose balance id matches.
     */
    public static BalanceCurrencyPair findAccount(List accounts, Long balanceId) {
        if (balanceId == -1) {
            return CollectionUtil.findFirst(accounts, AccountState::isTrainingAccount);
        }

        return CollectionUtil.findFirst(accounts, account -> isSelectedAccount(balanceId, account));
    }

    public static void setSelectedAccount(BalanceCurrencyPair account) {
        selectedAccount = account;
    }

    /**
     * The reply list is the scan's seed, and each balance-change event is folded in by
     * replaceBalance.
     */
    public static Observable balancesStreamFor(Balance.BalanceListResponse balancesResponse) {
        return BalanceRepository.balanceChangeStream().scan(
                () -> toBalanceList(balancesResponse),
                AccountState::replaceBalance);
    }

    /**
     * Same copy-and-replace rule as replaceBalance, matched by ConversionCurrency.equals; unknown
     * currencies are not added.
     */
    public static List replaceCurrency(List currencies, ConversionCurrency currency) {
        List copy = new ArrayList(currencies);

        int index = copy.indexOf(currency);
        if (index != -1) {
            copy.set(index, currency);
        }

        return copy;
    }

    /**
     * The reply list seeds the scan, and each currency-update event is folded in by
     * replaceCurrency.
     */
    public static Observable currenciesStreamFor(ConversionCurrency.List currenciesResponse) {
        return BalanceRepository.currencyUpdateStream().scan(
                () -> toCurrencyList(currenciesResponse),
                AccountState::replaceCurrency);
    }

    public static boolean currencyMatchesBalance(Balance balance, ConversionCurrency currency) {
        return currency.currencyName.equalsIgnoreCase(balance.currency);
    }

    /**
     * The reply object itself serves as the list, with no copy.
     */
    public static List toBalanceList(Balance.BalanceListResponse response) {
        return response;
    }

    public static List toCurrencyList(ConversionCurrency.List list) {
        return list;
    }
}
