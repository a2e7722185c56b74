package api.assets;

import app.observable.Observable;
import app.task.JsonTask;
import app.websocket.request.Request2;

import com.cytezo.core.api.model.InstrumentType;
import com.cytezo.core.api.websocket.websocket.request.Version;

import java.util.Map;

public class TopAssetsRequest {
    /**
     * Emits the assets keyed by activeId, each tagged with the requested instrument type.
     */
    public static Observable<Map<Integer, TopAsset>> requestTopAssets(InstrumentType instrumentType) {
        Request2 request = new Request2.Builder("get-top-assets")
                .setVersion(Version._2)
                .putParam("instrument_type", instrumentType)
                .build();
        
        return new JsonTask<TopAssetsResponse>(request)
                .parseAs(TopAssetsResponse.class)
                .map(TopAssetsResponse::indexById);
    }
}
