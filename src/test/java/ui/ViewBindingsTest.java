package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.account.AccountViewHolder;
import app.balance.ui.PanelHolder;
import app.balance.ui.SupportViews;
import app.balance.ui.TabsViewHolder;
import app.expiration.ExpirationViews;
import app.resids.items.ItemIds;
import app.resids.items.ItemResIds;
import app.resources.ResourceId;
import app.rows.ExtendedRowBinding;
import app.rows.RowBinding;
import app.trading.CalculatorViews;
import app.ui2.ItemHolder;
import com.cytezo.androidutils.common.view.MaxSizeLinearLayout;
import com.cytezo.androidutils.common.view.MaxSizeView;
import com.cytezo.androidutils.common.view.RoundedLinearLayout;
import java.util.HashSet;
import java.util.Set;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import support.TestRuntime;
import ui.expiry.ExpiryItemHolder;
import ui.holder.ItemViewHolder;

/**
 * Each binding inflates its layout and finds every view it looks up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewBindingsTest {
  private Context context;
  private LayoutInflater inflater;
  private ViewGroup parent;

  @Before
  public void setUp() {
    context = TestRuntime.install();
    inflater = LayoutInflater.from(context);
    parent = new FrameLayout(context);
  }

  private static void assertFound(Object... views) {
    for (int i = 0; i < views.length; i++) {
      assertNotNull("view " + i, views[i]);
    }
  }

  private float dp(float value) {
    return value * context.getResources().getDisplayMetrics().density;
  }

  @Test
  public void mainActivityHostsScreensAndSplash() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    MainActivityViews views = MainActivityViews.create(activity);
    // Pushed screens go into the container with the pinned id ResourceId.resId.
    assertSame(views.rootView, activity.findViewById(ResourceId.resId));
    assertFound(views.rootFragmentView, views.launchSplashView);

    assertEquals("Welcome to Cytezo", ((TextView) views.launchSplashView
        .findViewById(app.ids.main.ViewIds.titleId)).getText().toString());
    views.launchSplashView.setError("No connection");
    assertEquals(View.GONE, views.launchSplashView.progressView.getVisibility());
    assertEquals(View.GONE, views.launchSplashView.loaderView.getVisibility());
    assertEquals("No connection", views.launchSplashView.messageView.getText().toString());
  }

  @Test
  public void calculatorKeysTypeTenDistinctDigits() {
    CalculatorViews views = CalculatorViews.inflate(inflater, parent);
    assertFound(views.keypadContainer, views.primaryField, views.secondaryField, views.multiplyButton,
        views.historyList, views.historyContainer, views.extraContainer, views.secondaryContainer,
        views.balanceLabel, views.rateLabel, views.totalLabel, views.divideButton, views.percentButton,
        views.subtractButton, views.addButton, views.equalsButton, views.selectButton,
        views.primaryListButton, views.listToggleView, views.backspaceButton);
    Set<Object> digits = new HashSet<>();
    for (View key : new View[] {views.digitZeroButton, views.digitOneButton, views.digitTwoButton,
        views.digitThreeButton, views.digitFourButton, views.digitFiveButton, views.modeButton,
        views.clearButton, views.dotButton, views.signButton}) {
      digits.add(key.getTag());
    }
    assertEquals(Set.of("0", "1", "2", "3", "4", "5", "6", "7", "8", "9"), digits);
    assertEquals(dp(12), ((RoundedLinearLayout) views.touchContainer).cornerRadius, 1f);
  }

  @Test
  public void expirationScreenAndRows() {
    ExpirationViews views = ExpirationViews.inflate(inflater, parent);
    assertFound(views.header, views.expirationList, views.strikeList, views.manualButton,
        views.closestButton, views.spotButton);
    MaxSizeLinearLayout popover = views.root.findViewById(ItemIds.transitionContainerId);
    assertEquals(dp(480), popover.maxWidth, 1f);

    // The expiration rows are bare TextViews; a strike row holds its five prices.
    assertTrue(inflater.inflate(ItemResIds.firstResId, parent, false) instanceof TextView);
    assertTrue(inflater.inflate(ItemResIds.thirdResId, parent, false) instanceof TextView);
    View strike = inflater.inflate(ItemResIds.fourthResId, parent, false);
    for (int id : new int[] {ItemIds.priceId, ItemIds.bidId, ItemIds.askId, ItemIds.payoutId,
        ItemIds.lowId}) {
      assertTrue(strike.findViewById(id) instanceof TextView);
    }
  }

  @Test
  public void accountSupportAndPortfolioScreens() {
    AccountViewHolder account = AccountViewHolder.inflate(inflater, parent);
    assertFound(account.menuToggle, account.avatarImage, account.userNameText, account.balanceText,
        account.depositButton, account.withdrawButton, account.balanceHistoryButton,
        account.logoutButton, account.termsLink, account.appVersionText, account.menuBanner,
        account.profileButton);
    MaxSizeView spacer = null;
    for (int i = 0; i < account.root.getChildCount(); i++) {
      if (account.root.getChildAt(i) instanceof MaxSizeView) {
        spacer = (MaxSizeView) account.root.getChildAt(i);
      }
    }
    assertEquals(dp(96), spacer.maxHeight, 1f);

    SupportViews support = SupportViews.inflate(inflater, parent);
    assertFound(support.faqItem, support.contactItem, support.emailItem);

    PanelHolder balances = PanelHolder.create(inflater, parent);
    assertFound(balances.emptyView, balances.listView);

    TabsViewHolder tabs = TabsViewHolder.create(inflater, parent);
    assertFound(tabs.emptyView, tabs.firstTab, tabs.secondTab, tabs.list);
    assertEquals("Open (3)", tabs.titleFor(3));
  }

  @Test
  public void webScreens() {
    app.web.WebScreenBinding toolbar = app.web.WebScreenBinding.inflate(inflater, parent);
    assertFound(toolbar.webView, toolbar.closeButton, toolbar.titleView);
    assertTrue(toolbar.webView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams);
    assertFound(app.web.screens.WebScreenBinding.inflate(inflater, parent).webView);
  }

  @Test
  public void panelHoldersFindTheirViews() {
    LinearLayout panel = new LinearLayout(context);
    ItemHolder frame = ItemHolder.inflate(inflater, panel);
    assertFound(frame.container, frame.titleView);
    assertEquals(0, frame.container.getChildCount());

    RowBinding row = RowBinding.inflate(inflater, frame.container);
    assertFound(row.content, row.positiveButton, row.negativeButton, row.titleView, row.amountView);
    ExtendedRowBinding extended = ExtendedRowBinding.inflate(inflater, frame.container);
    assertFound(extended.content, extended.positiveButton, extended.negativeButton,
        extended.titleView, extended.amountView, extended.subtitleView, extended.subamountView);

    ExpiryItemHolder expiry = ExpiryItemHolder.inflate(inflater, new FrameLayout(context));
    assertFound(expiry.image, expiry.title, expiry.timer);

    ItemViewHolder sell = ItemViewHolder.create(inflater, new LinearLayout(context));
    assertFound(sell.titleView, sell.contentViewRef, sell.subtitleView);
    assertEquals("—", sell.label);
  }

  @Test
  public void pinnedIdsNameTheirResources() {
    Resources res = context.getResources();
    int[] ids = {ResourceId.resId, app.ids.ItemIds.item, app.ids.ViewIds.titleText,
        app.resources.ids.ButtonResIds.buttonId, app.resources.ids.FlagResIds.flagId,
        app.resources.styles.ColorResIds.accentColorId, app.resources.ids.TextResIds.errorTextId,
        app.res.ResourceIdsQ.idFirst, app.resources.styles.StyleableIndexes.sizeAttrs[0]};
    String[] names = {"id/root", "layout/sell_controller", "id/titleText", "layout/account_menu",
        "drawable/avatar_placeholder", "integer/refresh_spin_duration", "string/account_id_label",
        "dimen/chart_scale_base", "attr/cornerRadius"};
    for (int i = 0; i < ids.length; i++) {
      assertEquals(names[i], res.getResourceTypeName(ids[i]) + "/" + res.getResourceEntryName(ids[i]));
    }
    assertEquals(500, res.getInteger(app.resources.styles.ColorResIds.accentColorId));
    assertEquals(dp(200), res.getDimension(app.res.ResourceIdsQ.idFirst), 1f);
  }
}
