/*
 * Asks over the websocket for the top assets of one instrument type and returns an observable of a
 * map from active id to asset, which TopAssetsResponse builds once the JSON reply is parsed.
 */
package api.assets;

import app.observable.Observable;
import app.task.JsonTask;
import app.websocket.request.WebSocketRequest;

import com.cytezo.core.api.model.InstrumentType;
import com.cytezo.core.api.websocket.websocket.request.Version;

import java.util.Map;

public class TopAssetsRequest {
    public static Observable<Map<Integer, TopAsset>> requestTopAssets(InstrumentType instrumentType) {
        WebSocketRequest request = new WebSocketRequest.Builder("get-top-assets")
                .setVersion(Version._2)
                .putParam("instrument_type", instrumentType)
                .build();
        
        return new JsonTask<TopAssetsResponse>(request)
                .parseAs(TopAssetsResponse.class)
                .map(TopAssetsResponse::indexById);
    }
}
