/*
 * Inflates the web screen layout and keeps its root, WebView, close button and title view. It also
 * pads the root at the bottom by the navigation bar height.
 */
package app.web;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.cytezo.R;

import app.util2.SystemUtil;

public class WebScreenBinding {
    
    public final ViewGroup root;
    public final WebView webView;
    public final View closeButton;
    public final TextView titleView;
    
    public WebScreenBinding(View root) {
        // The layout root must be a ViewGroup, because ChromeClient adds custom views to it.
        this.root = (ViewGroup) root;
        webView = root.findViewById(R.id.webView);
        closeButton = root.findViewById(R.id.closeBtn);
        titleView = root.findViewById(R.id.title);
        this.root.setPadding(0, 0, 0, SystemUtil.getNavigationBarHeight(this.root.getResources()));
    }
    
    public static WebScreenBinding inflate(LayoutInflater inflater, ViewGroup root) {
        // The view is not attached here; the caller returns the root as the screen view.
        return new WebScreenBinding(inflater.inflate(R.layout.web_with_toolbar_screen, root, false));
    }
}
