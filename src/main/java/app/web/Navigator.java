/*
 * Connects a web screen to its host. The host serves as the screen back stack and, cast, as the
 * LifecycleCallback that is told when web content is shown or hidden.
 */
package app.web;

import app.screen.Screen;
import app.screen.ScreenNavigator;
import app.view.LifecycleCallback;
import ui.lanterel.LanterelFragment;

public class Navigator {
    
    public final ScreenNavigator backStack;
    public final Screen fragment;
    public final LifecycleCallback pageListener;
    
    public Navigator(Screen fragment) {
        this.pageListener = (LifecycleCallback) fragment.getHost();
        this.backStack = fragment.getHost();
        this.fragment = fragment;
    }
    
    public static void replaceFragment(Screen from, Screen to) {
        LifecycleCallback pageListener = (LifecycleCallback) from.getHost();
        // A null host casts to null, so it is checked before use.
        if (pageListener != null) {
            pageListener.onContentHidden();
        }
        from.replaceWith(to);
    }
    
    public void notifyPageFinished() {
        if (pageListener != null) {
            pageListener.onContentShown();
        }
    }
    
    public void notifyPageClosed() {
        if (pageListener != null) {
            pageListener.onContentHidden();
        }
    }
    
    public void goBack() {
        // The last screen is never popped. Instead it is replaced with a LanterelFragment, and the
        // host is told the content is hidden.
        if (backStack.getScreens().size() == 1) {
            backStack.replace(fragment, LanterelFragment.newInstance());
            notifyPageClosed();
        } else {
            backStack.pop(fragment);
        }
    }
}
