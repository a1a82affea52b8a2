package com.vellavio.utils;

public class AsyncWaitUtil {
    static Object waitObj = new Object();
    public static class Action {
        public void run() {
        }
        public void finish() {
            synchronized (waitObj) {
                waitObj.notify();
            }
        }
    }
    public void wait(Action action) throws InterruptedException {
        new Thread(()-> {
            action.run();
        }).start();
        synchronized (waitObj) {
            waitObj.wait();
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
