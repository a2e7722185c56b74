/*
 * Opens the support screen from the trade room before each test and checks where its items lead.
 * These are the FAQ web page, a mail intent to the support address, and, when no mail app can take
 * that intent, a copy to the clipboard with a toast. views wraps the view of the screen shown at
 * setUp.
 */
package app.balance.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.screen.Screen;
import app.web.WebFragment;
import support.Await;
import support.RunningApp;
import ui.lanterel.LanterelFragment;

/**
 * The support screen, opened from the trade room's support button.
 */
@RunWith(RobolectricTestRunner.class)
public class SupportTest {
  private RunningApp app;
  private SupportViews views;

  @Before
  public void setUp() throws Exception {
    app = new RunningApp().signedIn();
    app.tradeRoom().binding.supportIcon.performClick();
    Await.onMain(() -> app.showing(SupportFragment.class));
    views = new SupportViews(app.activity.top().getView());
  }

  @After
  public void tearDown() throws Exception {
    app.close();
  }

  @Test
  public void faqOpensItsPageContactWritesMailAndTitleGoesBack() {
    views.faqItem.performClick();
    Screen faq = app.activity.top();
    assertTrue(faq.getTag(), faq instanceof WebFragment && faq.getTag().endsWith("/faq"));
    // Back from the FAQ page returns to the support screen itself, not to the trade room.
    app.activity.onBackPressed();
    assertTrue(app.showing(SupportFragment.class));

    views.contactItem.performClick();
    Intent mail = shadowOf(app.activity).getNextStartedActivity();
    assertEquals("mailto:support@example.com", mail.getDataString());
    // When the mail intent starts, no toast is shown.
    assertNull(ShadowToast.getLatestToast());

    views.titleItem.performClick();
    // The title item closes support, leaving the trade room as the only screen.
    assertEquals(1, app.activity.screens.size());
    assertTrue(app.showing(LanterelFragment.class));
  }

  @Test
  public void withoutMailAppTheAddressIsCopiedAndSaid() {
    // With activity checking on, Robolectric refuses intents that no activity resolves, so the
    // mail intent fails and the copy path runs.
    shadowOf(app.activity.getApplication()).checkActivities(true);
    views.contactItem.performClick();

    // No activity was started, so the address must reach the user through the clipboard and a
    // toast.
    assertFalse(shadowOf(app.activity).getNextStartedActivity() != null);
    ClipboardManager clipboard = (ClipboardManager) app.activity.getSystemService(Context.CLIPBOARD_SERVICE);
    assertEquals("support@example.com", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    assertEquals("E-mail copied to clipboard", ShadowToast.getTextOfLatestToast());
  }
}
