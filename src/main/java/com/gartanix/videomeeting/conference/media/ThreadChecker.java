package com.gartanix.videomeeting.conference.media;

/**
 * Remembers the thread it was made on; a check from any other thread throws.
 */
public class ThreadChecker {
    private final Thread thread = Thread.currentThread();

    public void checkIsOnValidThread() {
        if (Thread.currentThread() != thread) {
            throw new IllegalStateException("Wrong thread");
        }
    }
}
