/*
 * Static helpers over one private SharedPreferences file, reached through a singleton built lazily
 * with double-checked locking on a volatile field. The first call to any helper creates it, which
 * needs UiUtils to have a context by then. Writes use apply, so a value reads back at once while
 * the disk write happens later.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.services.UiUtils;

import java.util.UUID;

public class PrefsStore {
    public static volatile PrefsStore instance;
    public final SharedPreferences prefs;

    public PrefsStore() {
        this.prefs = UiUtils.getContext().getSharedPreferences("app_pref_name", Context.MODE_PRIVATE);
    }

    public static void putInt(String key, int value) {
        getInstance().prefs.edit().putInt(key, value).apply();
    }

    public static void putLong(String key, long value) {
        getInstance().prefs.edit().putLong(key, value).apply();
    }

    public static int getInt(String key) {
        // Missing keys read as 0; getIntOr lets the caller choose the default.
        return getInstance().prefs.getInt(key, 0);
    }

    public static int getIntOr(String key, int defaultValue) {
        return getInstance().prefs.getInt(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        getInstance().prefs.edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getInstance().prefs.getBoolean(key, defaultValue);
    }

    /**
     * Missing keys read as false.
     */
    public static boolean getFlag(String key) {
        return getInstance().prefs.getBoolean(key, false);
    }

    public static long getLong(String key, long defaultValue) {
        return getInstance().prefs.getLong(key, defaultValue);
    }

    public static void remove(String key) {
        getInstance().prefs.edit().remove(key).apply();
    }

    public static void putString(String key, String value) {
        getInstance().prefs.edit().putString(key, value).apply();
    }

    public static String getString(String key, String defaultValue) {
        return getInstance().prefs.getString(key, defaultValue);
    }

    /**
     * Returns the stored id. On first use, or if the stored value is empty, it makes a random UUID
     * and saves it under the same key, so later calls return the same string.
     */
    public static String getUuid() {
        String uuid = getString("uuid", "");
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
