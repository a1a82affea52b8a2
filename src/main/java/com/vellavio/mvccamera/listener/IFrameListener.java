package com.vellavio.mvccamera.listener;

import com.vellavio.mvccamerabase.Frame;

/**
 * 针对使用回调显示视频的情况
 */
public interface IFrameListener {
    //Surface创建
    void surfaceCreated();
    //Surface改变
    void surfaceChanged(int width,int height);
    //Surface销毁
    void surfaceDestroyed();
    //帧更新
    void onFrameUpdated(Frame frame);
}
