/*
 * Sends an AppsFlyer device link to the backend as a version-1 "post-appsflyer-link" websocket
 * request. It returns the task as an Observable of EmptyResult, because the response body is
 * discarded. The device-only variant reuses the instance variant.
 */
package app.analytics;

import util.optional.EmptyResult;

import com.cytezo.core.api.websocket.websocket.request.Version;

import app.task.Converters;
import app.task.JsonTask;

import app.websocket.request.WebSocketRequest;

import app.observable.Observable;

public class AppsFlyerService {
    public static Observable<EmptyResult> postDeviceLink(
            final String appsflyerDeviceId,
            final String deviceId
    ) {
        // This is the same request as the instance link, with a null instance id.
        return postInstanceLink(null, appsflyerDeviceId, deviceId);
    }

    public static Observable<EmptyResult> postInstanceLink(
            final String instanceId,
            final String appsflyerDeviceId,
            final String deviceId
    ) {
        // The three ids go out as request params; what putParam does with a null value is decided
        // by WebSocketRequest.
        final var request = new WebSocketRequest.Builder("post-appsflyer-link")
                .setVersion(Version._1)
                .putParam("app_instance_id", instanceId)
                .putParam("apps_flyer_device_id", appsflyerDeviceId)
                .putParam("device_id", deviceId)
                .build();
        // The task that setParser returns is what callers subscribe to. The ignoring parser means
        // a success carries no response data.
        return new JsonTask<EmptyResult>(request).setParser(Converters.ignoreJsonParser);
    }
}
