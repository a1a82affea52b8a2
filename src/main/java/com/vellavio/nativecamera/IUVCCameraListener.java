package com.vellavio.nativecamera;

/**
 * Receives native camera callbacks. onFrame delivers the frame as an int address rather than a
 * Java array.
 */
public interface IUVCCameraListener {
	/**
	 * 消息通知回调
	 *
	 * @param message_code 消息码（UVCMessageCode）
	 * @param strMessage   消息描述
	 */
	public void onMessage(final int message_code, final String strMessage);

	/**
	 * 帧数据回调，回调数据为UVC支持的数据，MJPEG、YUV、H264等
	 *
	 * @param frame_format 帧数据格式（UVCFrameFormat），3：YUY2，18：NV12，7：MJPG等
	 * @param frame_width  帧数据宽度
	 * @param frame_height 帧数据高度
	 * @param frame_size   帧数据大小
	 * @param frame_data   帧数据地址
	 */
	public void onFrame(final int frame_format, final int frame_width, final int frame_height, final int frame_size, final int frame_data);
}
