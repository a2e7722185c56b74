/*
 * Holds one constant resource id for the account menu layout.
 */
package app.resources.ids;

public final class AccountMenuLayoutIds {
  public static final int accountMenuId;

  static {
    accountMenuId = 2131296256;
  }
}
