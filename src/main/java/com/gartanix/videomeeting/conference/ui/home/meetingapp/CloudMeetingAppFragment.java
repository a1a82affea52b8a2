/*
 * Grid of installed meeting apps that launches the chosen app and reloads when a package is
 * installed or removed. View creation builds the adapter and grid, starts an asynchronous load of
 * the list, then registers a package receiver whose broadcasts run the same load; each result
 * replaces the adapter contents and restores a clamped selection. Touch, hover and key hooks
 * switch the grid's focus scroll strategy between item and aligned modes and send down-presses on
 * the last full row to the final item. Destroying the view unregisters the receiver and drops the
 * adapter so late results are ignored.
 */
package com.gartanix.videomeeting.conference.ui.home.meetingapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.FocusHighlightHelper;
import androidx.leanback.widget.ItemBridgeAdapter;

import com.gartanix.videomeeting.conference.base.mvp.BaseViewBindingFragment;
import com.gartanix.videomeeting.conference.base.mvp.EmptyPresenter;
import com.gartanix.videomeeting.conference.bean.AppInfo;
import com.gartanix.videomeeting.conference.utils.AppUtils;
import com.gartanix.videomeeting.databinding.FragmentCloudMeetingAppBinding;
import com.gartanix.videomeeting.debug.MLog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.FlowableOnSubscribe;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;
import java.util.Optional;

public class CloudMeetingAppFragment extends BaseViewBindingFragment<FragmentCloudMeetingAppBinding, EmptyPresenter> {
    private ArrayObjectAdapter adapter;
    /**
     * Holds the newest load; the result callbacks read this field to remove it from the
     * presenter's disposables.
     */
    private Disposable getMeetingAppListDisposable;
    /**
     * Non-null once registration has been attempted and reset to null on unregister; checked so
     * the receiver is not registered twice.
     */
    private BroadcastReceiver receiver;

    @Override
    protected EmptyPresenter createPresenter() {
        return new EmptyPresenter();
    }

    @Override
    protected FragmentCloudMeetingAppBinding getViewBinding(LayoutInflater inflater) {
        return FragmentCloudMeetingAppBinding.inflate(inflater);
    }

    @Override
    public void onDestroyView() {
        // Clearing the adapter afterwards makes getMeetingAppResult skip any list that is still
        // loading.
        unRegisterInstallAppBroadcastReceiver();
        super.onDestroyView();
        adapter = null;
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Each time the fragment becomes visible the selection returns to the first tile.
        viewBinding.appList.setSelectedPosition(0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initAppList();
        registerInstallAppBroadcastReceiver();
    }

    private void initAppList() {
        // The click callback launches the app through the package manager's launch intent; a null
        // item, a package with no launch intent, or a failure while starting is ignored apart from
        // a printed stack trace.
        adapter = new ArrayObjectAdapter(new AppListPresenter(attachedCloudMeetingAppInfo -> {
            if (!Optional.ofNullable(attachedCloudMeetingAppInfo).isPresent()) {
                return;
            }
            try {
                Intent intent = requireContext().getPackageManager().getLaunchIntentForPackage(attachedCloudMeetingAppInfo.packageName);
                if (Optional.ofNullable(intent).isPresent()) {
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }));
        ItemBridgeAdapter itemBridgeAdapter = new ItemBridgeAdapter(adapter);
        viewBinding.appList.setAdapter(itemBridgeAdapter);
        // Zooms the focused tile; the false argument turns off dimming of the other tiles.
        FocusHighlightHelper.setupBrowseItemFocusHighlight(itemBridgeAdapter, FocusHighlight.ZOOM_FACTOR_LARGE, false);
        viewBinding.appList.setOnTouchInterceptListener(new BaseGridView.OnTouchInterceptListener() {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
                // Intercepting ACTION_MOVE keeps touch drags from reaching the grid, so touch
                // cannot scroll it, while down and up events still pass for taps.
                if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    return true;
                }
                return false;
            }
        });
        viewBinding.appList.setOnHoverListener(new View.OnHoverListener() {
            @Override
            public boolean onHover(View view, MotionEvent motionEvent) {
                // Hovering switches to item scroll strategy, and the hover event that makes the
                // switch is consumed.
                if (viewBinding.appList.getFocusScrollStrategy() != BaseGridView.FOCUS_SCROLL_ITEM) {
                    viewBinding.appList.setFocusScrollStrategy(BaseGridView.FOCUS_SCROLL_ITEM);
                    return true;
                } else {
                    return false;
                }
            }
        });
        viewBinding.appList.setOnKeyInterceptListener(new BaseGridView.OnKeyInterceptListener() {
            @Override
            public boolean onInterceptKeyEvent(KeyEvent keyEvent) {
                if ((keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN | keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
                        | keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT | keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT)
                        && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    // The first arrow press after hovering only restores aligned scrolling and is
                    // consumed, so focus does not move on that press; the change is posted and
                    // re-checked so it runs after the current event and only if still needed.
                    if (viewBinding.appList.getFocusScrollStrategy() != BaseGridView.FOCUS_SCROLL_ALIGNED) {
                        viewBinding.appList.post(new Runnable() {
                            public void run() {
                                if (viewBinding.appList.getFocusScrollStrategy() != BaseGridView.FOCUS_SCROLL_ALIGNED) {
                                    viewBinding.appList.setFocusScrollStrategy(BaseGridView.FOCUS_SCROLL_ALIGNED);
                                }
                            }
                        });
                        return true;
                    }
                }
                // On the last row, moving down jumps to the final item when the row below is short
                if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) && (keyEvent.getKeyCode() ==
                        KeyEvent.KEYCODE_DPAD_DOWN) && Optional.ofNullable(viewBinding.appList.getAdapter()).isPresent()) {
                    // rowsPerRow is the number of columns. With 14 items (rows 0-5, 6-11, 12-13)
                    // totalRows is 2; from position 8 currentRow is 8/6+1 = 2 and 8+7 = 15 > 14,
                    // so focus jumps to item 13 and the key is consumed, while from position 6 the
                    // sum is 13 and the grid handles the key itself. A selection of -1 gives row
                    // 0.
                    int totalCount = viewBinding.appList.getAdapter().getItemCount();
                    int rowsPerRow = 6;
                    if ((totalCount + 1) >= rowsPerRow) {
                        if ((totalCount % rowsPerRow) != 0) {
                            int selectedPosition = viewBinding.appList.getSelectedPosition();
                            int currentRow = selectedPosition + 1 == 0 ? 0 : selectedPosition / rowsPerRow + 1;
                            int totalRows = totalCount / rowsPerRow;
                            if (currentRow == totalRows) {
                                selectedPosition = selectedPosition + (rowsPerRow + 1);
                                if (selectedPosition > totalCount) {
                                    viewBinding.appList.setSelectedPositionSmooth(totalCount - 1);
                                    return true;
                                }
                            }
                        }
                    }
                }
                return false;
            }
        });
        getMeetingAppList(getContext());
    }

    /**
     * Loads the app list on the computation scheduler and delivers it on the main thread. The
     * source emits one list and never completes, so the subscriber removes its disposable from the
     * presenter on the first result, or on an error.
     */
    private void getMeetingAppList(Context context) {
        getMeetingAppListDisposable = Flowable.create((FlowableOnSubscribe<List<AppInfo>>) e -> e.onNext(AppUtils.getInstallMeetingApps(context.getApplicationContext())),
                BackpressureStrategy.DROP).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(list -> {
                    presenter.removeDispose(getMeetingAppListDisposable);
                    getMeetingAppResult(list);
                }, e -> presenter.removeDispose(getMeetingAppListDisposable));
        // Added after subscribing; this runs on the main thread, so the result posted there cannot
        // arrive before this line.
        presenter.addDispose(getMeetingAppListDisposable);
    }

    private void getMeetingAppResult(List<AppInfo> list) {
        if (adapter != null) {
            adapter.clear();
            adapter.addAll(0, list);
            // Keeps the previous selection when still in range, else the last item: selection 9
            // with 5 new items gives 4, and an empty list gives -1.
            int selectedPosition = viewBinding.appList.getSelectedPosition() > adapter.size() - 1 ? adapter.size() - 1 : viewBinding.appList.getSelectedPosition();
            // Applied 100 ms later on the UI thread, after the adapter change; any exception from
            // the call is only printed.
            viewBinding.appList.postDelayed(() -> {
                try {
                    viewBinding.appList.setSelectedPosition(selectedPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, 100);

        }
    }

    private void registerInstallAppBroadcastReceiver() {
        if (Optional.ofNullable(receiver).isPresent()) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: data URI, so the filter needs this scheme to match
        // them.
        intentFilter.addDataScheme("package");
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!Optional.ofNullable(intent).isPresent()) {
                    return;
                }
                String action = intent.getAction();
                // EXTRA_REPLACING is true for the remove and add sent during an app update, so
                // updates trigger no reload while fresh installs and uninstalls do.
                boolean isReplacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
                MLog.i(TAG, "Receiver Broadcast action = " + action);
                if (Optional.ofNullable(action).isPresent() && !isReplacing) {
                    getMeetingAppList(getContext());
                }
            }
        };
        try {
            requireContext().registerReceiver(receiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unRegisterInstallAppBroadcastReceiver() {
        if (Optional.ofNullable(receiver).isPresent()) {
            try {
                requireContext().unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared even when unregistering fails, so a later
            // registerInstallAppBroadcastReceiver can register again.
            receiver = null;
        }
    }
}
