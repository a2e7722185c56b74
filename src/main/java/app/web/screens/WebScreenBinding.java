/*
 * Inflates the web_screen layout without attaching it to the parent, and keeps the root and its
 * webView child for the screen to use.
 */
package app.web.screens;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cytezo.R;

public class WebScreenBinding {
    public final ViewGroup root;
    public final WebView webView;

    public WebScreenBinding(View root) {
        // The layout root must be a ViewGroup, or this cast throws ClassCastException.
        this.root = (ViewGroup)root;
        this.webView = root.findViewById(R.id.webView);
    }

    public static WebScreenBinding inflate(LayoutInflater inflater, ViewGroup root) {
        return new WebScreenBinding(inflater.inflate(R.layout.web_screen, root, false));
    }
}
