/*
 * Leave-meeting screen that the menu root loads for its drop key, with a vertical animation. While
 * it is shown, back and six hardware keys are consumed, so none of them closes it or reaches the
 * base key handling.
 */
package com.gartanix.videomeeting.conference.ui.meeting.menu;

import android.view.KeyEvent;
import android.view.LayoutInflater;

import com.gartanix.videomeeting.conference.base.mvp.BaseViewBindingFragment;
import com.gartanix.videomeeting.conference.base.mvp.EmptyPresenter;
import com.gartanix.videomeeting.databinding.FragmentDropingBinding;

import me.yokeyword.fragmentation.anim.DefaultVerticalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class DropFragment extends BaseViewBindingFragment<FragmentDropingBinding, EmptyPresenter> {
    protected String callType;

    @Override
    protected EmptyPresenter createPresenter() {
        return new EmptyPresenter();
    }

    public DropFragment() {
    }

    public DropFragment(String callType) {
        this.callType = callType;
    }


    @Override
    protected FragmentDropingBinding getViewBinding(LayoutInflater inflater) {
        return FragmentDropingBinding.inflate(inflater);
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultVerticalAnimator();
    }

    @Override
    protected boolean onKeyDown(KeyEvent event) {
        // The end-call, camera, mute, info, window and captions keys all return true with no
        // action. Every other key goes to the base class.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_ENDCALL:
            case KeyEvent.KEYCODE_CAMERA:
            case KeyEvent.KEYCODE_MUTE:
            case KeyEvent.KEYCODE_INFO:
            case KeyEvent.KEYCODE_WINDOW:
            case KeyEvent.KEYCODE_CAPTIONS:
                return true;
            default:
                return super.onKeyDown(event);
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        // Returning true marks back as handled without popping, so the screen stays open.
        return true;
    }
}
