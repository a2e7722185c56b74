package backend;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in back end: one account of the stand-in server.
 */
public class User {
    public final long id;
    public long groupId = 1;
    public String firstName;
    public String lastName;
    public boolean regulated;
    /**
     * When set, the user's country is not allowed: sessions are refused and a token login answers
     * COUNTRY_NOT_ALLOWED with this message.
     */
    public volatile String refusal;
    /**
     * Balances by id: a real one (id * 10 + 1, type 1) and a practice one (id * 10 + 4, type 4).
     * Trades take their amounts from these and pay into them (Balances.credit).
     */
    public final Map<Long, Balance> balances = new ConcurrentHashMap<>();

    public User(long id, String firstName, String lastName) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
        balances.put(id * 10 + 1, new Balance(id * 10 + 1, 1, 0));
        balances.put(id * 10 + 4, new Balance(id * 10 + 4, 4, 10000));
    }

    public Balance practice() {
        return balances.get(id * 10 + 4);
    }

    /**
     * One balance of a user, in USD.
     */
    public static class Balance {
        public final long id;
        public final int type;
        public final String currency = "USD";
        public volatile double amount;

        Balance(long id, int type, double amount) {
            this.id = id;
            this.type = type;
            this.amount = amount;
        }
    }
}
