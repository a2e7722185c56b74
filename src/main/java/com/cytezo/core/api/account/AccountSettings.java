/*
 * Immutable snapshot of one account's ids, regulation flag and first and last name; the shared
 * empty instance has -1 for both ids, false and empty names, and is the holder's starting value.
 */
package com.cytezo.core.api.account;

public class AccountSettings {
    public static final AccountSettings empty = new AccountSettings(-1, -1, false,"","");
    public final long accountId;
    public final long userGroupId;
    public final boolean regulated;
    public final String firstName;
    public final String lastName;

    public AccountSettings(long accountId, long userGroupId, boolean regulated, String firstName, String lastName) {
        this.accountId = accountId;
        this.userGroupId = userGroupId;
        this.regulated = regulated;
        this.firstName = firstName;
        this.lastName = lastName;
    }
}
