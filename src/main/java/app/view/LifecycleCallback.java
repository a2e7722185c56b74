package app.view;

/**
 * Tells the host that content is shown, so its launch splash goes, or left, so it shows again.
 */
public interface LifecycleCallback {
    void onContentShown();

    void onContentHidden();
}
