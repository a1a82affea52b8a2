/*
 * Shows an activation-success screen whose button counts down five seconds and then closes the
 * screen, or closes it at once when tapped. One Runnable reposts itself on the fragment's Handler
 * each second. onViewCreated starts it and onDestroyView removes it. Both the timer and the click
 * go through startFragment.
 */
package com.gartanix.videomeeting.conference.ui.home.activation;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.gartanix.videomeeting.R;
import com.gartanix.videomeeting.conference.base.mvp.BaseViewBindingFragment;
import com.gartanix.videomeeting.conference.base.mvp.EmptyPresenter;
import com.gartanix.videomeeting.conference.utils.OnNoDoubleClickListener;
import com.gartanix.videomeeting.databinding.FragmentActiviteSuccessBinding;

public class ActivationSuccessFragment extends BaseViewBindingFragment<FragmentActiviteSuccessBinding, EmptyPresenter> {
    private static final String TAG = "ActivationSuccessFragment";
    Handler handler = new Handler();
    int countdownTime = 5;
    // Updates the countdown text once per second and leaves the page when it reaches zero
    private Runnable runnableCountdown = new Runnable() {
        @Override
        public void run() {
            if (countdownTime > 0) {
                // The post-decrement shows the current value before lowering it, so the text reads
                // 5, 4, 3, 2, 1, and the sixth run finds 0 and leaves.
                viewBinding.tvExperienceNow.setText(String.format(getString(R.string.experience_now), String.valueOf(countdownTime--)));
                handler.postDelayed(this, 1000);
            } else {
                startFragment();
            }
        }
    };
    private boolean isSkip = false;

    @Override
    protected EmptyPresenter createPresenter() {
        return new EmptyPresenter();
    }

    @Override
    protected FragmentActiviteSuccessBinding getViewBinding(LayoutInflater inflater) {
        return FragmentActiviteSuccessBinding.inflate(inflater);
    }

    private synchronized void startFragment() {
        if (isSkip) {
            return;
        }
        // The flag is set before pop under the lock, so a click arriving as the timer ends cannot
        // pop twice.
        isSkip = true;
        pop();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        viewBinding.tvExperienceNow.requestFocus();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewBinding.tvExperienceNow.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick() {
                startFragment();
            }
        });
        // Uses post rather than postDelayed so the text shows 5 at once.
        handler.post(runnableCountdown);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the pending run stops it from touching viewBinding after the view is gone.
        handler.removeCallbacks(runnableCountdown);
    }
}
