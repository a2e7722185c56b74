/*
 * Process-wide slot for the current account settings, starting as the empty instance.
 */
package com.cytezo.core.api.account;

public class AccountSettingsHolder {
    /**
     * Volatile, so a snapshot swapped in by one thread is seen whole by others; its fields are
     * final, so no field needs its own lock.
     */
    public static volatile AccountSettings current = AccountSettings.empty;
}
