/*
 * Opens or closes the audio stream of one device through the native SDK and reports the SDK result
 * to a Handler. The direction is fixed at construction. arg1 is 11 for open and 12 for close, and
 * what carries the return code. A class-wide lock keeps toggles from different instances from
 * overlapping.
 */
package com.welrolio.technaxx.task;

import android.os.Handler;
import android.os.Message;

import com.fos.sdk.FosSdkJNI;
import com.welrolio.technaxx.camera.DeviceConfig;
import com.welrolio.technaxx.log.Logger;

public class AudioToggleTask implements Runnable
{
	private DeviceConfig device = null;
	private boolean open = false;
	private Handler handler = null;
	
	public AudioToggleTask(DeviceConfig device, boolean open, Handler handler)
    {
		this.device = device;
		this.open = open;
		this.handler = handler;
    }
	
	@Override
	public void run()
	{
		synchronized (AudioToggleTask.class)
		{
			int result = 0;
			Message msg = Message.obtain();
			if (this.open)
			{					
				Logger.logInfo( "AudioRunnable", device.getDeviceName()
						+ "  OpenAudio start");
				// device.getHandle identifies the connection, and 1500 is passed as the timeout
				// argument.
				result = FosSdkJNI.OpenAudio(device.getHandle(), 0, 1500);
				Logger.logInfo( "AudioRunnable", device.getDeviceName()
						+ " OpenAudio end , open result = " + result);
				msg.arg1 = 11;
			}
			else
			{
				Logger.logInfo( "AudioRunnable", device.getDeviceName()
						+ " CloseAudio start");
				result = FosSdkJNI.CloseAudio(device.getHandle(), 1500);
				Logger.logInfo( "AudioRunnable", device.getDeviceName()
						+ " CloseAudio end , close result = " + result);
				msg.arg1 = 12;
			}
			
			// Without a handler the native call still runs, but the obtained Message is never
			// sent.
			if (handler != null)
			{
				msg.what = result;
				handler.sendMessage(msg);
			}
		}
	}
	
}
