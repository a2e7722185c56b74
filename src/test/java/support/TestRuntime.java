package support;

import android.content.Context;

import app.services.AppServices;
import app.services.RuntimeEnvironment;

/**
 * Registers Robolectric's application as the app's runtime, for tests that run before LightApp
 * can start the app itself.
 */
public final class TestRuntime {
  private TestRuntime() {
  }

  public static Context install() {
    Context context = org.robolectric.RuntimeEnvironment.getApplication();
    AppServices.setRuntime(new RuntimeEnvironment() {
      @Override
      public Context getContext() {
        return context;
      }

      @Override
      public long getTimestamp() {
        return System.currentTimeMillis();
      }
    });
    return context;
  }
}
