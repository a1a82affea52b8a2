/*
 * Launch screen that does no work of its own: once its view is created it hands off to a new
 * HomeFragment through startWithPop, and while shown it reports every back press as handled.
 */
package com.gartanix.videomeeting.conference.ui.home.launch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.gartanix.videomeeting.conference.base.mvp.BaseViewBindingFragment;
import com.gartanix.videomeeting.conference.base.mvp.EmptyPresenter;
import com.gartanix.videomeeting.conference.ui.home.home.HomeFragment;
import com.gartanix.videomeeting.databinding.FragmentLaunchBinding;
import com.gartanix.videomeeting.debug.MLog;

public class LaunchFragment extends BaseViewBindingFragment<FragmentLaunchBinding, EmptyPresenter> {
    @Override
    public boolean onBackPressedSupport() {
        // Always true, so back presses count as handled while this screen is up.
        return true;
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
    }

    @Override
    protected EmptyPresenter createPresenter() {
        return new EmptyPresenter();
    }

    @Override
    protected FragmentLaunchBinding getViewBinding(LayoutInflater inflater) {
        return FragmentLaunchBinding.inflate(inflater);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // checkPermission calls permissionOk with no check, so the hand-off runs straight after
        // view creation.
        checkPermission();
    }

    private void checkPermission() {
        permissionOk();
    }

    private void permissionOk() {
        MLog.i(TAG, "permissionOk");
        startWithPop(new HomeFragment());
    }
}
