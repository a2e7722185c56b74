/*
 * Base class for one screen: attach stores the host, and createView inflates the view, adds it to
 * the given container and animates it. The view's window attach and detach events drive the
 * lifecycle. Attaching calls onStart and then onResume, and detaching calls onPause, onStop and
 * then clearViews, which drops host, container and view. Navigation methods hand off to the host,
 * so they need the screen to be attached to one.
 */
package app.screen;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.functional.Attachable;
import app.resources.ResourceId;
import util.optional.ForwardingDisposableContainer;

import java.util.HashMap;
import java.util.Map;

/**
 * Screen in the application
 */
public abstract class Screen extends ForwardingDisposableContainer implements Attachable {

    /**
     * Shared by every screen; NONE returns no animators, so views appear and leave without
     * animation.
     */
    public static ScreenTransition transitions = ScreenTransition.NONE;

    public HostActivity host;
    public View view;
    public ViewGroup container;
    /**
     * Arbitrary per-screen values, stored and read by key through putExtra and getExtra.
     */
    public Map<String, Object> extras = new HashMap<>();
    public String tag = "";

    public boolean attached;

    @Override
    public boolean isAttached() {
        return attached;
    }

    private void setAttached(boolean attached) {
        this.attached = attached;
    }

    public boolean hasEnterAnimation() {
        return true;
    }

    public boolean hasExitAnimation() {
        return true;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public HostActivity getHost() {
        return host;
    }

    public Context getHostContext() {
        return host;
    }

    public View getView() {
        return view;
    }

    /**
     * Subclasses return their view here; the default null makes createView skip the listener, the
     * add and the animation.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    public void onResult(int requestCode, int resultCode, Intent data) {
    }

    public void attach(HostActivity host, LayoutInflater inflater, ViewGroup container) {
        this.host = host;
        createView(inflater, container);
    }

    public View createView(LayoutInflater inflater, ViewGroup container) {
        this.container = container;
        view = onCreateView(inflater, container);
        if (view != null) {
            // The listener is registered before addView, so an attach that happens during the add
            // still reaches it.
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    setAttached(true);
                    onViewAttached();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    setAttached(false);
                    onViewDetached();
                }
            });
            container.addView(view);
            Animator animator = transitions.createEnterAnimator();
            if (animator != null) {
                animator.setTarget(view);
                animator.start();
            }
        }
        return view;
    }

    public void detachView() {
        if (view != null) {
            // Removing the view from an attached container fires the detach listener, which runs
            // onViewDetached and so stopAndClear.
            container.removeView(view);
            Animator animator = transitions.createExitAnimator();
            if (animator != null) {
                animator.setTarget(view);
                animator.start();
            }
        }
    }

    public void clearViews() {
        onDestroyView();
        clear();
        host = null;
        container = null;
        view = null;
    }

    public void onDestroyView() {
    }

    /**
     * Returning true tells HostActivity the back press was handled; an override that returns false
     * lets the activity handle it.
     */
    public boolean handleBack() {
        pop();
        return true;
    }

    public void onViewDetached() {
        onPause();
        stopAndClear();
    }

    public void onViewResumed() {
        onResume();
    }

    public void onViewAttached() {
        onStart();
        onViewResumed();
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onStart() {
    }

    public void stopAndClear() {
        onStop();
        clearViews();
    }

    public void onStop() {
    }

    public Object getExtra(String key) {
        return extras.get(key);
    }

    public void putExtra(String key, Object value) {
        extras.put(key, value);
    }

    /**
     * Needs host, which clearViews sets to null, so this cannot be used once the screen has been
     * detached.
     */
    public void pop() {
        host.pop(this);
    }

    public void replaceWith(Screen screen) {
        host.replace(this, screen);
    }

    /**
     * Same as HostActivity.push, but called through the stored host.
     */
    public void push(Screen screen) {
        host.showScreen(screen, ResourceId.rootId);
    }

    public final String getResString(int id) {
        return host.getString(id);
    }

    public void navigateBack() {
        getHost().onBackPressed();
    }

    public void pushTo(Screen screen, int containerId) {
        host.showScreen(screen, containerId);
    }
}
