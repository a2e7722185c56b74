/*
 * Builds a websocket request named get-verification-init-data, with version 2 and enable_context
 * set to true. It is wrapped in a JsonTask whose reply is parsed into VerificationResponse and
 * returned as an Observable.
 */
package app.verification.api;

import com.cytezo.core.api.websocket.websocket.request.Version;

import app.kyc.entry.VerificationResponse;

import app.task.JsonTask;

import app.observable.Observable;

import app.websocket.request.WebSocketRequest;

public class VerificationInitRequests {
  public static Observable<VerificationResponse> fetchInitData() {
    return new JsonTask<VerificationResponse>(new WebSocketRequest.Builder(
        "get-verification-init-data")
        .putParam("enable_context", true)
        .setVersion(Version._2)
        .build())
        .parseAs(VerificationResponse.class);
  }
}
