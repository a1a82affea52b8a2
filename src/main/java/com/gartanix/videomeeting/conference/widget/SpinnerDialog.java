/*
 * Shows a non-cancelable, spinner-styled dialog built from a given layout, and keeps one dialog
 * instance so that repeated show calls reuse it.
 */
package com.gartanix.videomeeting.conference.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;

import com.gartanix.videomeeting.R;

public class SpinnerDialog {
    AlertDialog dlg;

    public void dismissMyDialog() {
        if (dlg != null) {
            dlg.dismiss();
        }
    }


    /**
     * Only the first call creates the dialog. Later calls ignore context and resId and just reshow
     * the existing dialog with its first layout.
     */
    public void showMyDialog(Context context, int resId) {
        if (dlg != null) {
            if (!dlg.isShowing()) {
                dlg.show();
            }
            return;
        }
        dlg = new AlertDialog.Builder(context, R.style.SpinnerDialog).create();
        dlg.show();
        dlg.setCancelable(false);
        // Content is set after show because AlertDialog installs its own layout when it is first
        // shown.
        dlg.setContentView(LayoutInflater.from(context).inflate(resId, null));
    }
}
