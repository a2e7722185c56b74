package app.util2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.net.URISyntaxException;

/**
 * Hands links to other apps; a link that no app handles is dropped.
 */
public final class IntentHelper {
  private IntentHelper() {
  }

  public static void sendMail(Context context, String mailto) {
    start(context, new Intent(Intent.ACTION_SENDTO, Uri.parse(mailto)));
  }

  /**
   * "intent:" links carry their own intent; any other link is viewed.
   */
  public static void openExternal(Context context, String url) {
    Intent intent;
    if (url.startsWith("intent:")) {
      try {
        // A malformed "intent:" link is dropped without starting anything.
        intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
      } catch (URISyntaxException e) {
        return;
      }
    } else {
      intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }
    // Starting an activity from a context that is not an activity requires a new task.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    start(context, intent);
  }

  public static void openUrl(Context context, String url) {
    start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
  }

  /**
   * False when no app can handle the link.
   */
  public static boolean openLink(Context context, String url) {
    return start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
  }

  /**
   * Only ActivityNotFoundException is caught. True means startActivity returned, not that the link
   * was opened.
   */
  private static boolean start(Context context, Intent intent) {
    try {
      context.startActivity(intent);
      return true;
    } catch (ActivityNotFoundException e) {
      return false;
    }
  }
}
