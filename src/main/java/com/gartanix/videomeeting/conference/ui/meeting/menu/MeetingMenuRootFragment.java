/*
 * Container that reads its arguments and loads one child into R.id.container as its root fragment.
 * A known key_event value picks the drop, info, layout or second-dial screen directly. A missing
 * or unknown value loads the full MeetingMenuFragment, as does a missing bundle. Children are
 * loaded without a back-stack entry, so ChangeLayoutFragment's back handling sees an empty child
 * back stack and pops this root.
 */
package com.gartanix.videomeeting.conference.ui.meeting.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.gartanix.dao.CallRecord;
import com.gartanix.videomeeting.R;
import com.gartanix.videomeeting.conference.base.mvp.BaseViewBindingFragment;
import com.gartanix.videomeeting.conference.base.mvp.EmptyPresenter;
import com.gartanix.videomeeting.conference.ui.meeting.info.MeetingInfoFragment;
import com.gartanix.videomeeting.conference.ui.meeting.layout.ChangeLayoutFragment;
import com.gartanix.videomeeting.conference.ui.meeting.seconddial.SecondDialFragment;
import com.gartanix.videomeeting.databinding.FragmentMeetingMenuRootBinding;
import com.gartanix.videomeeting.debug.MLog;

import me.yokeyword.fragmentation.anim.DefaultVerticalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class MeetingMenuRootFragment extends BaseViewBindingFragment<FragmentMeetingMenuRootBinding, EmptyPresenter> {
    public static final int KEY_INFO = 0;  //会议信息子菜单
    public static final int KEY_LAYOUT = 1; //布局调整子菜单
    public static final int KEY_DROP = 2;  //离开会议
    public static final int KEY_SECOND_DIAL = 3;  //二次拨号
    /**
     * Only the event key has a constant; call_type, call_record and screen_casting are read as
     * literals.
     */
    private static final String EXTRA_KEY_EVENT = "key_event";

    @Override
    protected EmptyPresenter createPresenter() {
        return new EmptyPresenter();
    }

    @Override
    protected FragmentMeetingMenuRootBinding getViewBinding(LayoutInflater inflater) {
        return FragmentMeetingMenuRootBinding.inflate(inflater);
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultVerticalAnimator();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // -1 matches none of the four key constants, so an absent key falls through to the
            // full menu.
            int keyEvent = arguments.getInt(EXTRA_KEY_EVENT, -1);
            // SIP is the default when no call type was passed.
            String callType = arguments.getString("call_type", "SIP");
            // This is null when no record was passed; only the full menu receives it.
            CallRecord callRecord = (CallRecord) arguments.getSerializable("call_record");
            // getBoolean defaults to false. The value becomes the layout grid's aux flag and is
            // also passed to the full menu.
            boolean isScreenCasting = arguments.getBoolean("screen_casting");
            MLog.e(TAG, "[Context] callType:" + callType + " -- event:" + keyEvent);
            if (keyEvent == KEY_DROP) {
                DropFragment dropFragment = new DropFragment(callType);
                // The two false arguments skip the back-stack entry and the enter animation.
                loadRootFragment(R.id.container, dropFragment, false, false);
            } else if (keyEvent == KEY_INFO) {
                MeetingInfoFragment infoFragment = new MeetingInfoFragment(callType);
                loadRootFragment(R.id.container, infoFragment, false, false);
            } else if (keyEvent == KEY_LAYOUT) {
                ChangeLayoutFragment layoutFragment = new ChangeLayoutFragment(callType, isScreenCasting);
                loadRootFragment(R.id.container, layoutFragment, false, false);
            } else if (keyEvent == KEY_SECOND_DIAL) {
                SecondDialFragment layoutFragment = SecondDialFragment.newInstance(callType);
                loadRootFragment(R.id.container, layoutFragment, false, false);
            } else {
                loadRootFragment(R.id.container, MeetingMenuFragment.newInstance(callType, callRecord, isScreenCasting), false, false);
            }
        } else {
            // With no bundle at all, the menu gets only the SIP call type, with no record and no
            // casting flag.
            MeetingMenuFragment menuFragment = MeetingMenuFragment.newInstance("SIP");
            loadRootFragment(R.id.container, menuFragment, false, false);
        }
    }
}
