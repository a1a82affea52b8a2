/*
 * Supplies callers with the ICameraControl implementation, a new CameraControlMVC on every create
 * call.
 */
package com.vellavio.usbcamera2;

public class CameraControlSimpleFactory {
	public static ICameraControl create() {
		return new CameraControlMVC();
	}
}
