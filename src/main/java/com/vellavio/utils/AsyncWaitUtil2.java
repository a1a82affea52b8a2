/*
 * Runs an Action on the caller's own thread, then polls every 100 ms until finish() sets the
 * shared static flag; finish() may be called from another thread. The field is volatile, so a
 * write made on that other thread is visible to the polling loop.
 */
package com.vellavio.utils;

public class AsyncWaitUtil2 {
    static volatile boolean is;
    public static class Action {
        public void run() {
        }
        public void finish() {
            is = true;
        }
    }
    public void wait(Action action) throws InterruptedException {
        is = false;
        action.run();
        while (!is) {
            Thread.sleep(100);
        }
    }
    private static AsyncWaitUtil2 gInstance = null;
    public static AsyncWaitUtil2 getInstance() {
        if (gInstance == null) {
            gInstance = new AsyncWaitUtil2();
        }
        return gInstance;
    }
    private void AsyncWaitUtil2() {
    }
}
