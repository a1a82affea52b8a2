/*
 * Shows a custom-layout toast near the bottom of the screen and keeps only one on display. Each
 * call cancels the toast held in the static field, inflates R.layout.custom_toast, sets its
 * toast_text view and shows a new long toast. Toast needs a thread with a Looper, which
 * ToastHelper provides by calling this on the main thread.
 */
package com.gartanix.videomeeting.conference.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.gartanix.videomeeting.R;

public class Toaster {
    static Toast toast;
    public static void showToast(Context context, String msg) {
        if (toast != null) {
            toast.cancel(); // 取消之前的Toast
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.custom_toast, null);
        TextView text = layout.findViewById(R.id.toast_text);
        text.setText(msg);

        toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        // Bottom-centred, with a vertical offset of 40 dp turned into pixels by DisPlayUtil.dp2px.
        toast.setGravity(Gravity.BOTTOM, 0, DisPlayUtil.dp2px(context,40)); // 底部居中
        toast.show();
    }

    /**
     * Resolves the string id with the given context, then uses the text overload.
     */
    public static void showToast(Context context, int msgId) {
        showToast(context,context.getString(msgId));
    }
}
