package com.cytezo.core.api.requests.http.auth.response;

/**
 * Outcome of a login flow. FAILED means there is no usable session, which the launcher answers
 * with the registration page.
 */
public class LoginResult {
    public static final LoginResult SUCCESSFUL = new LoginResult(AuthCode.SUCCESS, null);
    /**
     * FAILED carries NOT_REGISTERED, the code the launcher answers with registration.
     */
    public static final LoginResult FAILED = new LoginResult(AuthCode.NOT_REGISTERED, null);

    public final AuthCode type;
    public final String message;

    public LoginResult(AuthCode type, String message) {
        this.type = type;
        this.message = message;
    }

    /**
     * Result code of the auth server, sent by name.
     */
    public enum AuthCode {
        /**
         * No fallback adapter: an unlisted name from the server reads as null.
         */
        SUCCESS,
        NOT_REGISTERED,
        COUNTRY_NOT_ALLOWED
    }
}
