/*
 * Checks how the attribution helper hands its conversion result to an observable toggle and stores
 * attribution data in prefs. setUp registers Robolectric's application as the runtime, drops the
 * prefs instance so each test starts with empty prefs, and subscribes the early listener before
 * anything runs. The first test adds a second listener only after init has run and the main looper
 * has idled, so a single false in each list shows that a late subscriber still gets the value. The
 * second test feeds conversion data straight to a ConversionListener.
 */
package startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.info.AppInfoImpl;
import app.services.AppServices;
import app.util.PrefsStore;
import com.cytezo.system.AppPref;
import support.TestRuntime;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppsFlyerTest {
  private final ObservableValue toggle = new ObservableValue();
  private final List<Boolean> early = new ArrayList<>();
  private final List<Boolean> late = new ArrayList<>();
  private Application app;

  @Before
  public void setUp() {
    app = (Application) TestRuntime.install();
    PrefsStore.instance = null;
    AppServices.setAppInfo(new AppInfoImpl());
    toggle.addListener(early::add);
  }

  @Test
  public void conversionResultAtStartReachesEarlyAndLateListeners() {
    AppsFlyerHelper.init(app, toggle);
    shadowOf(Looper.getMainLooper()).idle();
    // Added only after the looper has run the helper's posted work, so this listener can see the
    // result only if the toggle hands its current value to new subscribers.
    toggle.addListener(late::add);

    assertEquals(List.of(false), early);
    assertEquals(List.of(false), late);
  }

  @Test
  public void attributionDataIsKeptForTheRegistrationPage() {
    Map<String, Object> data = new HashMap<>();
    data.put("aff", "77");
    data.put("aff_sub", "cpa");
    new ConversionListener(toggle).onConversionDataSuccess(data);

    Map<String, Object> params = AppPref.getTrackingParams();
    assertEquals("77", params.get("aff"));
    // The "aff_sub" value is expected back under the key "aff_model", no "afftrack" key is
    // expected, and the same call is expected to set the toggle to true.
    assertEquals("cpa", params.get("aff_model"));
    assertFalse(params.containsKey("afftrack"));
    assertEquals(List.of(true), early);
  }
}
