package com.cytezo.core.api.requests.http.auth.response;

/**
 * Outcome of a login flow. FAILED means there is no usable session, which the launcher answers
 * with the registration page.
 */
public class LoginResponseV2 {
    public static final LoginResponseV2 SUCCESSFUL = new LoginResponseV2(AuthCode.SUCCESS, null);
    public static final LoginResponseV2 FAILED = new LoginResponseV2(AuthCode.NOT_REGISTERED, null);

    public final AuthCode type;
    public final String message;

    public LoginResponseV2(AuthCode type, String message) {
        this.type = type;
        this.message = message;
    }

    /**
     * Result code of the auth server, sent by name.
     */
    public enum AuthCode {
        SUCCESS,
        NOT_REGISTERED,
        COUNTRY_NOT_ALLOWED
    }
}
