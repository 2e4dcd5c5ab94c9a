/*
 * Sends one PTZ zoom command to the device's current handle through FosSdkJNI with a 1500 timeout.
 * A null device or negative command does nothing.
 */
package com.welrolio.technaxx.task;

import com.fos.sdk.FosSdkJNI;
import com.welrolio.technaxx.camera.DeviceConfig;

public class PtzZoomTask implements Runnable {

	DeviceConfig device = null;
	int command = -1;

	public PtzZoomTask(DeviceConfig device, int command) {
		this.device = device;
		this.command = command;
	}

	@Override
	public void run() {
		if (device != null && command >= 0)
			FosSdkJNI.PTZZoom(
					device.getHandle(), this.command,
					1500);
	}

}
