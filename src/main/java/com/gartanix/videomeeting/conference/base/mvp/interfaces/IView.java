/*
 * Contract a presenter uses to reach its screen: a Context plus toasts by message text or by int
 * id.
 */
package com.gartanix.videomeeting.conference.base.mvp.interfaces;

import android.content.Context;

/**
 * 描述：View的基接口
 */
public interface IView {
    Context getContext();

    void toast(String message);

    void toast(int msgId);
}
