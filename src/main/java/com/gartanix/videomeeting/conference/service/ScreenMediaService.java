package com.gartanix.videomeeting.conference.service;

import com.gartanix.videomeeting.conference.utils.ScreenCaptureService;

/**
 * The screen-capture service under its other name: the same service as ScreenCaptureService,
 * started with the same action and extras.
 */
public class ScreenMediaService extends ScreenCaptureService {
}
