package com.vellavio.mvccamera;

/**
 * CameraListener treats MultipleEndPoint specially when picking a buffer slot.
 */
public enum EnumMultipleStreamMode {
    None,//只能有一个视频流
    SingleEndPoint,//一个端点多个视频流
    MultipleEndPoint,//多个端点一个视频流
    SingleEndPoint2,//特定协议
}
