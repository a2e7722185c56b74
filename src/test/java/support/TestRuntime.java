package support;

import android.content.Context;

import java.util.function.LongSupplier;

import app.services.AppServices;
import app.services.RuntimeEnvironment;

/**
 * Registers Robolectric's application as the app's runtime, for tests that run parts of the app
 * without LightApp.
 */
public final class TestRuntime {
  private TestRuntime() {
  }

  public static Context install() {
    // getTimestamp reads the clock at each call, so the app sees the time as the supplier gives
    // it.
    return install(System::currentTimeMillis);
  }

  /**
   * Like install, with clock as the app's clock.
   */
  public static Context install(LongSupplier clock) {
    // Every install in one test registers the same Robolectric application.
    Context context = org.robolectric.RuntimeEnvironment.getApplication();
    AppServices.setRuntime(new RuntimeEnvironment() {
      @Override
      public Context getContext() {
        return context;
      }

      @Override
      public long getTimestamp() {
        return clock.getAsLong();
      }
    });
    return context;
  }
}
