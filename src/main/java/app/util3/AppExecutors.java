package app.util3;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared executors: an unbounded cached pool for background work, one thread that runs socket
 * deliveries in turn, in the order they were handed in, and a main-thread handler.
 */
public final class AppExecutors {
    public static final ExecutorService backgroundExecutor = Executors.newCachedThreadPool();
    public static final ExecutorService socketExecutor = Executors.newSingleThreadExecutor();
    public static final MainThreadHandler mainHandler = new MainThreadHandler(Looper.getMainLooper());

    /**
     * Lets the main looper be passed wherever an Executor is expected; runnables are queued, never
     * run inline.
     */
    public static final class MainThreadHandler extends Handler implements Executor {
        public MainThreadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void execute(Runnable runnable) {
            post(runnable);
        }
    }
}
