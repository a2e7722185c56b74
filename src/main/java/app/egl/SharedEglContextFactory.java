/*
 * Gives GLSurfaceView a single cached OpenGL ES 2 context through a lazily created singleton, so
 * surfaces created in turn share one context. createContext returns the cached context when a test
 * eglMakeCurrent with no surfaces succeeds, or when it fails with any error other than
 * EGL_BAD_CONTEXT. Otherwise it destroys the cached context and builds a replacement.
 * destroyContext does nothing, so a context outlives its surfaces and is released only on that
 * replacement path. Every new context is followed by ChartLibrary.requireInit.
 */
package app.egl;

import android.opengl.EGL14;
import android.opengl.GLSurfaceView;

import com.quavenor.core.gl.ChartLibrary;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Context factory that keeps and reuses a single {@link javax.microedition.khronos.egl.EGLContext}
 */
public class SharedEglContextFactory implements GLSurfaceView.EGLContextFactory {

	public static final String TAG = SharedEglContextFactory.class.getCanonicalName();

	/**
	 * Singleton
	 */
	public static volatile SharedEglContextFactory instance;

	/**
	 * Get singleton instance
	 * @return singleton
	 */
	public static SharedEglContextFactory getInstance() {
		// Double-checked locking. The volatile field makes the constructed instance visible to
		// other threads once it is assigned.
		if (instance == null) {
			synchronized (SharedEglContextFactory.class) {
				if (instance == null) {
					instance = new SharedEglContextFactory();
				}
			}
		}
		return instance;
	}


	public EGLContext currentContext = null;

	@Override
	public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
		if (currentContext == null) {
			return createNewContext(egl, display, eglConfig);
		}
		// reuse the cached context only if it can still be made current
		if (!isContextCurrent(egl, display)) {
			destroyContextQuietly(egl, display);
			return createNewContext(egl, display, eglConfig);
		}

		return currentContext;
	}

	public final boolean isContextCurrent(EGL10 egl, EGLDisplay eglDisplay) {
		// On success this leaves the cached context current on the calling thread with no draw or
		// read surface.
		return egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, currentContext)
				|| egl.eglGetError() != EGL10.EGL_BAD_CONTEXT;
	}

	public final EGLContext createNewContext(EGL10 egl, EGLDisplay eglDisplay, EGLConfig eglConfig) {
		int[] attrib_list = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE};

		// EGL_NO_CONTEXT as the share context means the new context shares no objects with any
		// earlier one.
		EGLContext context = egl.eglCreateContext(eglDisplay, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list);
		currentContext = context;
		// This runs after currentContext is replaced, so it happens for the first context and for
		// each replacement.
		ChartLibrary.requireInit();
		return context;
	}

	@Override
	public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
		//do nothing
	}

	public final void destroyContextQuietly(final EGL10 egl, final EGLDisplay display) {
		try {
			// Any exception is dropped. currentContext is not cleared here because the caller
			// overwrites it straight after.
			egl.eglDestroyContext(display, currentContext);
		} catch (Exception ignored) {
		}
	}
}
