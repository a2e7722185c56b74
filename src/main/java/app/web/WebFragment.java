/*
 * Shows a URL in a WebView with a title bar and a close button. The path and title travel as
 * screen extras set by putWebArgs. onCreateView builds the binding, the Navigator and the three
 * WebView clients, applies settings and site cookies, then loads the path. File chooser results
 * come back through onResult to the listener that ChromeClient registered through
 * setResultListener.
 */
package app.web;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.screen.Screen;
import app.ui.DelegatingClickListener;
import endpoints.ApiUrls;

public class WebFragment extends Screen {
    
    public Navigator navigator;
    
    public WebScreenBinding binding;
    
    public ActivityResultListener resultListener;
    
    public static Screen newInstance(final String path, final String title) {
        return putWebArgs(new WebFragment(), path, title);
    }
    
    private void setResultListener(ActivityResultListener resultListener) {
        this.resultListener = resultListener;
    }
    
    private void onCloseClicked(View view) {
        navigator.goBack();
    }
    
    public static Screen putWebArgs(Screen fragment, String path, String title) {
        // The tag is built from the path, so the path "/help" gives "web_screen//help".
        fragment.setTag("web_screen/" + path);
        fragment.putExtra("path", path);
        fragment.putExtra("title", title);
        return fragment;
    }
    
    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        // Only request code 987, which ChromeClient uses for the file chooser, is forwarded.
        if (requestCode == 987 && resultListener != null) {
            resultListener.onActivityResult(resultCode, data);
        }
    }
    
    @Override
    public boolean handleBack() {
        // Back walks the WebView history first and otherwise leaves through the Navigator. Either
        // way, back is reported as handled.
        if (binding.webView.canGoBack()) {
            binding.webView.goBack();
            return true;
        }
        navigator.goBack();
        return true;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        binding = WebScreenBinding.inflate(inflater, container);
        navigator = new Navigator(this);
        
        WebViewUtils.attachClients(
                binding.webView,
                new PageLoadClient(navigator),
                new ChromeClient(
                        binding.root,
                        getHost(),
                        this::setResultListener
                ),
                new DownloadHandler(getHost())
        );
        WebViewUtils.applySettings(binding.webView.getSettings());
        // false keeps existing cookies. Everything is set up before loadUrl, so the first request
        // already uses these clients, settings and cookies.
        WebViewUtils.setCookies(ApiUrls.getSiteUrl(), false);
        
        binding.webView.loadUrl((String) getExtra("path"));
        binding.titleView.setText((String) getExtra("title"));
        binding.closeButton.setOnClickListener(new DelegatingClickListener(this::onCloseClicked));
        
        return binding.root;
    }
    
    @Override
    public void onStart() {
        super.onStart();
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
        navigator = null;
    }
}
