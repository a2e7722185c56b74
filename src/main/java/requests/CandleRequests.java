package requests;

import app.candles.CandleArrays;
import app.candles.CandleJson;
import app.observable.Observable;
import app.task.JsonTask;
import app.websocket.request.WebSocketRequest;

/**
 * Candle history for the chart: the first candles of an asset, then ranges as the chart scrolls.
 */
public class CandleRequests {
    /**
     * Candles of one size between two times in seconds; index, count and type are the chart's
     * own and passed through as they are.
     */
    public static Observable<CandleJson> requestCandles(int activeId, long from, long to, int size,
                                                        int index, int count, int type) {
        // Each call builds its own request and JsonTask; all seven values are sent unchecked, and
        // from is not compared with to.
        return new JsonTask<CandleJson>(new WebSocketRequest.Builder("get-candles")
                .putParam("active_id", activeId)
                .putParam("size", size)
                .putParam("from", from)
                .putParam("to", to)
                .putParam("index", index)
                .putParam("count", count)
                .putParam("type", type)
                .build())
                .parseAs(CandleJson.class);
    }

    /**
     * The latest candles of an asset, read by FirstCandlesDeserializer.
     */
    public static Observable<CandleArrays> requestFirstCandles(int activeId) {
        // Sends only the asset id and parses to CandleArrays, not CandleJson as requestCandles
        // does.
        return new JsonTask<CandleArrays>(new WebSocketRequest.Builder("get-first-candles")
                .putParam("active_id", activeId)
                .build())
                .parseAs(CandleArrays.class);
    }
}
