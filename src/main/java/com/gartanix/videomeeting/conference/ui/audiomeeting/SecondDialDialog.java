/*
 * Shows an on-screen dial pad that appends digits, * and # to a number field. Clicks on the twelve
 * buttons and key-down events from a keypad go through the same click listener, because the key
 * handler focuses the matching button and calls performClick. All buttons share one focus listener
 * that passes focus changes to a lazily built highlight helper. The binding lives from
 * onCreateView to onDestroyView, while the helper and focus listener are dropped in onStop.
 */
package com.gartanix.videomeeting.conference.ui.audiomeeting;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.gartanix.videomeeting.conference.widget.focus.MyFocusHighlightHelper;
import com.gartanix.videomeeting.databinding.FragmentSecondDialBinding;

/**
 * 二次拨号
 */
public class SecondDialDialog extends DialogFragment {

    private static final String TAG = "SecondDialDialog";
    /**
     * Valid from onCreateView until onDestroyView, which sets it to null.
     */
    private FragmentSecondDialBinding viewBinding;
    /**
     * One listener instance shared by all twelve buttons, created by the first setViewScale call.
     */
    private View.OnFocusChangeListener focusChangeListener;
    private MyFocusHighlightHelper focusHighlightHelper;


    /**
     * Must run after onCreateView, since it dereferences viewBinding. The click listener appends
     * the clicked view's own text, so each button's label is exactly what gets typed; a view that
     * is not a TextView appends nothing.
     */
    private void setNumberBtnClickListener() {
        View.OnClickListener numberClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view instanceof TextView) {
                    viewBinding.etCallNum.append(((TextView) view).getText());
                }
            }
        };

        viewBinding.btnNum1.setOnClickListener(numberClickListener);
        viewBinding.btnNum2.setOnClickListener(numberClickListener);
        viewBinding.btnNum3.setOnClickListener(numberClickListener);
        viewBinding.btnNum4.setOnClickListener(numberClickListener);
        viewBinding.btnNum5.setOnClickListener(numberClickListener);
        viewBinding.btnNum6.setOnClickListener(numberClickListener);
        viewBinding.btnNum7.setOnClickListener(numberClickListener);
        viewBinding.btnNum8.setOnClickListener(numberClickListener);
        viewBinding.btnNum9.setOnClickListener(numberClickListener);
        viewBinding.btnNum0.setOnClickListener(numberClickListener);
        viewBinding.btnNumPound.setOnClickListener(numberClickListener);
        viewBinding.btnNumAsterisk.setOnClickListener(numberClickListener);

        // Gives every button the shared focus listener, so focus changes on each button reach the
        // highlight helper.
        setViewScale(viewBinding.btnNum1);
        setViewScale(viewBinding.btnNum2);
        setViewScale(viewBinding.btnNum3);
        setViewScale(viewBinding.btnNum4);
        setViewScale(viewBinding.btnNum5);
        setViewScale(viewBinding.btnNum6);
        setViewScale(viewBinding.btnNum7);
        setViewScale(viewBinding.btnNum8);
        setViewScale(viewBinding.btnNum9);
        setViewScale(viewBinding.btnNum0);
        setViewScale(viewBinding.btnNumPound);
        setViewScale(viewBinding.btnNumAsterisk);
    }

    /**
     * Creates the helper on first use and reuses it after that. Once onStop clears the field, the
     * next focus change builds a fresh helper.
     */
    protected MyFocusHighlightHelper getFocusHighlightHelper() {
        if (focusHighlightHelper == null) {
            focusHighlightHelper = new MyFocusHighlightHelper(4, false);
        }
        return focusHighlightHelper;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewBinding = FragmentSecondDialBinding.inflate(inflater);
        return viewBinding.getRoot();
    }


    @Override
    public void onStart() {
        if (getDialog() != null) {
            // A transparent window background so that only the layout is drawn.
            getDialog().getWindow().getDecorView().setBackground(new ColorDrawable(Color.TRANSPARENT));
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only ACTION_DOWN is acted on. Auto-repeat also arrives as ACTION_DOWN, so
                    // holding a digit key appends it repeatedly, while key-up events return false.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyCode) {
                            // Focusing before clicking moves the highlight to the pressed button,
                            // and performClick runs the same listener as a tap. Pressing 0 on a
                            // keypad therefore appends the 0 button's text exactly as tapping it
                            // would.
                            case KeyEvent.KEYCODE_0:
                                viewBinding.btnNum0.requestFocus();
                                viewBinding.btnNum0.performClick();
                                return true;
                            case KeyEvent.KEYCODE_1:
                                viewBinding.btnNum1.requestFocus();
                                viewBinding.btnNum1.performClick();
                                return true;
                            case KeyEvent.KEYCODE_2:
                                viewBinding.btnNum2.requestFocus();
                                viewBinding.btnNum2.performClick();
                                return true;
                            case KeyEvent.KEYCODE_3:
                                viewBinding.btnNum3.requestFocus();
                                viewBinding.btnNum3.performClick();
                                return true;
                            case KeyEvent.KEYCODE_4:
                                viewBinding.btnNum4.requestFocus();
                                viewBinding.btnNum4.performClick();
                                return true;
                            case KeyEvent.KEYCODE_5:
                                viewBinding.btnNum5.requestFocus();
                                viewBinding.btnNum5.performClick();
                                return true;
                            case KeyEvent.KEYCODE_6:
                                viewBinding.btnNum6.requestFocus();
                                viewBinding.btnNum6.performClick();
                                return true;
                            case KeyEvent.KEYCODE_7:
                                viewBinding.btnNum7.requestFocus();
                                viewBinding.btnNum7.performClick();
                                return true;
                            case KeyEvent.KEYCODE_8:
                                viewBinding.btnNum8.requestFocus();
                                viewBinding.btnNum8.performClick();
                                return true;
                            case KeyEvent.KEYCODE_9:
                                viewBinding.btnNum9.requestFocus();
                                viewBinding.btnNum9.performClick();
                                return true;
                            case KeyEvent.KEYCODE_STAR:
                                viewBinding.btnNumAsterisk.requestFocus();
                                viewBinding.btnNumAsterisk.performClick();
                                return true;
                            case KeyEvent.KEYCODE_POUND:
                                viewBinding.btnNumPound.requestFocus();
                                viewBinding.btnNumPound.performClick();
                                return true;
                            // Swallow these keys so they do not reach the dialog
                            case KeyEvent.KEYCODE_CAMERA:
                            case KeyEvent.KEYCODE_MUTE:
                            case KeyEvent.KEYCODE_INFO:
                            case KeyEvent.KEYCODE_WINDOW:
                            case KeyEvent.KEYCODE_CAPTIONS:
                                return true;
                            default:
                                break;
                        }
                    }

                    // Other keys, such as Back, fall through to the dialog's default handling, so
                    // Back can still dismiss it when the dialog is cancelable.
                    return false;
                }
            });
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The helper and focus listener are rebuilt lazily when next needed. The binding is kept
        // until onDestroyView, since it is recreated only by onCreateView.
        focusHighlightHelper = null;
        focusChangeListener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views. The click and key listeners read viewBinding, so they must not fire
        // after this point.
        viewBinding = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setNumberBtnClickListener();
        // setFilters replaces any filters the layout declared for the field. Returning null from
        // filter keeps the proposed text unchanged, so this filter accepts every edit.
        viewBinding.etCallNum.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                return null;
            }
        }});

    }


    /**
     * Attaches the shared focus listener and ignores null views. The listener is built on the
     * first call and reused until onStop clears the field.
     */
    protected void setViewScale(View view) {
        if (view == null) return;
        if (focusChangeListener == null) {
            focusChangeListener = new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    // This calls the getter rather than reading the field, so the helper is
                    // recreated if onStop cleared it while the buttons still hold this listener.
                    getFocusHighlightHelper().onItemFocused(view, hasFocus);
                }
            };
        }
        view.setOnFocusChangeListener(focusChangeListener);

    }
}
