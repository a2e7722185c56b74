/*
 * Persists the selected balance id in preferences under a single key and reads -1 when it is
 * absent; AccountState treats -1 as the training account.
 */
package account;

import app.util.PrefsStore;

public class SelectedBalanceStore {
    public static long getSelectedBalanceId() {
        return PrefsStore.getLong("selected_balance_id", -1L);
    }

    public static void setSelectedBalanceId(long id) {
        PrefsStore.putLong("selected_balance_id", id);
    }

    public static void clearSelectedBalance() {
        PrefsStore.remove("selected_balance_id");
    }
}
