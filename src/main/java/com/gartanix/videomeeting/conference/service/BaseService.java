package com.gartanix.videomeeting.conference.service;

import android.app.Service;

/**
 * Base of the app's long-running services. Subclasses give onBind and their start mode.
 */
public abstract class BaseService extends Service {
}
