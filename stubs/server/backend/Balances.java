package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in back end: the account side of each user's balances (kept on User): their JSON form
 * and the balance-changed push to the user's connections after every change, the practice top-up
 * here, and trades through credit.
 */
public final class Balances {
    public static final int REAL = 1;
    public static final int PRACTICE = 4;

    private final BackendServer server;
    private final AtomicLong nextRecordId = new AtomicLong();

    Balances(BackendServer server) {
        this.server = server;
    }

    public JsonArray list(User user) {
        JsonArray list = new JsonArray();
        for (User.Balance balance : sorted(user)) {
            list.add(json(user, balance));
        }
        return list;
    }

    public double amount(User user, int type) {
        return find(user, type).amount;
    }

    public void set(User user, int type, double amount) {
        User.Balance balance = find(user, type);
        balance.amount = amount;
        changed(user, balance);
    }

    /**
     * Adds delta to a balance and pushes the change; every trade's debit and payout goes through
     * here.
     */
    void credit(User user, User.Balance balance, double delta) {
        synchronized (balance) {
            balance.amount = Market.round(balance.amount + delta, 2);
        }
        changed(user, balance);
    }

    private void changed(User user, User.Balance balance) {
        JsonObject msg = new JsonObject();
        msg.addProperty("id", nextRecordId.incrementAndGet());
        msg.addProperty("user_id", user.id);
        msg.add("current_balance", json(user, balance));
        server.push(user, "balance-changed", msg);
    }

    private static User.Balance find(User user, int type) {
        for (User.Balance balance : user.balances.values()) {
            if (balance.type == type) {
                return balance;
            }
        }
        throw new IllegalArgumentException("no balance of type " + type);
    }

    private static List<User.Balance> sorted(User user) {
        List<User.Balance> balances = new ArrayList<>(user.balances.values());
        balances.sort(Comparator.comparingLong(balance -> balance.id));
        return balances;
    }

    private static JsonObject json(User user, User.Balance balance) {
        JsonObject json = new JsonObject();
        json.addProperty("id", balance.id);
        json.addProperty("index", sorted(user).indexOf(balance));
        json.addProperty("type", balance.type);
        json.addProperty("amount", balance.amount);
        json.addProperty("auth_amount", 0);
        json.addProperty("currency", balance.currency);
        return json;
    }
}
