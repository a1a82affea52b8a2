/*
 * Blocks the calling thread while an Action runs on a new thread, until that Action calls
 * finish(). The flag and the lock are static, so every instance and every Action share one
 * completion signal. An Action that never calls finish leaves the caller waiting forever.
 */
package com.vellavio.utils;

public class AsyncWaitUtil {
    static Object waitObj = new Object();
    static boolean finished = false;
    public static class Action {
        public void run() {
        }
        public void finish() {
            synchronized (waitObj) {
                finished = true;
                waitObj.notify();
            }
        }
    }
    public void wait(Action action) throws InterruptedException {
        synchronized (waitObj) {
            // The flag is reset before the worker starts, so a finish() from this action cannot be
            // overwritten.
            finished = false;
        }
        new Thread(()-> {
            action.run();
        }).start();
        synchronized (waitObj) {
            // Looping on the flag covers spurious wakeups and a finish() that arrives before the
            // caller reaches wait().
            while (!finished) {
                waitObj.wait();
            }
        }
    }
    private static AsyncWaitUtil gInstance = null;
    public static AsyncWaitUtil getInstance() {
        if (gInstance == null) {
            gInstance = new AsyncWaitUtil();
        }
        return gInstance;
    }
    private void AsyncWaitUtil() {
    }
}
