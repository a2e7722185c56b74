/*
 * Splash layout that inflates its children into itself, sets the title to the app name through a
 * format string, and keeps references so setError can replace the progress and loader with a
 * message.
 */
package com.cytezo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.ids.main.StringIds;
import app.ids.main.TextIds;
import app.ids.main.ViewIds;
import app.services.UiUtils;
import app.util2.ViewAnimUtil;

public class LaunchSplashView extends FrameLayout {

  public View progressView;
  public TextView messageView;
  public View loaderView;

  public LaunchSplashView(Context context, AttributeSet attrs) {
    super(context, attrs);
    inflateViews();
  }

  /**
   * Because this view is passed as the root, the inflated children attach to it and inflate
   * returns this same layout. The returned value is therefore this view.
   */
  public final View inflateViews() {
    @SuppressWarnings("UnnecessaryLocalVariable")
    final View view = LayoutInflater.from(getContext()).inflate(TextIds.launchSplashLayoutId, this);
    ((TextView) view.findViewById(ViewIds.titleId))
            .setText(UiUtils.getFormattedString(StringIds.splashTitleFormatId, UiUtils.getString(StringIds.appNameId)));

    progressView = view.findViewById(ViewIds.progressId);
    messageView = view.findViewById(ViewIds.messageId);
    loaderView = view.findViewById(ViewIds.loaderId);

    // Child visibility changes, such as those made in setError, go through this transition.
    setLayoutTransition(ViewAnimUtil.createPlainLayoutTransition());
    return view;
  }

  /**
   * Only the progress and loader views are hidden. The message view's own visibility is left as
   * the layout sets it.
   */
  public void setError(String message) {
    progressView.setVisibility(GONE);
    loaderView.setVisibility(GONE);
    messageView.setText(message);
  }
}
