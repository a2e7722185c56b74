/*
 * Static UI helpers that take the Context from the AppServices runtime, so the runtime must be set
 * before any of them runs. They cover toasts, colors, strings, dimensions, vibration and a locale
 * code.
 */
package app.services;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.widget.Toast;

import app.util.VersionUtil;
import app.util2.SystemUtil;

import java.util.Locale;

/**
 * Shared UI utility methods accessing context and resources via AppServices.
 */
public final class UiUtils {

  public static void showToast(String message) {
    // Null or empty messages are ignored.
    if (TextUtils.isEmpty(message)) {
      return;
    }

    if (SystemUtil.isMainThread()) {
      Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    } else {
      // Off the main thread, the toast is posted to the main looper; postToast calls showToast
      // again, which then takes the main-thread branch.
      new Handler(Looper.getMainLooper()).post(() -> postToast(message));
    }
  }

  public static int getColor(int colorRes) {
    // Context.getColor exists from API 23, and older releases use the deprecated
    // Resources.getColor.
    if (VersionUtil.isMarshmallowOrLater()) {
      return getContext().getColor(colorRes);
    } else {
      return getResources().getColor(colorRes);
    }
  }

  public static String getLocaleCode() {
    String language = Locale.getDefault().getLanguage();
    // Maps the language to a locale code: "se" and "sv" both give "sv_SE", "id" and the legacy
    // Java code "in" both give "id_ID", and any other language gives "en_US".
    switch (language) {
      case "hi": return "hi_IN";
      case "pt": return "pt_PT";
      case "ru": return "ru_RU";
      case "tr": return "tr_TR";
      case "se":
      case "sv": return "sv_SE";
      case "th": return "th_TH";
      case "fr": return "fr_FR";
      case "es": return "es_ES";
      case "it": return "it_IT";
      case "ko": return "ko_KR";
      case "id":
      case "in": return "id_ID";
      case "zh": return "zh_CN";
      case "de": return "de_DE";
      default: return "en_US";
    }
  }

  public static Context getContext() {
    return AppServices.getRuntime().getContext();
  }

  public static Resources getResources() {
    return getContext().getResources();
  }

  public static void postToast(String message) {
    showToast(message);
  }

  public static float getDimension(int dimenRes) {
    return getResources().getDimension(dimenRes);
  }

  public static String getString(int stringRes) {
    return getContext().getString(stringRes);
  }

  public static String getFormattedString(int stringRes, Object... args) {
    return getContext().getString(stringRes, args);
  }

  public static void showStringResource(int stringRes) {
    showToast(getString(stringRes));
  }

  public static void showMessage(String message) {
    showToast(message);
  }

  public static void vibrate(long milliseconds) {
    Context context = getContext();
    Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    // If no vibrator service is returned, nothing happens.
    if (vibrator == null) {
      return;
    }

    if (VersionUtil.isOreoOrLater()) {
      // VibrationEffect exists from API 26, and older releases use the deprecated overload that
      // takes a duration.
      VibrationEffect effect = VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE);
      vibrator.vibrate(effect);
    } else {
      //noinspection deprecation
      vibrator.vibrate(milliseconds);
    }
  }
}
