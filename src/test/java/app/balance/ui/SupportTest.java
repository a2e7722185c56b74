package app.balance.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.screen.Screen;
import app.web.WebFragment;
import backend.BackendServer;
import support.ScreenHost;
import support.StandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SupportTest {
  private BackendServer server;
  private ScreenHost host;
  private SupportViews views;

  @Before
  public void setUp() throws Exception {
    server = StandIn.start();
    host = ScreenHost.start().get();
    host.push(new Screen() {
    });
    host.push(SupportFragment.create());
    views = new SupportViews(host.top().getView());
  }

  @After
  public void tearDown() throws Exception {
    server.close();
  }

  @Test
  public void faqOpensItsPageContactWritesMailAndTitleGoesBack() {
    views.emailItem.performClick();
    Screen faq = host.top();
    assertTrue(faq.getTag(), faq instanceof WebFragment && faq.getTag().endsWith("/faq"));
    host.pop(faq);

    views.contactItem.performClick();
    Intent mail = shadowOf(host).getNextStartedActivity();
    assertEquals("mailto:support@example.com", mail.getDataString());
    assertNull(ShadowToast.getLatestToast());

    views.faqItem.performClick();
    assertEquals(1, host.getScreens().size());
  }

  @Test
  public void withoutMailAppTheAddressIsCopiedAndSaid() {
    shadowOf((Application) host.getApplicationContext()).checkActivities(true);
    views.contactItem.performClick();

    assertFalse(shadowOf(host).getNextStartedActivity() != null);
    ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
    assertEquals("support@example.com", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    assertEquals("E-mail copied to clipboard", ShadowToast.getTextOfLatestToast());
  }
}
