/*
 * A dial pad screen for entering a number during a meeting. Hardware digit, star and pound keys
 * are routed to the matching on-screen buttons, and each button click appends its label to the
 * number field. An input filter on that field hands each inserted piece of text to secondDial. The
 * call type is passed through the arguments bundle by newInstance and read back in onViewCreated.
 * Back presses close the parent fragment when it has no child back stack, and otherwise close only
 * this fragment.
 */
package com.gartanix.videomeeting.conference.ui.meeting.seconddial;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.gartanix.videomeeting.conference.base.mvp.BaseFragment;
import com.gartanix.videomeeting.conference.base.mvp.BaseViewBindingFragment;
import com.gartanix.videomeeting.conference.base.mvp.EmptyPresenter;
import com.gartanix.videomeeting.databinding.FragmentSecondDialBinding;

/**
 * 入会第二次输入号码
 */
public class SecondDialFragment extends BaseViewBindingFragment<FragmentSecondDialBinding, EmptyPresenter> {

    /**
     * Stays null until onViewCreated reads it from the arguments, and stays null if the fragment
     * was created without arguments.
     */
    protected String callType = null;

    public static SecondDialFragment newInstance(String callType) {

        Bundle args = new Bundle();
        // The "callType" key must match the one read in onViewCreated.
        args.putString("callType",callType);
        SecondDialFragment fragment = new SecondDialFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected EmptyPresenter createPresenter() {
        return new EmptyPresenter();
    }

    @Override
    protected FragmentSecondDialBinding getViewBinding(LayoutInflater inflater) {
        return FragmentSecondDialBinding.inflate(inflater);
    }

    @Override
    public boolean onBackPressedSupport() {
        // When the parent is a BaseFragment with an empty child back stack, this dial pad is its
        // only content, so the whole parent is popped. In every other case only this fragment is
        // popped, and the press is always consumed.
        Fragment parentF = getParentFragment();
        if (parentF instanceof BaseFragment) {
            if (parentF.getChildFragmentManager().getBackStackEntryCount() == 0) {
                ((BaseFragment) parentF).pop();
                return true;
            }
        }
        pop();
        return true;
    }

    @Override
    protected boolean onKeyDown(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // These two keys are consumed and ignored, so they never reach the base handling.
        if (keyCode == KeyEvent.KEYCODE_INFO || keyCode == KeyEvent.KEYCODE_WINDOW) {
            return true;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_0:
                // Focus moves before the click so the highlight lands on the button being typed.
                // For example, KEYCODE_5 focuses btnNum5 and clicks it, which appends "5".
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
        }
        // Keys other than digits, star and pound, such as D-pad keys, fall through to the base
        // class.
        return super.onKeyDown(event);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Each time the fragment becomes visible, D-pad navigation starts again from button 1.
        viewBinding.btnNum1.requestFocus();
    }

    /**
     * 数字按键点击
     */
    private void setNumberBtnClickListener() {
        // One listener is shared by all twelve buttons. Each button appends its own shown text, so
        // the label text decides what is typed. Views that are not TextViews are ignored.
        View.OnClickListener listener = v -> {
            if (v instanceof TextView) {
                viewBinding.etCallNum.append(((TextView) v).getText());
            }
        };
        viewBinding.btnNum1.setOnClickListener(listener);
        viewBinding.btnNum2.setOnClickListener(listener);
        viewBinding.btnNum3.setOnClickListener(listener);
        viewBinding.btnNum4.setOnClickListener(listener);
        viewBinding.btnNum5.setOnClickListener(listener);
        viewBinding.btnNum6.setOnClickListener(listener);
        viewBinding.btnNum7.setOnClickListener(listener);
        viewBinding.btnNum8.setOnClickListener(listener);
        viewBinding.btnNum9.setOnClickListener(listener);
        viewBinding.btnNum0.setOnClickListener(listener);
        viewBinding.btnNumPound.setOnClickListener(listener);
        viewBinding.btnNumAsterisk.setOnClickListener(listener);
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

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(getArguments()!=null){
            callType = getArguments().getString("callType");
        }
        // This runs after super.onViewCreated, because the listeners use viewBinding.
        setNumberBtnClickListener();
        // setFilters replaces any filters set earlier on the field.
        viewBinding.etCallNum.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String number = source.toString();
                // The filter also runs on deletions, where source is empty, so secondDial then
                // gets an empty string.
                secondDial(number);
                // Returning null accepts the change as is, so the field still shows each typed
                // character.
                return null;
            }
        }});
    }

    private void secondDial(String number){
    }
}
