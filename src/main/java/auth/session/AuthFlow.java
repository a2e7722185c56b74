/*
 * Chains the authentication requests into a session restore. When a session exists, the server is
 * asked whether it is still valid. A valid session then makes sure an autologin token is stored,
 * while an invalid or unreachable one falls back to logging in with the stored token. Both
 * branches read or write the single token kept by AutoLoginStore, and each path ends in a
 * LoginResult.
 */
package auth.session;

import android.text.TextUtils;

import app.observable.Observable;

import com.cytezo.core.api.RequestManager;
import com.cytezo.core.api.requests.http.auth.response.AutologinTokenResponse;
import com.cytezo.core.api.requests.http.auth.response.LoginResult;
import com.cytezo.core.api.requests.http.auth.response.TokenLoginResponse;

/**
 * Aggregates authentication-related flows such as restoring a session,
 * logging in with saved tokens, and fetching autologin tokens.
 */
public class AuthFlow {
    /**
     * An empty or null token ends at FAILED without any request.
     */
    public static Observable<LoginResult> loginWithSavedToken() {
        final String autoLoginToken = AutoLoginStore.getAutologinToken();
        if (TextUtils.isEmpty(autoLoginToken)) {
            return Observable.just(LoginResult.FAILED);
        }
        return AuthRequests.loginWithToken(autoLoginToken).map(AuthFlow::toLoginResponse);
    }

    public static Observable<LoginResult> restoreSession() {
        if (isSessionActive()) {
            return AuthRequests.checkSession()
                    .onErrorReturn(AuthFlow::onCheckSessionError)
                    .flatMap(AuthFlow::continueSession);
        }
        return Observable.just(LoginResult.FAILED);
    }

    /**
     * Requests a new token only when none is stored; a stored one counts as success with no
     * request.
     */
    public static Observable<LoginResult> fetchLoginToken() {
        final String existingToken = AutoLoginStore.getAutologinToken();
        if (existingToken.isEmpty()) {
            return AuthRequests.requestLoginToken().map(AuthFlow::handleTokenResponse);
        }
        return Observable.just(LoginResult.SUCCESSFUL);
    }

    public static boolean isSessionActive() {
        return RequestManager.getInstance().hasSession();
    }

    public static LoginResult toLoginResponse(TokenLoginResponse response) {
        // Cleared before the success check, so a failed login also discards the token. A refusal
        // keeps the server's code and message.
        AutoLoginStore.saveAutologinToken("");
        return response.isSuccessful()
                ? LoginResult.SUCCESSFUL
                : response.code == null ? LoginResult.FAILED : new LoginResult(response.code, response.message);
    }

    /**
     * Any failure of the check, such as a network error, is read as an inactive session.
     */
    public static Boolean onCheckSessionError(Throwable throwable) {
        new StringBuilder().append("checkSession: ").append(throwable.toString());
        return false;
    }

    public static Observable<LoginResult> continueSession(Boolean isActive) {
        return isActive ? fetchLoginToken() : loginWithSavedToken();
    }

    public static LoginResult handleTokenResponse(AutologinTokenResponse response) {
        // The token is stored only on a SUCCESS code, yet the result is SUCCESSFUL either way, so
        // restoreSession does not fail over a refused token.
        if (response.code == LoginResult.AuthCode.SUCCESS) {
            AutoLoginStore.saveAutologinToken(response.token);
        }
        return LoginResult.SUCCESSFUL;
    }
}
