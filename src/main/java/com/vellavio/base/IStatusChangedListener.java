/*
 * Callback receiving each Status a converter reports through its observer.
 */
package com.vellavio.base;

public interface IStatusChangedListener {
    //状态改变回调接口
    void onStatusChanged(Status status);
}
