/*
 * Grows a view's layout rectangle outward, one frame at a time, until its right edge reaches the
 * right edge of a target rectangle. run() steps each edge outward, clamps every edge to the
 * target, posts the frame as message 0, then sleeps 10 ms. The handler applies each frame with
 * View.layout on the looper of the thread that built the instance.
 */
package com.welrolio.technaxx.extend;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.View;

public class LayoutAnimator implements Runnable {
	
	private int left;
	private int top;
	private int right;
	private int bottom;
	
	private float stepX;
	private float stepY;
	private float ratio;
	
	private View view;
	private Handler handler = new Handler() {
		public void handleMessage(Message message) {
			switch (message.what) {
			case 0:
				Rect frame = (Rect) message.obj;
				view.layout(frame.left, frame.top, frame.right, frame.bottom);
				break;
			default:
				break;
			}
			
		};
	};
	
	private Rect bounds;
	
	public LayoutAnimator(View view, Rect bounds) {
		this.view = view;
		this.bounds = bounds;
		
		this.left = view.getLeft();
		this.top = view.getTop();
		this.right = view.getRight();
		this.bottom = view.getBottom();
		
		// Keeps height growth in proportion to width. A 160x90 view gives a ratio of 0.5625, so
		// stepY is 4.5. The int edges truncate each float step: top 100 becomes 95 and bottom 100
		// becomes 104.
		this.ratio = (float)(bottom - top) / (right - left);
		this.stepX = 8.0f;
		this.stepY = ratio * 8.0f;
	}

	@Override
	public void run() {
		while(right < bounds.right) {
			left -= stepX;
			top -= stepY;
			right += stepX;
			bottom += stepY;
			
			left = Math.max(left, bounds.left);
			top = Math.max(top, bounds.top);
			right = Math.min(right, bounds.right);
			bottom = Math.min(bottom, bounds.bottom);
			
			handler.obtainMessage(0, new Rect(left, top, right, bottom)).sendToTarget();
			try {
				Thread.sleep(10);
			} catch (InterruptedException exception) {
				exception.printStackTrace();
			}
		}
	}
}
