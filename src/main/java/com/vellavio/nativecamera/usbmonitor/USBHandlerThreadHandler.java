package com.vellavio.nativecamera.usbmonitor;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * Helper class to excute Runnable on non-UI thread with HandlerThread
 */
public class USBHandlerThreadHandler extends Handler {
	/**
	 * Also serves as the default thread name for the no-name factories.
	 */
	private static final String TAG = "HandlerThreadHandler";

	/**
	 * constructor should not be called from outside of this class.
	 */
	private USBHandlerThreadHandler(final Looper looper) {
		super(looper);
	}

	private USBHandlerThreadHandler(final Looper looper, final Callback callback) {
		super(looper, callback);
	}

	/**
	 * create HandlerThread and instantiate this class
	 */
	public static final USBHandlerThreadHandler createHandler() {
		return createHandler(TAG);
	}

	public static final USBHandlerThreadHandler createHandler(final String name) {
		// Each call creates a new thread, and the caller owns it. It keeps running until its
		// looper is quit.
		final HandlerThread thread = new HandlerThread(name);
		// The thread must be started before getLooper(). On a thread that is not alive,
		// getLooper() returns null. Once started, it blocks until the looper is ready.
		thread.start();
		return new USBHandlerThreadHandler(thread.getLooper());
	}

	public static final USBHandlerThreadHandler createHandler(final Callback callback) {
		return createHandler(TAG, callback);
	}

	public static final USBHandlerThreadHandler createHandler(final String name, final Callback callback) {
		final HandlerThread thread = new HandlerThread(name);
		thread.start();
		return new USBHandlerThreadHandler(thread.getLooper(), callback);
	}
}
