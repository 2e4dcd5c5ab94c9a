/*
 * Shows a live camera stream from the native SDK on a SurfaceView. startDraw picks a path: a
 * DecodeThread that feeds raw H.264 into a MediaCodec rendering straight onto the surface, or a
 * RenderThread that pulls decoded frames and draws them as bitmaps on the locked canvas, which is
 * also the fallback whenever the codec fails to start or throws. Both paths share the running
 * flag, lastFrameTime, currFlowValue and the first-frame flags. The first frame sends message 1120
 * and starts timeoutChecker, which reports stalls, and stopDraw (also run on surface destruction)
 * ends the threads and resets that state.
 */
package com.welrolio.technaxx.extend;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.fos.sdk.FosSdkJNI;
import com.fos.sdk.FrameData;
import com.welrolio.technaxx.AppState;
import com.welrolio.technaxx.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Date;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class VideoSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	/**
	 * Handle passed to the native read calls; RenderThread fetches only while it is above 0.
	 */
	public int playHandle = 0;
	private SurfaceHolder holder;
	private Canvas canvas;
	private FrameData frameData = null;
	private ByteBuffer pixelBuffer = null;
	private Rect srcRect;
	private Rect dstRect;

	/**
	 * Read by both worker threads and by createBitmapSafe's retry loop, so clearing it in stopDraw
	 * ends all of them.
	 */
	private volatile boolean running = false;
	private RenderThread renderThread;

	public boolean firstFrame = true;

	private Bitmap bitmap = null;
	public float viewWidth = 0;
	public float viewHeight = 0;
	private float scaledWidth = 0;
	private float scaledHeight = 0;

	/**
	 * Stays true until the first frame is handled; while true, RenderThread paints only black.
	 */
	private boolean bitmapInvalid = true;
	/**
	 * Network flow figure reported by the most recent native read.
	 */
	private int currFlowValue;

	private DecodeThread decodeThread = null;
	/**
	 * Time in epoch milliseconds of the last non-empty frame; 0 means none yet, which keeps
	 * timeoutChecker silent.
	 */
	public long lastFrameTime = 0;

	public VideoSurfaceView(Context context) {
		super(context);
		init(context);
	}

	public VideoSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public VideoSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	// 重新调整图片布局
	private void layoutRects(int picWidth, int picHeight) {

		// The scaled size always equals the view size, so the picture is stretched to fill the
		// view: a 1280x720 frame in a 1080x607 view gives src 0,0,1280,720 and dst 0,0,1080,607,
		// and the centring offsets below are always 0.
		scaledWidth = viewWidth;
		scaledHeight = viewHeight;

		srcRect.left = 0;
		srcRect.top = 0;

		srcRect.right = picWidth;
		srcRect.bottom = picHeight;

		dstRect.left = ((int) (viewWidth - scaledWidth)) / 2;
		dstRect.top = ((int) (viewHeight - scaledHeight)) / 2;
		dstRect.right = (int) (dstRect.left + scaledWidth);
		dstRect.bottom = (int) (dstRect.top + scaledHeight);

	}

	private void init(Context context) {
		holder = this.getHolder();
		holder.addCallback(this);

		canvas = new Canvas();
		srcRect = new Rect();
		dstRect = new Rect();

		// Before layout getWidth and getHeight return 0; surfaceChanged later refreshes these
		// values.
		updateViewSize();
	}

	/**
	 * On OutOfMemoryError it collects garbage and tries again, so the call returns only once a
	 * bitmap has been allocated, or null once drawing has been stopped.
	 */
	private Bitmap createBitmapSafe(int width, int height) {
		Bitmap result = null;
		while (null == result && running) {
			try {
				result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			} catch (OutOfMemoryError e) {
				System.gc();
				System.runFinalization();
			}
		}
		return result;
	}

	private void updateViewSize() {
		viewWidth = this.getWidth();
		viewHeight = this.getHeight();
	}

	/**
	 * Called only from the hardware path; RenderThread does the same first-frame work inline and
	 * also caches the bitmap. With no uiHandler it returns without clearing firstFrame, so the
	 * next frame tries again.
	 */
	private void onFrameReceived() {
		if (firstFrame) {
			if (AppState.uiHandler == null) {
				return;
			}

			if (AppState.currentDevice != null) {
				AppState.currentDevice.setVideoStarted(true);
			}
			firstFrame = false;
			bitmapInvalid = false;

			// handler is bound to the looper of the thread that built the view, so timeoutChecker
			// runs there, not on the decoder thread.
			handler.post(timeoutChecker);

			AppState.uiHandler.sendEmptyMessage(1120);
		}

	}

	// do not use hardware decoding for some particular phone models
	private String[] blacklist = new String[] { "HUAWEI P6-T00", "samsung" };

	/**
	 * Needs API 16 for MediaCodec, rejects any blacklisted device, then scans media_codecs.xml for
	 * a MediaCodec entry whose first attribute starts with OMX. but not OMX.google., the software
	 * codecs. A missing file or a parse error yields false.
	 */
	private boolean isHardwareDecodeSupported() {
		if (Build.VERSION.SDK_INT < 16) {// only support from Android4.1
			return false;
		}

		// check for in blacklist
		for (String black : blacklist) {
			// Model is matched by suffix, manufacturer by exact case-sensitive equality, so
			// manufacturer "samsung" is rejected.
			if (Build.MODEL.endsWith(black)) {
				return false;
			}
			if (Build.MANUFACTURER.equals(black)) {
				return false;
			}
		}

		// check for OMX support
		File file = new File("/system/etc/media_codecs.xml");
		FileInputStream inFile = null;
		try {
			inFile = new FileInputStream(file);
		} catch (Exception e) {
			// do nothing
		}
		if (inFile == null) {
			return false;
		}

		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance()
					.newPullParser();
			parser.setInput(inFile, "UTF-8");

			int eventType = parser.getEventType();
			String name;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				name = parser.getName();
				if (eventType == XmlPullParser.START_TAG
						&& "MediaCodec".equals(name)) {
					String componentName = parser.getAttributeValue(0);
					if (componentName.startsWith("OMX.")) {
						if (!componentName.startsWith("OMX.google.")) {
							return true;
						}
					}
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			// do nothing
		} finally {
			try {
				inFile.close();
			} catch (IOException e) {
				// do nothing
			}
		}
		return false;
	}

	public void startDraw() {
		if (AppState.currentDevice != null)
			Logger.logInfo("VideoSurfaceView", AppState.currentDevice.getDeviceName()
					+ "  startDraw");
		running = true;

		// only support from Android4.1
		if (isHardwareDecodeSupported()) {
			if (decodeThread == null) {
				// Returns with running already true but no decoder thread started.
				if (!holder.getSurface().isValid()) {
					Logger.logError("VideoSurfaceView", "surface不可用");

					return;
				}
				decodeThread = new DecodeThread(holder.getSurface());
				decodeThread.start();
			}
		} else {
			frameData = new FrameData();
			renderThread = new RenderThread();
			renderThread.start();
		}
	}

	/**
	 * Clearing running first lets every worker loop end; each join is retried after an interrupt
	 * until the thread has finished, and then resetState restores the pre-first-frame state.
	 */
	public void stopDraw() {
		if (AppState.currentDevice != null)
			Logger.logInfo("VideoSurfaceView", AppState.currentDevice.getDeviceName()
					+ "  stopDraw begin");
		running = false;

		if (frameData != null) {
			frameData.data = null;
			frameData = null;
		}

		if (renderThread != null) {
			while (true) {
				try {
					renderThread.join();
					break;
				} catch (InterruptedException e) {
				}
			}
		}
		renderThread = null;
		canvas = null;

		if (decodeThread != null) {
			while (true) {
				try {
					decodeThread.join();
					break;
				} catch (InterruptedException e) {
				}
			}
		}
		decodeThread = null;

		resetState();

		scaledWidth = 0;
		scaledHeight = 0;

		if (AppState.currentDevice != null)
			Logger.logInfo("VideoSurfaceView", AppState.currentDevice.getDeviceName()
					+ "  stopDraw end");
	}

	/**
	 * Restores the state before any frame, so the next frame sends 1120 again and restarts
	 * timeoutChecker; removeCallbacks stops the periodic check until then.
	 */
	public void resetState() {
		bitmap = null;
		bitmapInvalid = true;
		firstFrame = true;

		handler.removeCallbacks(timeoutChecker);

		if (frameData != null) {
			frameData.data = null;
		}
	}

	/**
	 * Hands the latest bitmap to the UI through AppState.cachedBitmap and sends 1122; before any
	 * frame the previously cached bitmap is left as it was.
	 */
	public void captureFrame() {
		if (AppState.uiHandler == null) {
			return;
		}

		if (bitmap != null) {
			AppState.cachedBitmap = bitmap;
		}
		AppState.uiHandler.sendEmptyMessage(1122);
	}

	public int getCurrFlowValue() {
		return currFlowValue;
	}

	public void setCurrFlowValue(int currFlowValue) {
		this.currFlowValue = currFlowValue;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		if (AppState.currentDevice != null)
			Logger.logInfo("VideoSurfaceView", AppState.currentDevice.getDeviceName()
					+ "  surfaceChanged");
		updateViewSize();

		// Without a bitmap there is nothing to lay out; the first frame's layoutRects call uses
		// the sizes read by updateViewSize.
		if (bitmap != null) {
			viewWidth = width;
			viewHeight = height;

			layoutRects(bitmap.getWidth(), bitmap.getHeight());
		}

	}

	@Override
	public void surfaceCreated(SurfaceHolder arg0) {

		if (AppState.currentDevice != null) {
			Logger.logInfo("VideoSurfaceView", AppState.currentDevice.getDeviceName()
					+ "  surfaceCreated");
		}
		this.setDrawingCacheEnabled(true);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		if (AppState.currentDevice != null)
			Logger.logInfo("VideoSurfaceView", AppState.currentDevice.getDeviceName()
					+ "  surfaceDestroyed");

		stopDraw();

		if (decodeThread != null) {
			decodeThread.interrupt();
			decodeThread = null;
		}
	}

	/**
	 * Owns one AVC decoder configured at a declared 1920x1080 and bound to the surface; decoded
	 * output goes straight to the surface, and any failure hands over to a RenderThread.
	 */
	private class DecodeThread extends Thread {
		private Surface surface;
		private MediaCodec codec;

		public DecodeThread(Surface surface) {
			this.surface = surface;
		}

		@Override
		public void run() {
			boolean exception = false;

			// use android hardware decoding was supported from android4.1
			MediaFormat mediaFormat = MediaFormat.createVideoFormat(
					MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080);

			try {
				codec = MediaCodec
						.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
				codec.configure(mediaFormat, surface, null, 0);
				codec.start();
			} catch (Throwable e) {
				// The line number of the top stack frame is logged with the message.
				int lineNumber = 0;
				String errMsg = "";
				if (null != e) {
					StackTraceElement[] stes = e.getStackTrace();
					if (null != stes) {
						if (null != stes[0])
							lineNumber = stes[0].getLineNumber();
					}

					errMsg = e.getMessage();
				}
				Logger.logError("VideoSurfaceView",
						"硬解码初始化或配置时异常，改为软解码，行号 = " + lineNumber
								+ "，Exception = " + errMsg);

				// destroy the decoder
				if (codec != null) {
					// stop can throw when the codec was configured but never started; release runs
					// regardless.
					try {
						codec.stop();
					} catch (Throwable t) {
						// codec was not started
					}
					codec.release();
				}

				// start the software decoding
				frameData = new FrameData();
				renderThread = new RenderThread();
				renderThread.start();
				return;
			}

			ByteBuffer[] inputBuffers = codec.getInputBuffers();
			while (running) {
				try {
					// A timeout of 0 makes this non-blocking; a negative index means no free input
					// slot, and the pass goes on to drain output.
					int readIndex = codec.dequeueInputBuffer(0);
					if (readIndex >= 0) {
						// A 2,097,152-byte (2 MiB) scratch array per free slot; the code reads the
						// length and flow from nLen and netFlow after the native call.
						byte[] h264Data = new byte[2097152];

						Integer nLen = new Integer(0);
						Integer netFlow = new Integer(0);

						// 读取H264数据
						FosSdkJNI.GetRawData2(playHandle, h264Data,
								h264Data.length, nLen, netFlow);
						if (nLen.intValue() > 0) {
							lastFrameTime = new Date().getTime();

							onFrameReceived();

							currFlowValue = netFlow;

							ByteBuffer h264Buffer = inputBuffers[readIndex];
							h264Buffer.clear();
							h264Buffer.put(h264Data, 0, nLen.intValue());
						} else {
							SystemClock.sleep(15);
						}

						// With no data the slot is still queued, with size 0, so it returns to the
						// codec.
						codec.queueInputBuffer(readIndex, 0, nLen, 0, 0);
					}

					// 释放输出缓冲并渲染到surface
					MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
					int outIndex = codec.dequeueOutputBuffer(bufferInfo, 0);
					if (outIndex >= 0) {
						// Passing true renders the decoded picture onto the surface as the buffer
						// is released.
						codec.releaseOutputBuffer(outIndex, true);
					}
				} catch (Throwable e) {
					exception = true;
					int lineNumber = 0;
					String errMsg = "";
					if (null != e) {
						StackTraceElement[] stes = e.getStackTrace();
						if (null != stes) {
							if (null != stes[0])
								lineNumber = stes[0].getLineNumber();
						}

						errMsg = e.getMessage();
					}

					Logger.logError("VideoSurfaceView",
							"硬解码数据播放异常，改为软解码，行号 = " + lineNumber
									+ "，Exception = " + errMsg);
					break;
				}
			}

			try {
				codec.stop();
				codec.release();
			} catch (Throwable e) {
				String errMsg = e != null ? e.getMessage() : "";
				Logger.logError("VideoSurfaceView", "解码器释放时异常，Exception == "
						+ errMsg);
			}

			// Only a failure during decoding, not a normal stop, switches to software drawing
			// after the codec is released.
			if (exception) {
				// 失败则启动软解码
				frameData = new FrameData();
				renderThread = new RenderThread();
				renderThread.start();
			}
		}
	}

	/**
	 * Each pass fetches a decoded frame, locks the canvas, reallocates the bitmap when the frame
	 * size changes, copies the pixels in and draws them scaled to dstRect over black; the canvas
	 * is always unlocked in finally.
	 */
	class RenderThread extends Thread {
		@Override
		public void run() {
			while (running) {
				if (!holder.getSurface().isValid()) {
					Logger.logError("VideoSurfaceView", "surface不可用");

					return;
				}

				try {
					Integer netFlow = null;
					if (playHandle > 0 && frameData != null) {
						netFlow = new Integer(0);
						FosSdkJNI.GetVideoData2(playHandle, frameData, 2,
								netFlow);
					}

					canvas = holder.lockCanvas();
					if (frameData.data != null) {
						lastFrameTime = new Date().getTime();

						pixelBuffer = ByteBuffer.wrap(frameData.data);
						if (pixelBuffer != null && pixelBuffer.capacity() > 0) {
							// ARGB_8888 takes 4 bytes per pixel, so copyPixelsFromBuffer needs the
							// frame array to cover the bitmap: 640x480 needs 1,228,800 bytes.
							if (bitmap == null
									|| bitmap.getWidth() != frameData.picWidth
									|| bitmap.getHeight() != frameData.picHeight) {

								bitmap = createBitmapSafe(frameData.picWidth,
										frameData.picHeight);

								layoutRects(bitmap.getWidth(),
										bitmap.getHeight());

								if (AppState.uiHandler != null
										&& firstFrame) {
									firstFrame = false;
									bitmapInvalid = false;

									handler.post(timeoutChecker);

									AppState.cachedBitmap = bitmap;
									AppState.uiHandler
											.sendEmptyMessage(1120);
								}
							}
						}

						currFlowValue = netFlow;

						// Marks the frame consumed; pixelBuffer still wraps the array, so the copy
						// below works.
						frameData.data = null;
					} else {
						SystemClock.sleep(15);
					}

					// On a pass with no new frame pixelBuffer still wraps the previous array, so
					// the last picture is redrawn; rewind puts the position back to 0 so the same
					// buffer can be copied again.
					if (bitmap != null && !bitmapInvalid) {
						bitmap.copyPixelsFromBuffer(pixelBuffer);
						pixelBuffer.rewind();

						canvas.drawColor(Color.BLACK);
						canvas.drawBitmap(bitmap, srcRect, dstRect, null);
					} else {
						canvas.drawColor(Color.BLACK);
					}
				} catch (Exception e) {
					// Drops the frame holder; since the fetch above needs a non-null frameData,
					// later passes fetch no new frames.
					if (frameData != null) {
						if (frameData.data != null) {
							frameData.data = null;
						}

						frameData = null;
					}

					e.printStackTrace();
				} finally {
					// canvas is null when lockCanvas failed, and only a locked canvas may be
					// posted.
					if (canvas != null) {
						holder.unlockCanvasAndPost(canvas);
					}
				}
			}
		}
	}

	private Handler handler = new Handler();
	/**
	 * Reposts itself every 3000 ms until resetState removes it, and sends 1125 once at least 15000
	 * ms have passed since the last frame: a frame at 10:00:00 and a check at 10:00:15 reports.
	 */
	Runnable timeoutChecker = new Runnable() {
		
		@Override
		public void run() {
			if (lastFrameTime != 0) {
				if (new Date().getTime() - lastFrameTime >= 15000L) {
					AppState.uiHandler
							.sendEmptyMessage(1125);
				}
			}
			handler.postDelayed(timeoutChecker, 3000L);
		}
	};

	public static Lock drawLock = new ReentrantLock();
}
