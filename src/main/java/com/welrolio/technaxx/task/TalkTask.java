/*
 * Opens or closes audio talk on a device's handle through FosSdkJNI with a 1500 timeout. It
 * reports the SDK result to the Handler in what, with arg1 set to 13 for open and 14 for close.
 * The work runs under the AudioToggleTask class lock, so it is serialized with any code that locks
 * that class. A null handler skips only the message, not the SDK call.
 */
package com.welrolio.technaxx.task;

import android.os.Handler;
import android.os.Message;

import com.fos.sdk.FosSdkJNI;
import com.welrolio.technaxx.camera.DeviceConfig;
import com.welrolio.technaxx.log.Logger;

/**
* 音频聊天类
*/
public class TalkTask implements Runnable{

	private DeviceConfig device = null;

	private boolean open = false;

	private Handler handler = null;

	/**
	 * 构造函数
	 * @param device
	 * @param open
	 * @param handler
	 */
	public TalkTask(DeviceConfig device, boolean open, Handler handler){
		this.device = device;
		this.open = open;
		this.handler = handler;
	}

	@Override
	public void run() {

		synchronized (AudioToggleTask.class) {
			int audioStatus = 0;
			Message msg = Message.obtain();
			if(open){
				Logger.logInfo("TalkRunnable", device.getDeviceName() + " OpenTalk start");
				audioStatus = FosSdkJNI.OpenTalk(device.getHandle(),
						1500);
				Logger.logInfo("TalkRunnable", device.getDeviceName() + " OpenTalk end , open result = " + audioStatus );
				msg.arg1 = 13;
			}else{
				Logger.logInfo("TalkRunnable", device.getDeviceName() + " CloseTalk start");
				audioStatus= FosSdkJNI.CloseTalk(device.getHandle(),
						1500);
				Logger.logInfo("TalkRunnable", device.getDeviceName() + " CloseTalk end , Close result = " + audioStatus );
				msg.arg1 = 14;
			}
			// The message is obtained before the check, so with a null handler it is built but
			// never sent.
			if (handler != null) {
				msg.what = audioStatus;
				handler.sendMessage(msg);
			}
		}

	}
}
