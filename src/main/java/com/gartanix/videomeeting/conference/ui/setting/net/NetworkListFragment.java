/*
 * Network settings menu that opens the NAT, TURN, network test and main proxy screens. Each row
 * pushes a new fragment instance onto the stack, and Cancel pops this one. Every row and button
 * gets the view scaling.
 */
package com.gartanix.videomeeting.conference.ui.setting.net;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gartanix.videomeeting.conference.app.DataCenter;
import com.gartanix.videomeeting.conference.base.mvp.BaseViewBindingFragment;
import com.gartanix.videomeeting.conference.base.mvp.EmptyPresenter;
import com.gartanix.videomeeting.databinding.FragmentNetSetListBinding;

public class NetworkListFragment extends BaseViewBindingFragment<FragmentNetSetListBinding,EmptyPresenter> {
    @Override
    protected EmptyPresenter createPresenter() {
        return new EmptyPresenter();
    }

    @Override
    protected FragmentNetSetListBinding getViewBinding(LayoutInflater layoutInflater) {
        return FragmentNetSetListBinding.inflate(layoutInflater);
    }

    /**
     * The NAT row gets focus each time the menu becomes visible.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        viewBinding.layoutNat.requestFocus();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Glide.with(this).load(DataCenter.getDefaultBg()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(viewBinding.ivBg);
        setViewScale(viewBinding.layoutNat);
        setViewScale(viewBinding.layoutTurn);
        setViewScale(viewBinding.btnCancel);
        setViewScale(viewBinding.layoutTest);
        setViewScale(viewBinding.layoutProxyMain);

        // A fresh fragment is created on each click, so each screen reloads its values from
        // storage.
        viewBinding.layoutNat.setOnClickListener(v -> start(new NatConfigFragment()));
        viewBinding.layoutTurn.setOnClickListener(v -> start(new NetworkTurnFragment()));
        viewBinding.layoutTest.setOnClickListener(v -> start(new NetworkTestFragment()));
        viewBinding.layoutProxyMain.setOnClickListener(v -> start(new ProxyConfigFragment()));
        viewBinding.btnCancel.setOnClickListener(v -> pop());
    }
}
