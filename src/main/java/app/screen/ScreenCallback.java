/*
 * Callback invoked with the screen that an event concerns.
 */
package app.screen;

public interface ScreenCallback {
    void onScreenEvent(Screen screen);
}
