/*
 * Constant text resource ids for the logout message, cancel, logout and the account id label, set
 * once in a static block.
 */
package app.resources.ids;

public final class TextResIds {
  public static final int logoutMessageId;

  public static final int cancelId;

  public static final int logoutId;

  public static final int accountIdLabelId;

  static {
    logoutMessageId = 2131492868;
    cancelId = 2131492875;
    logoutId = 2131492905;
    accountIdLabelId = 2131492960;
  }
}
