/*
 * Confirmation dialog fragment with a title, a message and OK/Cancel buttons, whose outcome is
 * reported through the nested OnClickListener. Set the title, message and listener before the view
 * is created, because onCreateView copies the text into the layout once; later setter calls don't
 * change what is shown. Both buttons dismiss first and then notify the listener. A cancel by back
 * press or outside touch also reaches clickCancel, through onCancel.
 */
package com.gartanix.videomeeting.conference.ui.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.gartanix.videomeeting.conference.widget.focus.MyFocusHighlightHelper;
import com.gartanix.videomeeting.databinding.NormalDialogBinding;

public class NormalDialog extends DialogFragment {
    private final MyFocusHighlightHelper focusHighlightHelper = new MyFocusHighlightHelper(1, false);
    private OnClickListener onClickListener;
    private String message;
    private String title;

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Covers cancellation not made by the buttons. The buttons call dismiss(), which does not pass
     * through onCancel, so a button press notifies the listener only once.
     */
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (onClickListener != null) {
            onClickListener.clickCancel();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NormalDialogBinding binding = NormalDialogBinding.inflate(inflater);
        View.OnFocusChangeListener focusChangeListener = (view, hasFocus) -> {
            focusHighlightHelper.onItemFocused(view, hasFocus);
        };
        binding.btnOk.setOnFocusChangeListener(focusChangeListener);
        binding.btnCancel.setOnFocusChangeListener(focusChangeListener);
        // OK starts with focus, so it is the default choice for key navigation.
        binding.btnOk.requestFocus();
        binding.btnOk.setOnClickListener(view -> {
            dismiss();
            if (onClickListener != null) {
                onClickListener.clickOk();
            }
        });
        binding.btnCancel.setOnClickListener(view -> {
            dismiss();
            if (onClickListener != null) {
                onClickListener.clickCancel();
            }
        });
        binding.title.setText(getTitle());
        binding.message.setText(getMessage());
        return binding.getRoot();
    }

    @Override
    public void onStart() {
        // Makes the window's decor background transparent before the dialog is shown, so only the
        // inflated layout is visible; a fragment without a dialog is skipped.
        if (getDialog() != null)
            getDialog().getWindow().getDecorView().setBackground(new ColorDrawable(Color.TRANSPARENT));
        super.onStart();
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public interface OnClickListener {
        void clickOk();

        void clickCancel();
    }
}
