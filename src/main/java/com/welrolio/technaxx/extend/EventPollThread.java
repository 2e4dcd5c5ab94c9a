/*
 * Polls a native SDK handle for events on its own thread and passes each one to an EventHandler as
 * a Message, with the event id as what and the event data as obj. stopThread clears the running
 * flag and then blocks its caller until run has returned.
 */
package com.welrolio.technaxx.extend;

import android.os.Message;
import android.os.SystemClock;

import com.fos.sdk.FosEvet_Data;
import com.fos.sdk.FosSdkJNI;
import com.welrolio.technaxx.handler.EventHandler;
import com.welrolio.technaxx.log.Logger;

public class EventPollThread extends Thread {

	private int handle = 0;
	private Message message = null;
	/**
	 * Volatile so that the polling loop sees the flag when stopThread clears it from another
	 * thread.
	 */
	private volatile boolean running = true;
	private EventHandler handler = null;
	
	public EventPollThread(int handle, EventHandler handler) {
		super();
		this.handle = handle;
		this.handler = handler;
	}
	
	public void stopThread() {
		this.running = false;
		boolean retry = true;
		// Joins again after an interrupt, so stopThread returns only once the loop has exited,
		// which takes at most one more poll and 20 ms sleep.
		while(retry) {
		    try {
				Logger.logInfo("MessageThread", "MessageThread join begin");
		        join();
				Logger.logInfo("MessageThread", "MessageThread join end");
		        retry = false;
		    } catch (InterruptedException e) {
		    	e.printStackTrace();
		    }
		}
	}
	
	@Override
	public void run() {
		while (this.running) {

			FosEvet_Data eventData = new FosEvet_Data();
			int ret = FosSdkJNI.GetEvent(this.handle, eventData);

			if(ret == 0 && eventData != null) {
				if(handler != null) {
					message = Message.obtain();
					message.what = eventData.id;
					message.obj = eventData;
					handler.sendMessage(message);
				}
			}
			SystemClock.sleep(20);
		}
	}
}
