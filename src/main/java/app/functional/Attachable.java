/*
 * Single-method interface that reports whether something is currently attached.
 */
package app.functional;

public interface Attachable {
  boolean isAttached();
}
