package support;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.info.AppInfoImpl;
import app.info.TradeItemProvider;
import app.resources.ResourceId;
import app.screen.HostActivity;
import app.services.AppServices;
import app.view.LifecycleCallback;
import com.cytezo.core.api.RequestManager;
import startup.ObservableValue;

/**
 * A plain host for screens while MainActivity can't start: the screen container and the splash
 * hooks (counted), with the services LightApp registers.
 */
public class ScreenHost extends HostActivity implements LifecycleCallback {
  public static ObservableValue toggle;
  private static Picasso picasso;
  public int starts;
  public int stops;

  public static ActivityController<ScreenHost> start() {
    AppServices.setAppInfo(new AppInfoImpl());
    AppServices.setTheme(new TradeItemProvider());
    toggle = new ObservableValue();
    AppServices.setListenerRegistry(toggle);
    if (picasso == null) {
      picasso = new Picasso.Builder(TestRuntime.install())
          .downloader(new OkHttp3Downloader(RequestManager.getInstance().newClientBuilder().build())).build();
      Picasso.setSingletonInstance(picasso);
    }
    return Robolectric.buildActivity(ScreenHost.class).setup();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    FrameLayout container = new FrameLayout(this);
    container.setId(ResourceId.resId);
    setContentView(container);
  }

  @Override
  public void onStart2() {
    starts++;
  }

  @Override
  public void onStop2() {
    stops++;
  }
}
