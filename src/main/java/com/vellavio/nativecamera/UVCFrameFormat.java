/*
 * Numbers the pixel formats a camera frame can arrive in and converts between these codes and text
 * in both directions. CheckFrameFormatSize uses the same codes to decide whether a buffer is large
 * enough for a frame's width and height. Raw layouts are checked by bytes per pixel, and
 * compressed or variable-size ones only need a positive size.
 */
package com.vellavio.nativecamera;

public class UVCFrameFormat {
	/** Unknown format */
	public static final int UVC_FRAME_FORMAT_UNKNOWN = 0;
	/** Any supported format */
	public static final int UVC_FRAME_FORMAT_ANY = 0;
	/** Uncompressed format */
	public static final int UVC_FRAME_FORMAT_UNCOMPRESSED = 1;
	/** Compressed format	 */
	public static final int UVC_FRAME_FORMAT_COMPRESSED = 2;
	/** YUYV encoding */
	public static final int UVC_FRAME_FORMAT_YUYV = 3;
	/** UYVY encoding */
	public static final int UVC_FRAME_FORMAT_UYVY = 4;
	/** RGB format */
	public static final int UVC_FRAME_FORMAT_RGB = 5;
	/** BGR format */
	public static final int UVC_FRAME_FORMAT_BGR = 6;
	/** Motion-JPEG (or JPEG) encoding */
	public static final int UVC_FRAME_FORMAT_MJPEG = 7;
	/** H.264 encoding */
	public static final int UVC_FRAME_FORMAT_H264 = 8;
	/** H.265 encoding */
	public static final int UVC_FRAME_FORMAT_H265 = 9;
	/** Greyscale 8-bit */
	public static final int UVC_FRAME_FORMAT_GRAY8 = 10;
	/** Greyscale 16-bit */
	public static final int UVC_FRAME_FORMAT_GRAY16 = 11;
	/** BY8 format */
	public static final int UVC_FRAME_FORMAT_BY8 = 12;
	/** BA81 format */
	public static final int UVC_FRAME_FORMAT_BA81 = 13;
	/** SGRBG8 format */
	public static final int UVC_FRAME_FORMAT_SGRBG8 = 14;
	/** SGBRG8 format */
	public static final int UVC_FRAME_FORMAT_SGBRG8 = 15;
	/** SRGGB8 format */
	public static final int UVC_FRAME_FORMAT_SRGGB8 = 16;
	/** SBGGR8 format */
	public static final int UVC_FRAME_FORMAT_SBGGR8 = 17;
	/** NV12 format */
	public static final int UVC_FRAME_FORMAT_NV12 = 18;
	/** Number of formats understood */
	public static final int UVC_FRAME_FORMAT_COUNT = 19;

	/**
	 * Equals UVC_FRAME_FORMAT_COUNT, 19, one past NV12 (18), so it matches no known format;
	 * StringToUVCFrameFormat returns it for names it does not recognise.
	 */
	public final static int UVC_FRAME_FORMAT_UNSUPPORT = UVC_FRAME_FORMAT_COUNT;

	/**
	 * Upper-cases the input before each comparison, so "h264" and "H264" both give 8. Only five
	 * names are recognised: "MJPG" gives 7 and "YUY2" gives 3, while "MJPEG" or "YUYV" fall
	 * through to 19. A null argument throws NullPointerException at the first toUpperCase call.
	 */
	public static int StringToUVCFrameFormat(String strFrameFormat) {
		if(strFrameFormat.toUpperCase().equals("H264")) {
			return UVCFrameFormat.UVC_FRAME_FORMAT_H264;
		} else if(strFrameFormat.toUpperCase().equals("H265")) {
			return UVCFrameFormat.UVC_FRAME_FORMAT_H265;
		} else if(strFrameFormat.toUpperCase().equals("MJPG")) {
			return UVCFrameFormat.UVC_FRAME_FORMAT_MJPEG;
		} else if(strFrameFormat.toUpperCase().equals("YUY2")) {
			return UVCFrameFormat.UVC_FRAME_FORMAT_YUYV;
		} else if(strFrameFormat.toUpperCase().equals("NV12")) {
			return UVCFrameFormat.UVC_FRAME_FORMAT_NV12;
		} else {
			return UVCFrameFormat.UVC_FRAME_FORMAT_UNSUPPORT;
		}
	}

	/**
	 * Code 0 prints "UNKNOWN" because UNKNOWN and ANY share that value. Codes outside 0 to 18 keep
	 * the initial "UNKNOWN". Code 7 yields "MJPEG" and code 3 yields "YUYV", and
	 * StringToUVCFrameFormat maps both of these names to 19.
	 */
	public static String UVCFrameFormatToString(int frame_format) {
		String str = "UNKNOWN";
		switch (frame_format) {
			case UVC_FRAME_FORMAT_UNKNOWN :
				str = "UNKNOWN";
				break;
			case UVC_FRAME_FORMAT_UNCOMPRESSED :
				str = "UNCOMPRESSED";
				break;
			case UVC_FRAME_FORMAT_COMPRESSED :
				str = "COMPRESSED";
				break;
			case UVC_FRAME_FORMAT_YUYV :
				str = "YUYV";
				break;
			case UVC_FRAME_FORMAT_UYVY :
				str = "UYVY";
				break;
			case UVC_FRAME_FORMAT_RGB :
				str = "RGB";
				break;
			case UVC_FRAME_FORMAT_BGR :
				str = "BGR";
				break;
			case UVC_FRAME_FORMAT_MJPEG :
				str = "MJPEG";
				break;
			case UVC_FRAME_FORMAT_H264 :
				str = "H264";
				break;
			case UVC_FRAME_FORMAT_H265 :
				str = "H265";
				break;
			case UVC_FRAME_FORMAT_GRAY8 :
				str = "GRAY8";
				break;
			case UVC_FRAME_FORMAT_GRAY16 :
				str = "GRAY16";
				break;
			case UVC_FRAME_FORMAT_BY8 :
				str = "BY8";
				break;
			case UVC_FRAME_FORMAT_BA81 :
				str = "BA81";
				break;
			case UVC_FRAME_FORMAT_SGRBG8 :
				str = "SGRBG8";
				break;
			case UVC_FRAME_FORMAT_SGBRG8 :
				str = "SGBRG8";
				break;
			case UVC_FRAME_FORMAT_SRGGB8 :
				str = "SRGGB8";
				break;
			case UVC_FRAME_FORMAT_SBGGR8 :
				str = "SBGGR8";
				break;
			case UVC_FRAME_FORMAT_NV12 :
				str = "NV12";
				break;
			default :
				break;
		}

		return str;
	}

	/**
	 * Returns false only when the size falls below the minimum for the format; a code with no case
	 * passes.
	 */
	public static boolean CheckFrameFormatSize(int frame_format, int frame_width, int frame_height, int frame_size) {
		boolean buvc_frame_format_support = true;

		switch (frame_format) {
			case UVC_FRAME_FORMAT_UNCOMPRESSED :
			case UVC_FRAME_FORMAT_COMPRESSED :
			case UVC_FRAME_FORMAT_MJPEG :
			case UVC_FRAME_FORMAT_H264 :
			case UVC_FRAME_FORMAT_H265 :
			case UVC_FRAME_FORMAT_GRAY8 :
			case UVC_FRAME_FORMAT_GRAY16 :
			case UVC_FRAME_FORMAT_BY8 :
			case UVC_FRAME_FORMAT_BA81 :
				// This group only requires a positive size, with no check against width and
				// height.
				if(frame_size <= 0)
					buvc_frame_format_support = false;
				break;
			case UVC_FRAME_FORMAT_YUYV :
			case UVC_FRAME_FORMAT_UYVY :
				// Two bytes per pixel, so 640x480 needs at least 614400 bytes.
				if(frame_size < frame_width * frame_height * 2)
					buvc_frame_format_support = false;
				break;
			case UVC_FRAME_FORMAT_RGB :
			case UVC_FRAME_FORMAT_BGR :
				// Three bytes per pixel, so 640x480 needs at least 921600 bytes.
				if(frame_size < frame_width * frame_height * 3)
					buvc_frame_format_support = false;
				break;
			case UVC_FRAME_FORMAT_SGRBG8 :
			case UVC_FRAME_FORMAT_SGBRG8 :
			case UVC_FRAME_FORMAT_SRGGB8 :
			case UVC_FRAME_FORMAT_SBGGR8 :
				// One byte per pixel, so 640x480 needs at least 307200 bytes.
				if(frame_size < frame_width * frame_height)
					buvc_frame_format_support = false;
				break;
			case UVC_FRAME_FORMAT_NV12 :
				// A full-size Y plane plus chroma data half that size gives 1.5 bytes per pixel,
				// so 640x480 needs 460800. The division comes after the multiplication, so 3x3
				// needs 27 / 2 = 13.
				if(frame_size < frame_width * frame_height * 3 / 2)
					buvc_frame_format_support = false;
				break;
			// UNKNOWN (0), UNSUPPORT (19) and any other unlisted code pass with any size,
			// including zero.
			default :
				break;
		}
		return buvc_frame_format_support;
	}
}
