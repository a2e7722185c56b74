package com.cytezo.core.api.account;

public class AccountSettings {
    /**
     * Placeholder used before real settings arrive; ids are -1 and strings empty, not null.
     */
    public static final AccountSettings empty = new AccountSettings(-1, -1, false,"","");
    public final long accountId;
    public final long userGroupId;
    public final boolean active;
    public final String nickname;
    public final String email;

    public AccountSettings(long accountId, long userGroupId, boolean active, String nickname, String email) {
        this.accountId = accountId;
        this.userGroupId = userGroupId;
        this.active = active;
        this.nickname = nickname;
        this.email = email;
    }
}
