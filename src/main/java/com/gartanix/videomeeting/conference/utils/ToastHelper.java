/*
 * Shows short messages from any thread by routing them through Toaster on the main thread. A
 * singleton keeps a main-looper Handler and the Application supplied by init. Each show runs at
 * once when already on the main thread and otherwise posts the work. init must run before show,
 * since the Application is used as the context and to resolve string ids.
 */
package com.gartanix.videomeeting.conference.utils;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastHelper {
    /**
     * Bound to the main looper at construction, so posted runnables always run on the UI thread.
     */
    private Handler handler;

    private Application application;
    private static ToastHelper instance;

    public ToastHelper() {
        handler = new Handler(Looper.getMainLooper());
    }

    public static synchronized ToastHelper getInstance() {
        if (instance == null)
            instance = new ToastHelper();
        return instance;
    }


    public void init(Application application) {
        this.application = application;
    }

    /**
     * For off-main callers the string id is resolved inside the posted runnable, on the main
     * thread.
     */
    public void show(final int msg) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            showView(application.getString(msg), Toast.LENGTH_SHORT);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showView(application.getString(msg), Toast.LENGTH_SHORT);
                }
            });
        }
    }

    public void show(final String msg) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            showView(msg, Toast.LENGTH_SHORT);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showView(msg, Toast.LENGTH_SHORT);
                }
            });
        }
    }


    /**
     * Delegates entirely to Toaster, which applies its own layout, position and duration.
     */
    private void showView(String msg, int duration) {
        Toaster.showToast(application,msg);
    }
}
