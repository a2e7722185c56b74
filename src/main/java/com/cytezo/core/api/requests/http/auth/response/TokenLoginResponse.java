package com.cytezo.core.api.requests.http.auth.response;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to a login with a saved token.
 */
public class TokenLoginResponse {
    @SerializedName("code")
    public LoginResponseV2.AuthCode code;

    public boolean isSuccessful() {
        return code == LoginResponseV2.AuthCode.SUCCESS;
    }
}
