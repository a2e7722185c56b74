package ui.window;

import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * Controller for managing system windows and insets behavior.
 * Provides backward-compatible API for both legacy and modern Android versions.
 */
public final class SystemBarsController {

    /**
     * Sets whether the app should handle fitting system windows (insets).
     *
     * @param window The window to configure
     * @param fitSystemWindows true to let the system adjust content, false to handle insets manually
     */
    public static void setFitsSystemWindows(Window window, boolean fitSystemWindows) {
        // API 30 replaced the system UI flags with a window-level setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Api30Impl.setDecorFitsSystemWindows(window, fitSystemWindows);
        } else {
            LegacyImpl.setLegacySystemUi(window, fitSystemWindows);
        }
    }

    // ==== API 30+ implementation ====
    public static class Api30Impl {
        public static void setDecorFitsSystemWindows(Window window, boolean fitSystemWindows) {
            window.setDecorFitsSystemWindows(fitSystemWindows);
        }
    }

    // ==== Legacy (API <= 29) implementation ====
    public static class LegacyImpl {
        public static void setLegacySystemUi(Window window, boolean fitSystemWindows) {
            View decor = window.getDecorView();
            // Starts from the current flags so that unrelated flags such as the bar visibility
            // ones are kept.
            int flags = decor.getSystemUiVisibility();

            if (fitSystemWindows) {
                // Fitting clears all three layout flags together, so content no longer lays out
                // behind the bars.
                flags &= ~(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                // Not fitting sets all three layout flags together: content is drawn under the
                // status and navigation bars, and the app applies the insets itself.
                flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            }

            decor.setSystemUiVisibility(flags);
        }
    }
}
