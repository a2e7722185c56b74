package app.prefetch;

import api.portfolio.IdResponse;

import app.observable.Observable;

import com.cytezo.core.api.entry.Position;

import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

import positions.PositionApi;

/**
 * Closes positions whose ids are not already being closed and emits whether
 * none is left closing.
 */
public class PositionCloser {

  /**
   * Shared across all callers; a concurrent sorted set so parallel emissions can add and remove
   * ids safely.
   */
  public static final Set<Long> closingIds = new ConcurrentSkipListSet<>();

  /**
   * Emits one Boolean per position whose id was still closing, true once no ids remain closing.
   */
  public static Observable<Boolean> closeAll(Iterable<Position> positions) {
    // An id removed by an earlier emission makes remove return false, so that emission is filtered
    // out.
    return Observable.fromIterable(positions)
        .flatMap(position -> closeIfNew(position))
        .filter(closingIds::remove)
        .map(id -> noneClosing(id));
  }

  /**
   * The emitted id is the one in the response, which filter then takes out of closingIds.
   */
  public static Long closedId(IdResponse response) {
    return response.positionId;
  }

  /**
   * Only the first caller for an id issues the request; repeat ids are emitted immediately without
   * a request.
   */
  public static Observable<Long> closeIfNew(Position position) {
    Long positionId = position.id;
    // add returns false when the id is already closing.
    if (closingIds.add(positionId)) {
      return PositionApi.closePosition(positionId)
          .map(response -> closedId(response))
          .onErrorReturn(error -> keepId(positionId, error));
    } else {
      return Observable.just(positionId);
    }
  }

  /**
   * On failure the requested id is emitted like a success, so filter still removes it and the
   * position can be closed again.
   */
  public static Long keepId(Long positionId, Throwable error) {
    return positionId;
  }

  /**
   * The id is ignored; the result covers every caller's pending closes, not just this call's.
   */
  public static Boolean noneClosing(Long id) {
    return closingIds.isEmpty();
  }
}
