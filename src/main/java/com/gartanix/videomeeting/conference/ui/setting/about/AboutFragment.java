/*
 * Runs the About settings screen, which shows the site name and app version, starts upgrade
 * checks, and has two hidden rows for an internal upgrade check and a log upload. Upgrade checks
 * go through the UpgradeManager singleton. checkUpgrade registers this fragment as the manager's
 * new-version handler and remembers the handler it replaced. onDestroyView puts that handler back,
 * but only while the manager still holds this fragment. The manager reports back through
 * onCheckedNewVersion, which shows either a "latest version" toast or a non-cancelable update
 * dialog whose button starts an APK download through DownloadFileManager.
 */
package com.gartanix.videomeeting.conference.ui.setting.about;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gartanix.videomeeting.R;
import com.gartanix.videomeeting.conference.app.DataCenter;
import com.gartanix.videomeeting.conference.base.mvp.BaseViewBindingFragment;
import com.gartanix.videomeeting.conference.base.mvp.EmptyPresenter;
import com.gartanix.videomeeting.conference.constants.AppConfig;
import com.gartanix.videomeeting.conference.ui.setting.sitename.SiteNameConfigFragment;
import com.gartanix.videomeeting.conference.upgrade.DownloadFileManager;
import com.gartanix.videomeeting.conference.upgrade.INewVersionHandler;
import com.gartanix.videomeeting.conference.upgrade.UpgradeManager;
import com.gartanix.videomeeting.conference.utils.LogcatHelper;
import com.gartanix.videomeeting.conference.utils.NoDoubleClickUtil;
import com.gartanix.videomeeting.conference.utils.OnNoDoubleClickListener;
import com.gartanix.videomeeting.conference.utils.PackageUtil;
import com.gartanix.videomeeting.conference.utils.Toaster;
import com.gartanix.videomeeting.conference.widget.focus.MyFocusHighlightHelper;
import com.gartanix.videomeeting.databinding.FragmentAboutBinding;
import com.gartanix.videomeeting.debug.MLog;

public class AboutFragment extends BaseViewBindingFragment<FragmentAboutBinding, EmptyPresenter> implements INewVersionHandler {
    /**
     * True while a log upload is running, so further taps on the upload row do nothing; the worker
     * thread clears it once the result toast has been posted.
     */
    private boolean isUpload = false;
    /**
     * The handler the manager held before this fragment first registered itself; onDestroyView
     * hands it back.
     */
    private INewVersionHandler replacedHandler;
    /**
     * The most recent upgrade dialog, kept in a field so the update button's listener can dismiss
     * it.
     */
    Dialog dialog = null;
    private final MyFocusHighlightHelper focusHighlightHelper = new MyFocusHighlightHelper(1, false);
    @Override
    protected EmptyPresenter createPresenter() {
        return new EmptyPresenter();
    }

    @Override
    protected FragmentAboutBinding getViewBinding(LayoutInflater inflater) {
        return FragmentAboutBinding.inflate(inflater);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        String siteName = AppConfig.getInstance().getSiteName();
        viewBinding.tvSiteName.setText(siteName);

        // 显示该fragment时，焦点总定位在设置站点名这里
        viewBinding.layoutSiteName.requestFocus();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // If another handler has been registered since, it is left in place rather than
        // overwritten with the older one.
        if (UpgradeManager.getInstance().getNewVersionHandler() == this) {
            UpgradeManager.getInstance().setNewVersionHandler(replacedHandler);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Glide.with(AboutFragment.this).load(DataCenter.getDefaultBg())
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(viewBinding.ivBg);

        setViewScale(viewBinding.layoutSiteName);
        setViewScale(viewBinding.layoutUpgrade);
        setViewScale(viewBinding.layoutInternalUpgrade);
        setViewScale(viewBinding.layoutVersion);
        setViewScale(viewBinding.btnCancel);

        viewBinding.layoutVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes 5 and 3000 to clickMultiple; the callback only makes the internal-upgrade
                // and upload-log rows visible, and nothing in this fragment hides them again.
                NoDoubleClickUtil.clickMultiple(viewBinding.layoutVersion, 5, 3000, view1 -> {
                    viewBinding.layoutInternalUpgrade.setVisibility(View.VISIBLE);
                    viewBinding.layoutUploadLog.setVisibility(View.VISIBLE);
                });
            }
        });

        viewBinding.layoutInternalUpgrade.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick() {
                // false gives check scope 1, while the normal upgrade row passes true for scope 2.
                checkUpgrade(false);
            }
        });

        viewBinding.layoutUploadLog.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick() {
                if (!isUpload) {
                    isUpload = true;
                    // uploadFile runs on its own thread, and the result toast is posted back to
                    // the main looper. It shows through the application, so also after this
                    // screen has been left.
                    Context appContext = requireContext().getApplicationContext();
                    new Thread(() -> {
                        boolean ret = LogcatHelper.uploadFile();
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (ret) {
                                    Toaster.showToast(appContext, "上传成功");
                                } else {
                                    Toaster.showToast(appContext, "上传失败");
                                }
                            }
                        });
                        // Cleared on the worker thread right after the toast is queued, not after
                        // it appears, so a new upload can start while the previous toast is still
                        // pending.
                        isUpload = false;
                    }).start();
                }
            }
        });

        viewBinding.layoutSiteName.setOnClickListener(v -> {
            start(new SiteNameConfigFragment());
        });

        viewBinding.tvVersion.setText(PackageUtil.getVersionName(requireContext()));

        viewBinding.btnCancel.setOnClickListener(v -> pop());

        // true maps to scope 2 in checkUpgrade, the wider of the two scopes used here.
        final boolean manualMode = true;
        viewBinding.layoutUpgrade.setOnClickListener(v -> checkUpgrade(manualMode));
    }

    /**
     * Maps isCheckAll to a scope (true to 2, false to 1) and gives the manager the installed
     * version name before checkNew(true) runs, so both are set when the check starts.
     */
    private void checkUpgrade(boolean isCheckAll) {
        final UpgradeManager upgradeManager = UpgradeManager.getInstance();
        MLog.e(TAG, "BUILD_TYPE=release");
        upgradeManager.setCheckScope(isCheckAll ? 2 : 1);
        upgradeManager.setCurrentVersionName(PackageUtil.getVersionName(requireContext()));
        // The handler is registered before checkNew, so the result reaches onCheckedNewVersion on
        // this fragment. The one it replaces gets it back when the view goes.
        if (upgradeManager.getNewVersionHandler() != this) {
            replacedHandler = upgradeManager.getNewVersionHandler();
        }
        upgradeManager.setNewVersionHandler(this);
        upgradeManager.checkNew(true);
    }

    @Override
    public int readCheckScope() {
        return 0;
    }

    @Override
    public long readNextCheckTime() {
        return 0;
    }

    @Override
    public void writeNextCheckTime(long nextCheckTime) {

    }

    @Override
    public void onCheckedNewVersion(String entity) {
        // A null or empty entity means no newer version. The toast is posted through runOnUiThread
        // so this callback can be delivered on any thread. A result that arrives after this screen
        // has been left is dropped.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (entity == null || entity.isEmpty()) {
            activity.runOnUiThread(() ->
                    Toaster.showToast(activity, R.string.last_version)
            );
        } else {
            // "activity" is the value of Context.ACTIVITY_SERVICE. The dialog is offered only when
            // getRunningTasks(1) returns at least one task.
            ActivityManager runningTaskInfo = (ActivityManager) activity.getSystemService("activity");
            if (runningTaskInfo.getRunningTasks(1).size() > 0) {
                // Keeps the text before the last '(': for example, "3.2.1(20)" becomes "3.2.1".
                String versionBuildNum = entity.substring(0, entity.lastIndexOf('('));
                activity.runOnUiThread(() -> showUpgradeDialog(versionBuildNum));
            }
        }
    }

    /**
     * Builds a dialog that back and outside taps cannot close. The custom layout is set only after
     * show(), because AlertDialog installs its own content when it is first shown and would
     * replace a layout set earlier.
     */
    private void showUpgradeDialog(String versionBuildNum) {
        dialog = null;

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(),R.style.AlertDialog);
        builder.setCancelable(false);
        if (dialog == null) {
            dialog = builder.create();
        }
        dialog.show();

        MLog.d(TAG, "onReceive: dialog.show()");

        View view = LayoutInflater.from(requireActivity()).inflate(R.layout.update_dialog, null);
        dialog.setContentView(view);

        // The views are looked up through the dialog, which works only once setContentView above
        // has attached the layout.
        TextView versionText = dialog.findViewById(R.id.versionText);
        versionText.setText(getResources().getString(R.string.update_dialog_version_text) + versionBuildNum);

        TextView updateButton = dialog.findViewById(R.id.updateButton);


        updateButton.setOnFocusChangeListener((v, hasFocus) -> {
            focusHighlightHelper.onItemFocused(v, hasFocus);
        });
        // Dismisses first, then starts the download only if the manager still holds a new-version
        // entity; DownloadFileManager gets the activity as its context before downloadApk is
        // called.
        updateButton.setOnClickListener(v -> {
            dialog.dismiss();
            if (UpgradeManager.getInstance().getNewVerEntity() != null) {
                DownloadFileManager.getInstance().setContext(requireActivity());
                DownloadFileManager.getInstance().downloadApk();
            }
        });
    }
}
