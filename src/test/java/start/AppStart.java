package start;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

import backend.BackendServer;
import backend.User;
import com.cytezo.MainActivity;
import com.cytezo.R;
import com.cytezo.core.api.RequestManager;
import com.quavenor.core.gl.ChartWindow;
import endpoints.ApiUrls;
import ui.lanterel.LanterelFragment;

/**
 * The start (README): runs LightApp and MainActivity against the stand-in back end, lets the
 * first screen settle, prints what it shows and saves it as target/start/SESSION.png. Not a test:
 * it asserts nothing and the default test run leaves it out. -Dstart.session=kept (a signed-in
 * user with a stored ssid, the default) or -Dstart.session=new (no session).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class AppStart {

  @Test
  public void start() throws Exception {
    // Any value but "kept" starts with no session.
    String session = System.getProperty("start.session", "kept");
    try (BackendServer server = new BackendServer()) {
      // The app is pointed at this server before the activity is built, so its start-up requests
      // go here.
      ApiUrls.setSource(server.source());
      if (session.equals("kept")) {
        User user = server.addUser("Ann", "Lee");
        // The ssid is stored before setup, so the activity finds a kept session at its start.
        RequestManager.getInstance().setSsid(server.signIn(user));
      }
      MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
      View decor = activity.getWindow().getDecorView();
      settle(activity, decor);

      StringBuilder screen = new StringBuilder();
      describe(decor, screen);
      System.out.println("Screen (" + session + " session):\n" + screen);
      // The emptiness check comes first, so top() is only called with a screen on the stack.
      if (!activity.screens.isEmpty() && activity.top() instanceof LanterelFragment) {
        ChartWindow window = ((LanterelFragment) activity.top()).chartHolder.getWindow();
        int candles = 0;
        // Candles are grouped in inner maps; the count is the sum of every inner map's size.
        for (Map<Integer, ChartWindow.Candle> byId : window.candles.values()) {
          candles += byId.size();
        }
        // The chart engine stand-in keeps what it is given and draws only its background.
        System.out.println("Chart window: tabs " + window.tabs.keySet() + ", " + candles + " candles, "
            + window.strikes.size() + " strikes, positions " + window.positions.size());
      }

      // At mdpi one dp is one pixel, so the 800dp by 480dp configuration gives a picture of about
      // 800 by 480 pixels.
      Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
      decor.draw(new Canvas(bitmap));
      File png = new File("target/start/" + session + ".png");
      // This creates target/start on the first run.
      png.getParentFile().mkdirs();
      try (FileOutputStream out = new FileOutputStream(png)) {
        // PNG is lossless, so the quality argument of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
      }
      System.out.println("Saved " + png.getAbsolutePath());
    }
  }

  /**
   * Runs the main looper, its clock moved 50 ms a step as real time passes, until the splash is
   * gone or shows a message and the views shown, and which of them have a text, have stayed the
   * same for two seconds (at most a minute).
   */
  private static void settle(MainActivity activity, View decor) throws InterruptedException {
    String last = "";
    int unchanged = 0;
    // The run is capped at 1200 steps of 50 ms, a minute. Forty unchanged steps in a row make the
    // two seconds.
    for (int step = 0; step < 1200 && unchanged < 40; step++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      // Real time passes as well, so work on other threads, such as the server's, keeps pace with
      // the looper's clock.
      Thread.sleep(50);
      StringBuilder now = new StringBuilder();
      describe(decor, now);
      finishPageLoads(decor);
      // Quoted texts are blanked, so a text that keeps changing does not count as a change: `x
      // TextView "12"` becomes `x TextView ""`. This needs each view on one line, which describe
      // keeps.
      String shape = now.toString().replaceAll("\"[^\n]*\"", "\"\"");
      boolean splashDone = activity.views.launchSplashView.getVisibility() != View.VISIBLE
          || now.indexOf("splashMessage TextView \"") >= 0;
      // Any change, or a splash still waiting, starts the count again from zero.
      unchanged = splashDone && shape.equals(last) ? unchanged + 1 : 0;
      last = shape;
    }
  }

  /**
   * Robolectric's WebView loads nothing: as the real one would, it tells the page's client that
   * the page it was given has finished loading.
   */
  private static void finishPageLoads(View view) {
    if (view instanceof WebView) {
      ShadowWebView web = shadowOf((WebView) view);
      String url = web.getLastLoadedUrl();
      // The tag holds the last URL reported, so each load is reported once and a new URL is
      // reported again.
      if (url != null && !url.equals(view.getTag(R.id.webView))) {
        view.setTag(R.id.webView, url);
        web.getWebViewClient().onPageFinished((WebView) view, url);
      }
    } else if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        finishPageLoads(group.getChildAt(i));
      }
    }
  }

  /**
   * One line per shown view that has an id or a text: its id, its class and its text.
   */
  private static void describe(View view, StringBuilder out) {
    // isShown is false when the view or any ancestor is hidden, so a hidden branch is skipped
    // whole.
    if (!view.isShown()) {
      return;
    }
    String text = view instanceof TextView ? ((TextView) view).getText().toString()
        : view instanceof WebView ? String.valueOf(shadowOf((WebView) view).getLastLoadedUrl()) : "";
    if (view.getId() != View.NO_ID || !text.isEmpty()) {
      // Views without an id are written as "-".
      String id = view.getId() == View.NO_ID ? "-" : view.getResources().getResourceEntryName(view.getId());
      out.append(id).append(' ').append(view.getClass().getSimpleName());
      if (!text.isEmpty()) {
        // Newlines become spaces, so each view stays on one line.
        out.append(" \"").append(text.replace('\n', ' ')).append('"');
      }
      out.append('\n');
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        describe(group.getChildAt(i), out);
      }
    }
  }
}
