/*
 * Gesture event codes 0 to 9, delivered as the int argument of onEvent; they are plain int
 * constants, not an enum, so onEvent can receive any int and implementations compare against these
 * values.
 */
package com.vellavio.mvccamera.listener;

public interface IGestureControlEventListener {
    int GESTURE_EVENT_SHOW = 0;        //展示
    int GESTURE_EVENT_HIDE = 1;       //隐藏
    int GESTURE_EVENT_FACE = 2;         //人脸跟踪
    int GESTURE_EVENT_SOUND = 3;        //声源定位
    int GESTURE_EVENT_MUTE = 4;         //静音
    int GESTURE_EVENT_UNMUTE = 5;       //取消静音
    int GESTURE_EVENT_ZOOM_IN = 6;      //放大
    int GESTURE_EVENT_ZOOM_OUT = 7;     //缩小
    int GESTURE_EVENT_PT = 8;           //云台
    int GESTURE_EVENT_ZOOM_CANCEL = 9;  //放大缩小取消

    void onEvent(int gestureEventType);
}
