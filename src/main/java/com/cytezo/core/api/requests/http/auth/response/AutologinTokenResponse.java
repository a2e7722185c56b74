package com.cytezo.core.api.requests.http.auth.response;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to a token request: the token is valid only when code is SUCCESS.
 */
public class AutologinTokenResponse {
    /**
     * AuthCode has no fallback, so an unlisted code reads as null, never SUCCESS.
     */
    @SerializedName("code")
    public LoginResult.AuthCode code;

    @SerializedName("token")
    public String token;
}
