/*
 * Streams 8 kHz mono 16-bit PCM audio from the native SDK into an Android AudioTrack. startAudio
 * builds and starts the track, run repeatedly pulls frames with GetAudioData and writes them while
 * playing is true, and stopAudio clears that flag before stopping, releasing and nulling the
 * track.
 */
package com.welrolio.technaxx.extend;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.fos.sdk.FosSdkJNI;
import com.fos.sdk.FrameData;
import com.welrolio.technaxx.log.Logger;

public class AudioThread extends Thread {
	public volatile boolean playing = true;
	final int sampleRate = 8000;
	/**
	 * Used only when getMinBufferSize reports -1 or 0.
	 */
	final int bufferSize = 960;

	private int audioHandle = 0;
	private FrameData frame = null;

	private AudioTrack audioTrack = null;

	public AudioThread(int audioHandle) {
		this.audioHandle = audioHandle;
	}

	public void startAudio() {
		int bufSize = AudioTrack.getMinBufferSize(sampleRate,
				AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
		if (bufSize == -1 || bufSize == 0) {
			bufSize = bufferSize;
		}
		audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
				AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
				bufSize, AudioTrack.MODE_STREAM);
		if (audioTrack.getState() == AudioTrack.STATE_UNINITIALIZED) {
			// The failed track is released and not retried.
			audioTrack.release();
		} else {
			audioTrack.play();
		}
	}

	public void stopAudio() {
		try {
			// If startAudio was never called the field is null, and the resulting exception is
			// caught and logged below.
			if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
				playing = false;
				audioTrack.stop();
				audioTrack.release();

				audioTrack = null;
			}
		} catch (Exception e) {
			Logger.logError("AudioThread", e.getMessage());
		}
	}

	@Override
	public void run() {
		while (playing) {

			// Reads the shared field once per pass, so the null check and the write below use the
			// same object even if stopAudio nulls the field in between.
			AudioTrack track = audioTrack;
			if (null != track && track.getPlayState() != AudioTrack.PLAYSTATE_PAUSED) {
				frame = new FrameData();
				FosSdkJNI.GetAudioData(audioHandle, frame);

				if (frame.data != null) {
					track.write(frame.data, 0, frame.len);
				}
			}
		}
		super.run();
	}
}
