package com.cytezo.core.api.requests.http.auth.response;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to a login with a saved token.
 */
public class TokenLoginResponse {
    @SerializedName("code")
    public LoginResult.AuthCode code;
    /**
     * The server's reason when the login is refused.
     */
    public String message;

    /**
     * A null code, absent or unlisted, counts as unsuccessful.
     */
    public boolean isSuccessful() {
        return code == LoginResult.AuthCode.SUCCESS;
    }
}
