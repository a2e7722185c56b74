/*
 * Exposes two streams: the server configuration, with each fetched ServerConfig passed to
 * ApiUrls.setSource through peek, and a stream holding one EmptyResult.
 */
package app.user;

import app.api.ConfigRepository;
import app.observable.Observable;
import endpoints.ApiUrls;
import endpoints.ServerConfig;
import util.optional.EmptyResult;

public final class UserRepository {
    
    public static Observable<ServerConfig> configurationStream() {
        return ConfigRepository.fetchConfiguration()
                .peek(ApiUrls::setSource);
    }
    
    public static Observable<EmptyResult> emptyResult() {
        return Observable.just(EmptyResult.INSTANCE);
    }
}
