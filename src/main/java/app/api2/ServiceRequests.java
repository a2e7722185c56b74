package app.api2;

import com.google.gson.JsonObject;

import app.observable.Observable;
import app.task.JsonTask;
import app.task.FireAndForgetTask;
import app.websocket.request.WebSocketRequest;

public class ServiceRequests {

	/**
	 * Sends heartbeat
	 * @param heartbeatDateTime heartbeat time
	 * @param userTime          user time
	 */
	public static void sendHeartbeat(long heartbeatDateTime, long userTime) {
		// Fire-and-forget: subscribed with no result handling.
		new FireAndForgetTask<>(new WebSocketRequest.Builder("heartbeat")
				.putParam("userTime", userTime)
				.putParam("heartbeatTime", heartbeatDateTime)
				.build()).subscribe();
	}

	/**
	 * Get user profile
	 * @return profile data
	 */
	public static Observable<JsonObject> getProfile() {
		// Returns the raw JSON profile, not parsed into a model.
		return new JsonTask<JsonObject>(new WebSocketRequest.Builder("get-profile")
				.build()).parseAs(JsonObject.class);
	}

}
