/*
 * Runs onResult or onFailure on the main thread by posting through the shared main handler,
 * whatever thread calls onSuccess or onError; a null result is turned into an error instead.
 */
package app.callback;

import app.util3.AppExecutors;

public abstract class MainThreadCallback<V> implements ResultCallback<V> {
    public void onFailure(Throwable th) {
    }

    public abstract void onResult(V v);

    private void notifySuccess(final V result) {
        onResult(result);
    }

    @Override
    public final void onSuccess(final V result) {
        if (result != null) {
            AppExecutors.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifySuccess(result);
                }
            });
        } else {
            onError(new Throwable("result null pointer"));
        }
    }

    private void notifyError(Throwable th) {
        onFailure(th);
    }

    @Override
    public final void onError(final Throwable th) {
        // Posted in every case with no further check, so onFailure runs later on the main thread
        // even when onError is already called from it.
        AppExecutors.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyError(th);
            }
        });
        new StringBuilder().append("error:").append(th.getMessage());
    }
}
