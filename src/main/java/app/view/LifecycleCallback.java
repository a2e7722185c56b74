package app.view;

/**
 * Start and stop hooks for views that follow a lifecycle.
 */
public interface LifecycleCallback {
    void onStart2();

    void onStop2();
}
