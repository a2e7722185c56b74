package auth.session;

import app.util.PrefsStore;

/**
 * Responsible for persisting and retrieving autologin token
 */
public class AutoLoginStore {
    public static String getAutologinToken() {
        // A missing token reads as "", so callers test for empty and never for null.
        return PrefsStore.getString("autologin_token", "");
    }

    public static void saveAutologinToken(String token) {
        // Saving "" is how the token is cleared.
        PrefsStore.putString("autologin_token", token);
    }
}
