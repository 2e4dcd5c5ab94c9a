/*
 * Captures microphone audio and sends it in fixed 960-byte chunks to the native talk channel named
 * by talkId. Callers must run initRecorder and startRecording, set recording to true and then
 * start the thread. stopRecording clears the flag and frees the recorder under the same lock that
 * guards each read.
 */
package com.welrolio.technaxx.extend;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.SystemClock;

import com.fos.sdk.FosSdkJNI;

public class AudioSendThread extends Thread{
	AudioRecord recorder;
	public volatile boolean recording = false;
	final int sampleRate = 8000;
	/**
	 * 960 bytes hold 480 16-bit samples, which is 60 ms at 8000 Hz for one channel.
	 */
	byte[] buffer = new byte[960];
	private int talkId = -1;
	
	public AudioSendThread(int talkId){
		super();
		this.talkId = talkId;
	}
	
	@SuppressLint("NewApi")
	public void initRecorder(){
		int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT);
		recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
				AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT, minBufferSize * 15);//8000 1 16
	}
	
	public void startRecording(){
		if(recorder.getState() == AudioRecord.STATE_INITIALIZED)
			recorder.startRecording();
	}
	
	public void stopRecording(){
		synchronized (this) {
			recording = false;
			recorder.stop();
			recorder.release();
		}
	}
	
	@Override
	public void run() {
		while (recording) {
			synchronized (this) {
				// recording is checked again inside the lock, so no read runs on a recorder that
				// stopRecording has already released.
				if (recording && recorder.read(buffer, 0, 960) > 0) {
					FosSdkJNI.SendTalkData(talkId, buffer, 960);
				}
			}
			SystemClock.sleep(1);
		}
		super.run();
	}
}
