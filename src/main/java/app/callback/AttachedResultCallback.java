/*
 * Delivers a result or error to an Attachable held only through a weak reference, so a pending
 * callback does not keep it reachable. onSuccess and onError first check that the target still
 * exists and is attached. They then call the handler directly or, when postToMain is set, post it
 * to the main handler, where the posted task checks attachment again because the target may detach
 * before it runs.
 */
package app.callback;

import app.functional.Attachable;
import app.util3.AppExecutors;

import java.lang.ref.WeakReference;

public abstract class AttachedResultCallback<T extends Attachable, V> implements ResultCallback<V> {
    public final WeakReference<T> viewRef;
    /**
     * True unless the two-argument constructor passes false, which makes the handlers run on the
     * calling thread.
     */
    public boolean postToMain = true;

    public abstract void handleSuccess(T view, V arg);

    public AttachedResultCallback(T view, boolean postToMain) {
        this.viewRef = new WeakReference<>(view);
        this.postToMain = postToMain;
    }

    private void notifySuccess(T view, V result) {
        if (view.isAttached()) {
            handleSuccess(view, result);
        }
    }

    public AttachedResultCallback(T view) {
        this.viewRef = new WeakReference<>(view);
    }

    @Override
    public final void onSuccess(V result) {
        final T view = this.viewRef.get();
        // A collected target, a null result and a detached target all become an error, which
        // onError then drops unless the target is present and attached.
        if (view == null || result == null || !view.isAttached()) {
            onError(new Throwable("result null pointer"));
        } else if (this.postToMain) {
            AppExecutors.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifySuccess(view, result);
                }
            });
        } else {
            handleSuccess(view, result);
        }
    }

    public void handleError(T view, Throwable th) {
        new StringBuilder().append("error:").append(th.getMessage());
    }

    private void notifyError(T attached, Throwable th) {
        if (attached.isAttached()) {
            handleError(attached, th);
        }
    }

    @Override
    public final void onError(Throwable th) {
        final T attached = this.viewRef.get();
        if (attached != null && attached.isAttached()) {
            if (this.postToMain) {
                AppExecutors.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyError(attached, th);
                    }
                });
            } else {
                handleError(attached, th);
            }
        }
    }
}
