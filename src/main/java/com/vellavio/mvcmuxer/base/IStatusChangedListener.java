/*
 * Receives each new Status that a converter reports from native code.
 */
package com.vellavio.mvcmuxer.base;

public interface IStatusChangedListener {//状态改变的监听者
    void onStatusChanged(Status status);
}
