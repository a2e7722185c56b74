package support;

import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Runs tests with the app's own LightApp, which sets Picasso's one instance. Outside these tests
 * that instance is ScreenHost's (or none): it is set aside before each test and put back after.
 */
public class AppTestRunner extends RobolectricTestRunner {
  private Field hostPicasso;

  public AppTestRunner(Class<?> testClass) throws InitializationError {
    super(testClass);
  }

  @Override
  protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
    hostPicasso = sandbox.bootstrappedClass(ScreenHost.class).getDeclaredField("picasso");
    hostPicasso.setAccessible(true);
    // Picasso's class is read only once a host has loaded it: it needs the main looper to load.
    if (hostPicasso.get(null) != null) {
      singleton().set(null, null);
    }
    super.beforeTest(sandbox, method, bootstrappedMethod);
  }

  @Override
  protected void finallyAfterTest(FrameworkMethod method) {
    try {
      singleton().set(null, hostPicasso.get(null));
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
    super.finallyAfterTest(method);
  }

  private Field singleton() throws ReflectiveOperationException {
    Field singleton = hostPicasso.getDeclaringClass().getClassLoader()
        .loadClass(Picasso.class.getName()).getDeclaredField("singleton");
    singleton.setAccessible(true);
    return singleton;
  }
}
