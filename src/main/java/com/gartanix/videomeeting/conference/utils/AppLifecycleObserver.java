/*
 * Lifecycle observer that runs the given callback each time the observed owner reaches the started
 * state, including its first start.
 */
package com.gartanix.videomeeting.conference.utils;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public class AppLifecycleObserver implements DefaultLifecycleObserver {
    private final Runnable onReturnToForeground;

    public AppLifecycleObserver(Runnable onReturnToForeground) {
        this.onReturnToForeground = onReturnToForeground;
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        onReturnToForeground.run();
    }
}
