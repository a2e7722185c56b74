/*
 * Static JNI bindings. The static block loads the native library named game when the class
 * initializes, so every native call below needs it present. @Keep preserves these names for native
 * lookup.
 */
package com.quavenor.core.gl;

import android.content.res.AssetManager;
import androidx.annotation.Keep;

@Keep
public final class JNIWrapper {
    static {
        System.loadLibrary("game");
    }

    public static native void init(AssetManager assetManager);

    public static native String getScriptedInstrumentParams(String code, String name);

    public static native String getScriptedInstrumentInputs(String code);

    public static native long getScriptedRuntimeVersion();

    public static native long allocChartWindow(int chartWindowId);
}
