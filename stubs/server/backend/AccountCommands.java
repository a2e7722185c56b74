package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in back end: the websocket commands of the account area: get-balances and
 * reset-training-balance over the users' Balances, get-currencies-list (USD, changed with
 * updateCurrency, which pushes currency-updated) and get-verification-init-data (each user's
 * verification level, kept in verificationLevels, where a new user still has the profile and
 * e-mail steps to do).
 */
public final class AccountCommands {
    public final Balances balances;
    public final Map<Long, JsonObject> verificationLevels = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> currencies = new ConcurrentHashMap<>();
    private final BackendServer server;

    AccountCommands(BackendServer server) {
        this.server = server;
        balances = new Balances(server);
        JsonObject usd = new JsonObject();
        usd.addProperty("id", 1);
        usd.addProperty("name", "USD");
        usd.addProperty("symbol", "$");
        usd.addProperty("rate", 1);
        usd.addProperty("unit", 1);
        usd.addProperty("rate_usd", 1);
        usd.addProperty("mask", "$%s");
        usd.addProperty("minor_units", 2);
        usd.addProperty("min_deal_amount", 1);
        usd.addProperty("max_deal_amount", 20000);
        currencies.put("USD", usd);

        server.onCommand("get-balances", command -> balances.list(command.user));
        server.onCommand("get-currencies-list", command -> {
            JsonArray list = new JsonArray();
            currencies.values().forEach(list::add);
            return list;
        });
        server.onCommand("reset-training-balance", command -> {
            balances.set(command.user, Balances.PRACTICE, command.body.get("amount").getAsDouble());
            return new JsonObject();
        });
        server.onCommand("get-verification-init-data", command -> {
            JsonObject data = new JsonObject();
            data.add("verification_level_data", verificationLevel(command.user));
            return data;
        });
    }

    /**
     * Replaces the currency of the same name and tells every connection.
     */
    public void updateCurrency(JsonObject currency) {
        currencies.put(currency.get("name").getAsString(), currency);
        server.push("currency-updated", currency);
    }

    public JsonObject currency(String name) {
        return currencies.get(name).deepCopy();
    }

    public JsonObject verificationLevel(User user) {
        return verificationLevels.computeIfAbsent(user.id, id -> {
            JsonArray required = new JsonArray();
            required.add(step("email", "Confirm your e-mail"));
            required.add(step("profile", "Fill in your profile"));
            JsonObject level = new JsonObject();
            level.addProperty("user_id", user.id);
            level.addProperty("level", "unverified");
            level.addProperty("level_indicator", "need_action");
            level.addProperty("show_level_indicator", true);
            level.add("required_steps", required);
            level.add("need_action_steps", new JsonArray());
            return level;
        });
    }

    private static JsonObject step(String id, String reason) {
        JsonObject step = new JsonObject();
        step.addProperty("step_id", id);
        step.addProperty("state", "required");
        step.addProperty("is_skip_allowed", false);
        step.addProperty("title", id);
        step.addProperty("reason", reason);
        return step;
    }
}
