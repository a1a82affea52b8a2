/*
 * Throttles clicks in two ways. isFastDoubleClick rejects a click on the same id that comes within
 * a window after the last accepted click; the window is 1000 ms by default. clickMultiple fires an
 * event only after a set number of quick consecutive clicks on one view. Both keep their history
 * in static fields with no locking, so every caller in the process shares a single history.
 */
package com.gartanix.videomeeting.conference.utils;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

public class NoDoubleClickUtil {
    private static long lastClickTime = 0;
    private static int lastButtonId = -1;

    private static long DIFF = 1000;
    //快速点击间隔
    private static final int MIN_CLICK_INTERVAL = 500; //两次点击的事件间隔，若超过这个间隔，就返回重新计数
    private static long mLastClickTime;//记录上次点击的时间

    //当前点击次数，第一次点击应该为1
    private static int mClickNumber;
    //第一次点击的控件对象
    private static View mView;


    //判断点击间隔大于1秒才允许点击
    public static boolean isFastDoubleClick() {
        // Id -1 is the shared slot for calls that give no button id.
        int buttonId = -1;
        long diff = DIFF;
        return isFastDoubleClick(buttonId, diff);
    }

    //判断点击间隔大于diff毫秒才允许点击
    public static boolean isFastDoubleClick(long diff) {
        int buttonId = -1;
        return isFastDoubleClick(buttonId, diff);
    }

    //以button的id判断，同一个button点击间隔大于1秒才允许点击
    public static boolean isFastDoubleClick(int buttonId) {
        long diff = DIFF;
        return isFastDoubleClick(buttonId, diff);
    }

    /**
     * Returns true, meaning reject, only when the id matches the last accepted click, a click has
     * been recorded, and less than diff ms has passed. A rejected click does not move the
     * timestamp. With diff 1000, clicks at t, t+600 and t+1100 are accepted, rejected and
     * accepted. A click on a different id is always accepted and becomes the tracked one.
     */
    public static boolean isFastDoubleClick(int buttonId, long diff) {
        long currentTimeMillis = System.currentTimeMillis();
        long lastClick = lastClickTime;
        if (lastButtonId == buttonId && lastClick > 0 && currentTimeMillis - lastClick < diff) {
            return true;
        }
        NoDoubleClickUtil.lastClickTime = currentTimeMillis;
        NoDoubleClickUtil.lastButtonId = buttonId;
        return false;
    }


    /**
     * 一个控件的多次重复点击时间
     *
     * 只支持精确点击，如：快速点击5次
     *
     * @param view
     * @param clickNum     控件被点击的次数
     * @param events      {@link #OnClickEvent}
     */
    public static void clickMultiple(final View view, final int clickNum, final OnClickEvent events) {
        //默认两次点击的间隔为500毫秒
        clickMultiple(view, clickNum, MIN_CLICK_INTERVAL, events);
    }


    /**
     * 一个控件的多次重复点击时间
     * @param view
     * @param clickNum      控件被点击的次数
     * @param clickInterval 两次点击的间隔
     * @param events        {@link #OnClickEvent}
     */
    public static void clickMultiple(View view, int clickNum, int clickInterval, final OnClickEvent events) {
        // Fewer than 2 clicks is refused with a RuntimeException.
        if (clickNum < 2) {
            throw new RuntimeException("clickNum must be greater than 2");
        }

        // Uptime is monotonic, so wall-clock changes do not affect the gap. The time is stored on
        // every click, so the interval is measured between consecutive clicks, not from the first
        // click.
        long currentTime = SystemClock.uptimeMillis();
        long timeDifference = currentTime - mLastClickTime;
        mLastClickTime = currentTime;
        Log.e("ClickUtils", "mView: "+mView+",view="+view);
        // The first click ever, or a click on a view with a different id, restarts the count at 1
        // on that view.
        if (mView == null || (mView != null && mView.getId() != view.getId())) {
            mView = view;
            mClickNumber = 1;
        } else {

            Log.e("ClickUtils", "elapsedTime: " + timeDifference + " clickInterval: " + clickInterval + " mClickNumber: " + mClickNumber);
            // With clickNum 3 and an interval of 500, clicks at 0, 300 and 600 ms reach counts 1,
            // 2 and 3, so the event fires on the third and the count resets to 0. A gap of 500 ms
            // or more restarts the count at 1.
            if (timeDifference < clickInterval) {
                if (clickNum == ++mClickNumber) {
                    mClickNumber = 0;
                    events.click(view);
                }
            } else {
                mClickNumber = 1;
            }
        }
    }

    public interface OnClickEvent{
        void click(View view);
    }

}
