/*
 * Builds the HTTP requests for session checks, autologin tokens, the avatar and logout through
 * RequestManager.Builder, each against an auth or avatars URL from ApiUrls. Each request is
 * wrapped in an HttpTask whose parser or response check shapes what the returned observable emits,
 * and AuthFlow combines the session and token calls.
 */
package auth.session;

import app.avatar.Avatar;
import app.avatar.AvatarResponse;
import app.observable.Observable;
import app.task.Converters;
import app.task.HttpTask;
import endpoints.ApiUrls;
import util.optional.EmptyResult;

import com.cytezo.core.api.RequestManager;
import com.cytezo.core.api.requests.http.auth.response.AutologinTokenResponse;
import com.cytezo.core.api.requests.http.auth.response.TokenLoginResponse;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Collection of authentication related HTTP requests.
 */
public final class AuthRequests {

    public static Observable<Boolean> checkSession() {
        final Request request = new RequestManager.Builder()
                .url(ApiUrls.authUrl("api/v4/check-session"))
                .get()
                .build();
        // Any successful answer reads as a session still active; the body is not parsed.
        return new HttpTask<Boolean>(request).setParser(Converters.trueParser);
    }

    /**
     * POST to the same path as loginWithToken: here it asks for a new autologin token, while the
     * GET with a token parameter logs in with one.
     */
    public static Observable<AutologinTokenResponse> requestLoginToken() {
        final Request request = new RequestManager.Builder()
                .url(ApiUrls.authUrl("api/v3/login/token"))
                .post()
                .build();
        return new HttpTask<AutologinTokenResponse>(request)
                .parseAs(AutologinTokenResponse.class);
    }

    public static Observable<Avatar> fetchCurrentAvatar() {
        final Request request = new RequestManager.Builder()
                .url(ApiUrls.avatarsUrl("api/v1/avatars/current"))
                .get()
                .build();
        // The reply wraps the avatar, so extractAvatar unwraps its result field.
        return new HttpTask<AvatarResponse>(request)
                .parseAs(AvatarResponse.class)
                .map(AuthRequests::extractAvatar);
    }

    public static Avatar extractAvatar(AvatarResponse response) {
        return response.result;
    }

    /**
     * Response check for loginWithToken that accepts every response, whatever its status.
     */
    public static boolean acceptResponse(Response response) {
        return true;
    }

    /**
     * The token is sent as the token parameter of a GET.
     */
    public static Observable<TokenLoginResponse> loginWithToken(String token) {
        final Request request = new RequestManager.Builder()
                .url(ApiUrls.authUrl("api/v3/login/token"))
                .param("token", token)
                .get()
                .build();
        return new HttpTask<TokenLoginResponse>(request)
                .setResponseCheck(AuthRequests::acceptResponse)
                .parseAs(TokenLoginResponse.class);
    }

    /**
     * Response check for logout that accepts every response; the body then goes to
     * ignoreBodyParser and the result type is EmptyResult.
     */
    public static boolean acceptLogoutResponse(Response response) {
        return true;
    }

    public static Observable<EmptyResult> logout() {
        return new HttpTask<EmptyResult>(new RequestManager.Builder()
                .url(ApiUrls.authUrl("api/v1.0/logout"))
                .post()
                .build())
                .setResponseCheck(AuthRequests::acceptLogoutResponse)
                .setParser(Converters.ignoreBodyParser);
    }

}
