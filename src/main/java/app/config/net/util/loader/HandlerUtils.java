/*
 * Lazily builds one Handler bound to the main Looper and sends every post through it. runOnUi runs
 * the task at once when the caller is already on the main thread and otherwise queues it. The
 * remaining methods are plain aliases of these.
 */
package app.config.net.util.loader;

import android.os.Handler;
import android.os.Looper;

// Runs work on the main Looper; MainThreadRunner, ThreadHelper, MainHandler, HandlerProvider and ThreadUtil name this class too.
public class HandlerUtils {
	private static Handler handler;

	/**
	 * Synchronized so that two threads making the first call together still end up sharing one
	 * Handler. Any thread may call it, because the Handler binds to the main Looper and not to the
	 * caller's.
	 */
	public static synchronized Handler getHandler() {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		return handler;
	}

	public static Handler getMainHandler() {
		return getHandler();
	}

	public static void post(Runnable runnable) {
		getHandler().post(runnable);
	}

	public static void postDelayed(Runnable runnable, long delayMillis) {
		getHandler().postDelayed(runnable, delayMillis);
	}

	/**
	 * Only a delayed post: the task runs on the main thread once at least delayMillis has passed.
	 */
	public static void showAd(Runnable runnable, long delayMillis) {
		postDelayed(runnable, delayMillis);
	}

	public static void runOnUi(Runnable runnable) {
		// Comparing Loopers tells whether the caller is on the main thread, so a task started
		// there runs before this method returns instead of after the queue drains.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			post(runnable);
		}
	}

	public static void runOnMainThread(Runnable runnable) {
		runOnUi(runnable);
	}
}
