/*
 * Shows a grid of meeting layouts and reports the one picked. Clicking an item marks it current in
 * LayoutItemPresenter, rebinds every row so the highlight moves, and posts a ChangeMeetingUi event
 * carrying the item's id. The aux flag decides which layouts are listed, and callState rebuilds
 * the list when an aux call-state event arrives. The back and window keys close this screen, or
 * close the parent menu when this is its only child.
 */
package com.gartanix.videomeeting.conference.ui.meeting.layout;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.FocusHighlightHelper;
import androidx.leanback.widget.ItemBridgeAdapter;

import com.gartanix.core.eventeneity.VideoMeetingCall;
import com.gartanix.videomeeting.conference.base.mvp.BaseFragment;
import com.gartanix.videomeeting.conference.base.mvp.BaseViewBindingFragment;
import com.gartanix.videomeeting.conference.base.mvp.EmptyPresenter;
import com.gartanix.videomeeting.conference.bean.ChangeMeetingUi;
import com.gartanix.videomeeting.conference.bean.enums.LayoutItem;
import com.gartanix.videomeeting.databinding.FragmentChangeLayoutBinding;
import com.gartanix.videomeeting.debug.MLog;

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChangeLayoutFragment extends BaseViewBindingFragment<FragmentChangeLayoutBinding, EmptyPresenter> {
    protected String callType;
    /**
     * Only the two-argument constructor sets this, so it defaults to false and hides the nine
     * aux-only layouts. It is read once, when the view is created.
     */
    protected boolean aux;
    private LayoutItemPresenter itemPresenter;
    private ArrayObjectAdapter adapter;

    public ChangeLayoutFragment() {
    }

    public ChangeLayoutFragment(String callType, boolean aux) {
        this.callType = callType;
        this.aux = aux;
    }

    public ChangeLayoutFragment(String callType) {
        this.callType = callType;
    }

    @Override
    protected EmptyPresenter createPresenter() {
        return new EmptyPresenter();
    }

    @Override
    protected FragmentChangeLayoutBinding getViewBinding(LayoutInflater inflater) {
        return FragmentChangeLayoutBinding.inflate(inflater);
    }

    @Override
    public boolean onBackPressedSupport() {
        // Opened by a key, this is the menu root's only child: the root itself is popped then.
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
        View focusView = getActivity().getWindow().getCurrentFocus();
        MLog.i(TAG, "currentFocus " + focusView);
        switch (event.getKeyCode()) {
            // The info key is consumed and does nothing here, so the base class never sees it.
            case KeyEvent.KEYCODE_INFO:
                return true;
            case KeyEvent.KEYCODE_WINDOW:
                return onBackPressedSupport();
            default:
                return super.onKeyDown(event);
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Focus is requested each time the fragment becomes visible, so the D-pad starts inside
        // the grid.
        viewBinding.layoutList.requestFocus();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "==ChangeLayoutFragment==   aux is :" + aux);
        // The current id is set before notifying, so rebinding draws the new item as current and
        // the old one as default. Rebinding the range 0..size also refreshes each row's click
        // listener, because only non-current rows get one. The lambda reads the adapter field,
        // which is assigned before any click can happen.
        itemPresenter = new LayoutItemPresenter(item -> {
            itemPresenter.setCurrentLayoutId(item.getId());
            adapter.notifyItemRangeChanged(0, adapter.size());
            EventBus.getDefault().post(new ChangeMeetingUi(item.getId()));
        });
        adapter = new ArrayObjectAdapter(itemPresenter);
        adapter.addAll(0, createLayoutItems(aux));
        ItemBridgeAdapter bridgeAdapter = new ItemBridgeAdapter(adapter);

        viewBinding.layoutList.setAdapter(bridgeAdapter);
        // Returning true for ACTION_MOVE consumes move events before the grid handles them, so
        // dragging does not scroll the grid. Down and up events still reach the items, so taps
        // keep working.
        viewBinding.layoutList.setOnTouchInterceptListener(new BaseGridView.OnTouchInterceptListener() {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent event) {
                int action = event.getAction();
                return action == MotionEvent.ACTION_MOVE;
            }
        });
        // Focused items zoom slightly, and the false argument turns off dimming of the other
        // items.
        FocusHighlightHelper.setupBrowseItemFocusHighlight(bridgeAdapter, FocusHighlight.ZOOM_FACTOR_SMALL, false);

        // A click that lands on the root, outside any item, closes the screen.
        viewBinding.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void callState(VideoMeetingCall event) {
        // recv_aux shows the full list. pause_aux and release_aux both fall back to the reduced
        // list.
        if (event.getCallState().equals("recv_aux")) {
            updateLayoutItems(true);
        } else if (event.getCallState().equals("pause_aux")) {
            updateLayoutItems(false);
        } else if (event.getCallState().equals("release_aux")) {
            updateLayoutItems(false);
        }
    }

    /**
     * The parameter shadows the field, so the aux field keeps its constructor value. The current
     * id lives in the presenter and survives the rebuild, so the current layout stays highlighted
     * if it is still listed.
     */
    private void updateLayoutItems(boolean aux) {
        adapter.clear();
        adapter.addAll(0, createLayoutItems(aux));
    }

    private ArrayList<LayoutItem> createLayoutItems(boolean aux) {
        // The values are copied into an ArrayList because the list that Arrays.asList returns has
        // a fixed size, and remove would throw on it.
        ArrayList<LayoutItem> items = new ArrayList<>(Arrays.asList(LayoutItem.values().clone()));
        // remove(Object) drops each enum constant by identity, not by index. The remaining items
        // keep their declaration order: an enum of N constants gives N−9 items here.
        if (!aux) {
            items.remove(LayoutItem.LAYOUT_3);
            items.remove(LayoutItem.LAYOUT_4);
            items.remove(LayoutItem.LAYOUT_6);
            items.remove(LayoutItem.LAYOUT_7);
            items.remove(LayoutItem.LAYOUT_8);
            items.remove(LayoutItem.LAYOUT_9);
            items.remove(LayoutItem.LAYOUT_11);
            items.remove(LayoutItem.LAYOUT_12);
            items.remove(LayoutItem.LAYOUT_13);
        }
        return items;
    }
}
