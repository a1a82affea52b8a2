/*
 * Lets the user type an IPv4 address and runs the system ping command against it on a background
 * thread, streaming the growing output into a text view. The click handler checks the input, then
 * uses the sendPing flag to allow one ping at a time. Only the main thread writes that flag: the
 * worker clears it by posting back to the view once ping returns.
 */
package com.gartanix.videomeeting.conference.ui.setting.net;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gartanix.videomeeting.R;
import com.gartanix.videomeeting.conference.app.DataCenter;
import com.gartanix.videomeeting.conference.base.mvp.BaseViewBindingFragment;
import com.gartanix.videomeeting.conference.base.mvp.EmptyPresenter;
import com.gartanix.videomeeting.conference.utils.StringUtil;
import com.gartanix.videomeeting.databinding.FragmentNetworkTestBinding;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class NetworkTestFragment extends BaseViewBindingFragment<FragmentNetworkTestBinding, EmptyPresenter> {
    /**
     * True from the moment a ping thread is started until the worker posts back after ping
     * returns; a press in that window only shows a toast.
     */
    private boolean sendPing = false;

    @Override
    protected EmptyPresenter createPresenter() {
        return new EmptyPresenter();
    }

    @Override
    protected FragmentNetworkTestBinding getViewBinding(LayoutInflater inflater) {
        return FragmentNetworkTestBinding.inflate(inflater);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        viewBinding.etIp.requestFocus();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Glide.with(this).load(DataCenter.getDefaultBg()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(viewBinding.ivBg);
        setViewScale(viewBinding.btnPing);
        viewBinding.etIp.setTitle(R.string.ip);
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(15);
        DigitsKeyListener digitsKeyListener = DigitsKeyListener.getInstance(".0123456789");
        viewBinding.etIp.getEditText().setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
        viewBinding.etIp.getEditText().setFilters(new InputFilter[]{lengthFilter});
        viewBinding.etIp.getEditText().setKeyListener(digitsKeyListener);
        viewBinding.btnCancel.setOnClickListener(v -> pop());
        viewBinding.btnPing.setOnClickListener(v -> {
            String ip = viewBinding.etIp.getEditContent();
            if (TextUtils.isEmpty(ip)) {
                toast(R.string.please_input_ip);
                viewBinding.etIp.requestFocus();
                return;
            }
            if (!StringUtil.isIpRightfull(ip)) {
                toast(R.string.ip_address_invalid);
                viewBinding.etIp.requestFocus();
                return;
            }
            if (sendPing) {
                toast(R.string.wait_ping_result);
                return;
            }
            // The same message is shown on a fresh start as for a press while a ping is still
            // running.
            toast(R.string.wait_ping_result);
            sendPing = true;
            new Thread(() -> {
                ping(ip);
                // Cleared through post so the flag changes only on the main thread, where the
                // click handler reads it.
                v.post(() -> sendPing = false);
            }).start();
        });

    }

    /**
     * Blocks until the ping process exits, so it must run off the main thread. Returns the full
     * output, or the exception text when starting, reading or waiting fails; the process is
     * destroyed in every case.
     */
    public String ping(String ipAddress) {
        String str = "";
        // Captured once so the lambdas below use a local reference to the binding.
        FragmentNetworkTestBinding binding = viewBinding;
        Process process = null;
        try {
            // The -c 10 option asks for ten echo requests, so the command ends on its own.
            process = Runtime.getRuntime().exec("ping -c 10 " + ipAddress);
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line).append("\n");
                // After each line the whole text so far is posted, so the view is replaced with
                // the accumulated output rather than appended to; a fresh local is needed because
                // the lambda must capture an effectively final value.
                String text = stringBuilder.toString();
                binding.pingResult.post(() -> binding.pingResult.setText(text));
            }
            // Reached after the output stream ends; the finally block then destroys a process that
            // has already exited.
            process.waitFor();
            return stringBuilder.toString();
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
            str = e.toString();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return str;
    }

}
