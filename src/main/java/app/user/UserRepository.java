package app.user;

import app.api.ConfigRepository;
import app.observable.Observable;
import endpoints.ApiUrls;
import endpoints.ServerConfig;
import util.optional.SharedInstance;

public final class UserRepository {
    
    public static Observable<ServerConfig> userStream() {
        return ConfigRepository.fetchConfiguration()
                .peek(ApiUrls::setSource);
    }
    
    public static Observable<SharedInstance> emptyResult() {
        return Observable.just(SharedInstance.INSTANCE);
    }
}
