/*
 * Hosts a stack of screens in one activity, with the end of the screens list as the top.
 * showScreen and push add a screen and attach its view to a container, and pop removes one and
 * detaches its view. Each change is reported to the listeners along with the list as it then
 * stands. Back presses go to the top screen first, and activity results and lifecycle callbacks
 * reach every screen in list order.
 */
package app.screen;

import android.app.Activity;
import android.content.Intent;

import app.resources.ResourceId;

import java.util.ArrayList;
import java.util.List;

/**
 * Navigator implementation that uses the screens stack
 */
public class HostActivity extends Activity implements ScreenNavigator {

    public List<Screen> screens = new ArrayList<>();
    public List<ScreenListener> listeners = new ArrayList<>();

    @Override
    public List<Screen> getScreens() {
        return screens;
    }

    public void addListener(ScreenListener listener) {
        listeners.add(listener);
    }

    @Override
    public Screen top() {
        // Throws IndexOutOfBoundsException on an empty stack, so callers check isEmpty first, as
        // onBackPressed does.
        return screens.get(screens.size() - 1);
    }

    @Override
    public void pop(Screen screen) {
        // The screen leaves the list before its view is detached, so anything run during the
        // detach already finds it gone.
        screens.remove(screen);
        screen.detachView();
        for (ScreenListener listener: listeners) {
            listener.onScreenChanged(false, screen, screens);
        }
    }

    @Override
    public void replace(Screen screen, Screen withScreen) {
        // The old screen is fully detached and announced before the new one is attached, so
        // listeners get two separate events.
        pop(screen);
        push(withScreen);
    }

    public void showScreen(Screen screen, int containerId) {
        screens.add(screen);
        screen.attach(this, getLayoutInflater(), findViewById(containerId));
        for (ScreenListener listener: listeners) {
            listener.onScreenChanged(true, screen, screens);
        }
    }

    @Override
    public void push(Screen screen) {
        showScreen(screen, ResourceId.rootId);
    }

    @Override
    public void goBack() {
        onBackPressed();
    }

    public void closeTopScreens() {
        if (!screens.isEmpty()) {
            // Every screen above the bottom one is asked to close, from the top down.
            for (int i = screens.size() - 1; i > 0; i--) {
                // Stops at the first screen that declines, and the screens beneath it stay. The
                // default handleBack pops, which shrinks the list, but i then moves down by one,
                // so no screen is skipped.
                if (!screens.get(i).handleBack()) {
                    break;
                }
            }
        }
    }

    public void removeListener(ScreenListener screenListener) {
        listeners.remove(screenListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Screen screen : screens) {
            screen.onResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (screens.isEmpty() || !top().handleBack()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        for (Screen screen : screens) {
            screen.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        for (Screen screen : screens) {
            screen.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        for (Screen screen : screens) {
            screen.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        for (Screen screen : screens) {
            screen.onStop();
        }
    }
}
