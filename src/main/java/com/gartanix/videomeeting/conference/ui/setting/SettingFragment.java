/*
 * The system settings menu. Four rows share one focus listener that drives a focus highlight
 * helper. Clicks on those rows start detail fragments through the parent fragment, and the quit
 * row asks for confirmation before ending the activity's task. Two private helpers launch other
 * apps by package name and ignore any failure.
 */
package com.gartanix.videomeeting.conference.ui.setting;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.gartanix.videomeeting.R;
import com.gartanix.videomeeting.conference.base.mvp.BaseViewBindingFragment;
import com.gartanix.videomeeting.conference.base.mvp.EmptyPresenter;
import com.gartanix.videomeeting.conference.ui.dialog.NormalDialog;
import com.gartanix.videomeeting.conference.ui.setting.about.AboutFragment;
import com.gartanix.videomeeting.conference.ui.setting.account.AccountListFragment;
import com.gartanix.videomeeting.conference.ui.setting.net.NetworkListFragment;
import com.gartanix.videomeeting.conference.ui.setting.parameter.MeetingParameterFragment;
import com.gartanix.videomeeting.conference.utils.OnNoDoubleClickListener;
import com.gartanix.videomeeting.conference.widget.focus.MyFocusHighlightHelper;
import com.gartanix.videomeeting.databinding.FragmentSettingBinding;
import com.gartanix.videomeeting.debug.MLog;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 系统设置
 */
public class SettingFragment extends BaseViewBindingFragment<FragmentSettingBinding,EmptyPresenter> {
    /**
     * One instance serves the focus listener of all four rows.
     */
    private final MyFocusHighlightHelper focusHighlightHelper = new MyFocusHighlightHelper(2,false);

    // 打开相机应用
    private void openCamera() {
        try {
            PackageManager packageManager = requireContext().getPackageManager();
            // getLaunchIntentForPackage returns null when the package is not installed or has no
            // launcher entry, and then nothing happens.
            Intent intent = packageManager.getLaunchIntentForPackage("com.yuerin.camera");
            if (intent != null) {
                startActivity(intent);
            }
        } catch (Exception e) {
            // Failures are printed and swallowed, so the settings screen stays open. These include
            // requireContext throwing when the fragment is detached, or a failed startActivity.
            e.printStackTrace();
        }
    }

    // 打开设置应用
    private void openSetting() {
        try {
            PackageManager packageManager = requireContext().getPackageManager();
            // This works the same way as openCamera, with a different fixed package name.
            Intent intent = packageManager.getLaunchIntentForPackage("com.yuerin.setting");
            if (intent != null) {
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected EmptyPresenter createPresenter() {
        return new EmptyPresenter();
    }

    @Override
    protected FragmentSettingBinding getViewBinding(LayoutInflater inflater) {
        return FragmentSettingBinding.inflate(inflater);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
    }

    @Override
    protected boolean onKeyDown(KeyEvent event) {
        // Each key event is only logged here, and then the base class handles it.
        MLog.i(TAG,"onKeyDown");
        return super.onKeyDown(event);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The same lambda is attached to each row, so the helper gets the focused view and decides
        // per view.
        View.OnFocusChangeListener focusChangeListener = (v, hasFocus) -> focusHighlightHelper.onItemFocused(v, hasFocus);
        viewBinding.llMeeting.setOnFocusChangeListener(focusChangeListener);
        viewBinding.llAccount.setOnFocusChangeListener(focusChangeListener);
        viewBinding.llAbout.setOnFocusChangeListener(focusChangeListener);
        viewBinding.llNat.setOnFocusChangeListener(focusChangeListener);


        viewBinding.llMeeting.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick() {
                ((SupportFragment)getParentFragment()).start(new MeetingParameterFragment());
            }
        });
        viewBinding.llNat.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick() {
                ((SupportFragment)getParentFragment()).start(new NetworkListFragment());
            }
        });
        viewBinding.llAccount.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick() {
                ((SupportFragment)getParentFragment()).start(new AccountListFragment());
            }
        });
        viewBinding.llAbout.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick() {
                ((SupportFragment)getParentFragment()).start(new AboutFragment());
            }
        });
        viewBinding.tvQuit.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick() {
                exitApp();
            }
        });
    }

    /**
     * 退出应用
     */
    public void exitApp() {
        NormalDialog dialog = new NormalDialog();
        dialog.setTitle(getString(R.string.exit));
        dialog.setMessage(getString(R.string.exit_tips));
        dialog.setOnClickListener(new NormalDialog.OnClickListener() {
            @Override
            public void clickOk() {
                // This finishes the activity and also removes its task from the recent tasks list.
                requireActivity().finishAndRemoveTask();
            }

            @Override
            public void clickCancel() {

            }
        });
        // The dialog is shown on this fragment's manager under the "exitApp" tag.
        dialog.show(requireFragmentManager(), "exitApp");
    }
}
