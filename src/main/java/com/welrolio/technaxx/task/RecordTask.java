/*
 * Starts or stops recording on a device's handle through FosSdkJNI and reports the SDK result to
 * the Handler in what, with arg1 set to 17 for start or 18 for stop. Start passes 1 and fileName
 * plus .mp4, so clip becomes clip.mp4. run holds the RecordTask class lock so toggles never
 * overlap.
 */
package com.welrolio.technaxx.task;

import android.os.Handler;
import android.os.Message;

import com.fos.sdk.FosSdkJNI;
import com.welrolio.technaxx.camera.DeviceConfig;

public class RecordTask implements Runnable {

	private DeviceConfig device = null;
	private boolean record = false;
	private String fileName = "";
	private Handler handler = null;

	public RecordTask(DeviceConfig device, boolean record, String fileName,
			Handler handler) {
		this.device = device;
		this.record = record;
		this.fileName = fileName;
		this.handler = handler;
	}

	private void toggleRecord() {
		int recordStatus = 0;
		Message msg = Message.obtain();
		if (record) {
			recordStatus = FosSdkJNI
					.StartRecord(device.getHandle(), 1,
							fileName + ".mp4");
			msg.arg1 = 17;
		} else {
			recordStatus = FosSdkJNI.StopRecord(device
					.getHandle());
			msg.arg1 = 18;
		}
		msg.what = recordStatus;
		sendMessage(msg);
	}

	private void sendMessage(Message msg) {
		// A null handler drops the result after the SDK call has already run.
		if (handler != null && msg != null)
			handler.sendMessage(msg);
	}

	@Override
	public void run() {
		synchronized (RecordTask.class) {
			toggleRecord();
		}
	}
}
