package com.gartanix.videomeeting.conference.bean;

/**
 * Format of one video stream in the statistics (MediaVideoInfo.vidFmtFrame).
 */
public class MediaVideoFmt {
}
