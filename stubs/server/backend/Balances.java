package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in back end: each user's balances, a real one (type 1) and a practice one (type 4), both
 * in USD, made on first use. Every change is pushed to the user's connections as balance-changed.
 * Whatever changes a balance (the practice top-up, a trade) goes through set.
 */
public final class Balances {
    public static final int REAL = 1;
    public static final int PRACTICE = 4;

    private final BackendServer server;
    private final Map<Long, List<JsonObject>> byUser = new ConcurrentHashMap<>();
    private static final AtomicLong nextId = new AtomicLong(5000);

    Balances(BackendServer server) {
        this.server = server;
    }

    public synchronized JsonArray list(User user) {
        JsonArray list = new JsonArray();
        for (JsonObject balance : of(user)) {
            list.add(balance.deepCopy());
        }
        return list;
    }

    public synchronized double amount(User user, int type) {
        return find(user, type).get("amount").getAsDouble();
    }

    public synchronized void set(User user, int type, double amount) {
        JsonObject balance = find(user, type);
        balance.addProperty("amount", amount);
        JsonObject msg = new JsonObject();
        msg.addProperty("id", nextId.incrementAndGet());
        msg.addProperty("user_id", user.id);
        msg.add("current_balance", balance.deepCopy());
        server.push(user, "balance-changed", msg);
    }

    private JsonObject find(User user, int type) {
        for (JsonObject balance : of(user)) {
            if (balance.get("type").getAsInt() == type) {
                return balance;
            }
        }
        throw new IllegalArgumentException("no balance of type " + type);
    }

    private List<JsonObject> of(User user) {
        return byUser.computeIfAbsent(user.id, id -> {
            List<JsonObject> balances = new ArrayList<>();
            balances.add(balance(1, REAL, 0));
            balances.add(balance(2, PRACTICE, 10000));
            return balances;
        });
    }

    private JsonObject balance(int index, int type, double amount) {
        JsonObject balance = new JsonObject();
        balance.addProperty("id", nextId.incrementAndGet());
        balance.addProperty("index", index);
        balance.addProperty("type", type);
        balance.addProperty("amount", amount);
        balance.addProperty("auth_amount", 0);
        balance.addProperty("currency", "USD");
        return balance;
    }
}
