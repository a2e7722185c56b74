package app.prefetch;

import api.portfolio.IdResponse;

import app.observable.Observable;

import com.cytezo.core.api.entry.Position;

import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

import positions.PositionApi;

/**
 * Requests assets whose ids are not already pending and emits whether
 * the pending set has become empty.
 */
public class AssetPrefetcher {

  /**
   * Shared across all callers; a concurrent sorted set so parallel emissions can add and remove
   * ids safely.
   */
  public static final Set<Long> pendingIds = new ConcurrentSkipListSet<>();

  /**
   * Emits one Boolean per asset whose id was still pending, true once no ids remain pending.
   */
  public static Observable<Boolean> preload(Iterable<Position> assets) {
    // An id removed by an earlier emission makes remove return false, so that emission is filtered
    // out.
    return Observable.fromIterable(assets)
        .flatMap(asset -> loadIfNew(asset))
        .filter(pendingIds::remove)
        .map(id -> isPending(id));
  }

  public static Long getKey(IdResponse response) {
    return response.accountId;
  }

  /**
   * Only the first caller for an id issues the request; repeat ids are emitted immediately without
   * a request.
   */
  public static Observable<Long> loadIfNew(Position asset) {
    Long assetId = asset.id;
    // add returns false when the id is already pending.
    if (pendingIds.add(assetId)) {
      return PositionApi.closePosition(assetId)
          .map(response -> getKey(response))
          .onErrorReturn(error -> keepKey(assetId, error));
    } else {
      return Observable.just(assetId);
    }
  }

  public static Long keepKey(Long assetId, Throwable error) {
    return assetId;
  }

  public static Boolean isPending(Long id) {
    return pendingIds.isEmpty();
  }
}
