package com.quavenor.core.gl;

import android.content.Context;

import com.cytezo.chartview.library.ChartCallback;

/**
 * Stand-in for the native chart engine's library entry point (libgame, loaded by JNIWrapper),
 * which is a renderer and is not rebuilt here. It never loads JNIWrapper and is ready at once.
 */
public final class ChartLibrary {

    private ChartLibrary() {
    }

    /**
     * Nothing to load: the stand-in is ready before this is called.
     */
    public static void init(Context context) {
    }

    public static void requireInit() {
    }

    public static boolean isInitialized() {
        return true;
    }

    /**
     * Returns at once; it runs on the main thread.
     */
    public static void await() {
    }

    /**
     * Creates a window and attaches the callback to it before returning it.
     */
    public static ChartWindow createProWindow(ChartCallback callback) {
        ChartWindow window = new ChartWindow(callback);
        callback.onAttached(window);
        return window;
    }
}
