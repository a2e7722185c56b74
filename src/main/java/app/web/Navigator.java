package app.web;

import app.screen.Screen;
import app.screen.ScreenNavigator;
import app.view.LifecycleCallback;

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
        if (pageListener != null) {
            pageListener.onStop2();
        }
        from.replaceWith(to);
    }
    
    public void notifyPageFinished() {
        if (pageListener != null) {
            pageListener.onStart2();
        }
    }
    
    public void notifyPageClosed() {
        if (pageListener != null) {
            pageListener.onStop2();
        }
    }
    
    public void goBack() {
        if (backStack.getScreens().size() == 1) {
            backStack.replace(fragment, tradeRoom());
            notifyPageClosed();
        } else {
            backStack.pop(fragment);
        }
    }

    /**
     * The trade room, ui.lanterel.LanterelFragment, found by name until that package compiles
     * (issue 9); then this is LanterelFragment.newInstance() again.
     */
    private static Screen tradeRoom() {
        try {
            return (Screen) Class.forName("ui.lanterel.LanterelFragment").getMethod("newInstance").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
