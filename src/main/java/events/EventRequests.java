/*
 * Builds a POST of a JSON event to the event service's api/v1/events path and wraps it in an
 * HttpTask. The task's parser ignores the response body, so the result type is EmptyResult.
 */
package events;

import com.cytezo.core.api.RequestManager;

import okhttp3.Request;
import okhttp3.RequestBody;

import app.observable.Observable;
import app.task.Converters;
import app.task.HttpTask;
import endpoints.ApiUrls;
import util.optional.EmptyResult;

public class EventRequests {

    /**
     * The body is sent as given, so eventJson must already be serialized JSON.
     */
    public static Observable<EmptyResult> sendEvent(String eventJson) {
         Request request = new RequestManager.Builder()
                 .url(ApiUrls.eventUrl("api/v1/events"))
                 .post(RequestBody.create(RequestManager.MEDIA_TYPE_JSON, eventJson))
                 .build();

        return new HttpTask<EmptyResult>(request).setParser(Converters.ignoreBodyParser);
    }
}
