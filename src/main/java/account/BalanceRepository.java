/*
 * Builds the websocket requests behind AccountState's balance data. There are one-shot requests
 * for the balance and currency lists, subscriptions for balance and currency change events, and a
 * training-balance reset. Each method returns a new JsonTask that parses the reply into the given
 * type, with nothing shared between calls.
 */
package account;

import app.observable.Observable;
import app.task.Converters;
import app.task.JsonTask;
import app.websocket.request.WebSocketRequest;

import com.cytezo.core.api.account.Balance;
import com.cytezo.core.api.account.ConversionCurrency;
import com.cytezo.core.api.websocket.websocket.request.Version;

import util.optional.EmptyResult;

public class BalanceRepository {
    public static Observable<Balance> balanceChangeStream() {
        // balance-changed events carry a wrapper, and only its current balance is passed on.
        return new JsonTask<Balance.AccountBalance>(new WebSocketRequest.Builder("balance-changed").buildSubscribe())
                .parseAs(Balance.AccountBalance.class)
                .map(BalanceRepository::extractBalance);
    }

    public static Observable<ConversionCurrency> currencyUpdateStream() {
        return new JsonTask<ConversionCurrency>(new WebSocketRequest.Builder("currency-updated").buildSubscribe())
                .parseAs(ConversionCurrency.class);
    }

    public static Observable<Balance.BalanceListResponse> balancesRequest() {
        return new JsonTask<Balance.BalanceListResponse>(new WebSocketRequest.Builder("get-balances").build())
                .parseAs(Balance.BalanceListResponse.class);
    }

    public static Observable<ConversionCurrency.List> currenciesRequest() {
        return new JsonTask<ConversionCurrency.List>(new WebSocketRequest.Builder("get-currencies-list").build())
                .parseAs(ConversionCurrency.List.class);
    }

    public static Balance extractBalance(Balance.AccountBalance accountBalance) {
        return accountBalance.currentBalance;
    }

    public static Observable<EmptyResult> resetTrainingBalanceRequest() {
        // Sends version 3 with a fixed amount of 10000; the reply body is not parsed.
        return new JsonTask<EmptyResult>(new WebSocketRequest.Builder("reset-training-balance").setVersion(Version._3).putParam("amount", 10000).build())
                .setParser(Converters.ignoreJsonParser);
    }
}
