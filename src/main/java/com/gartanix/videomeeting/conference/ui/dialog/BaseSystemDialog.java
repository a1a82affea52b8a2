/*
 * Base for dialogs that close themselves when the system broadcasts ACTION_CLOSE_SYSTEM_DIALOGS,
 * and that can give chosen views a shared focus highlight. onCreate registers a receiver for that
 * broadcast on the dialog's context, and onStop unregisters it, so subclasses overriding either
 * method must call super. Each view passed to setViewScale gets the same focus listener, which
 * forwards to a single highlight helper.
 */
package com.gartanix.videomeeting.conference.ui.dialog;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gartanix.videomeeting.conference.widget.focus.MyFocusHighlightHelper;

public abstract class BaseSystemDialog extends Dialog {
    private MyFocusHighlightHelper focusHighlightHelper = new MyFocusHighlightHelper(1, false);
    /**
     * One listener instance is shared by every view given to setViewScale, so all of them drive
     * the same helper.
     */
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            focusHighlightHelper.onItemFocused(v, hasFocus);
        }
    };

    public BaseSystemDialog(@NonNull Context context) {
        super(context);
    }

    public BaseSystemDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BaseSystemDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Only the close-system-dialogs action dismisses the dialog, matching the filter registered in
     * onCreate.
     */
    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                dismiss();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        getContext().registerReceiver(homeKeyReceiver, filter);
    }

    @Override
    protected void onStop() {
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
        // the catch only logs it so that super.onStop still runs.
        try {
            getContext().unregisterReceiver(homeKeyReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    /**
     * Null views are ignored. The shared listener replaces any focus listener already set on the
     * view.
     */
    protected void setViewScale(View view) {
        if (view == null){
            return;
        }
        view.setOnFocusChangeListener(focusChangeListener);
    }
}
