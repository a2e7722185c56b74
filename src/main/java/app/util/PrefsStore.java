package app.util;

import android.content.SharedPreferences;
import android.text.TextUtils;

import app.services.UiUtils;

import java.util.UUID;

/**
 * Static helpers over one SharedPreferences file; all writes use apply, so they are asynchronous
 * and their failures are not reported.
 */
public class PrefsStore {
    public static volatile PrefsStore instance;
    public final SharedPreferences prefs;

    public PrefsStore() {
        this.prefs = UiUtils.getContext().getSharedPreferences("app_pref_name", 0);
    }

    public static void putInt(String str, int i) {
        getInstance().prefs.edit().putInt(str, i).apply();
    }

    public static void putLong(String str, long j) {
        getInstance().prefs.edit().putLong(str, j).apply();
    }

    public static int getInt(String str) {
        // A missing key reads as 0, indistinguishable from a stored 0.
        return getInstance().prefs.getInt(str, 0);
    }

    public static int getIntOr(String str, int i) {
        return getInstance().prefs.getInt(str, i);
    }

    public static void putBoolean(String str, boolean z) {
        getInstance().prefs.edit().putBoolean(str, z).apply();
    }

    public static boolean getBoolean(String str, boolean z) {
        return getInstance().prefs.getBoolean(str, z);
    }

    public static boolean getFlag(String str) {
        // A missing key reads as false.
        return getInstance().prefs.getBoolean(str, false);
    }

    public static long getLong(String str, long j) {
        return getInstance().prefs.getLong(str, j);
    }

    public static void remove(String str) {
        getInstance().prefs.edit().remove(str).apply();
    }

    public static void putString(String str, String str2) {
        getInstance().prefs.edit().putString(str, str2).apply();
    }

    public static String getString(String str, String str2) {
        return getInstance().prefs.getString(str, str2);
    }

    /**
     * Generates a random id on first call and stores it, so later calls return the same value
     * while the preferences survive.
     */
    public static String getUuid() {
        String uuid = getString("uuid", "");
        // An empty stored value is treated as missing and replaced.
        if (!TextUtils.isEmpty(uuid)) {
            return uuid;
        }
        uuid = UUID.randomUUID().toString();
        putString("uuid", uuid);
        return uuid;
    }

    public static PrefsStore getInstance() {
        if (instance == null) {
            synchronized (PrefsStore.class) {
                if (instance == null) {
                    instance = new PrefsStore();
                }
            }
        }
        return instance;
    }
}
