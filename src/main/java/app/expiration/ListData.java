package app.expiration;

/**
 * A row of the expiration list; the key gives the row its stable adapter id.
 */
public interface ListData {
  /**
   * Must stay the same across reloads for the row to keep its id.
   */
  String getKey();
}
