/*
 * Turns raw touch events into scroll and fling callbacks on a FlingListener. create always returns
 * the touch-based detector, sized by the device's scaled touch slop and minimum fling velocity. A
 * gesture starts on ACTION_DOWN and becomes a drag once it moves at least the slop. From then on
 * each move is reported as a scroll, and on ACTION_UP a fast enough drag is reported as a fling.
 */
package com.welrolio.technaxx.extend;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public abstract class FlingDetector {
	FlingListener listener;

	public interface FlingListener {
		void onFling(float x, float y, float vX, float vY);

		void onScroll(float dX, float dY);
	}

	public static FlingDetector create(Context context, FlingListener listener) {
		FlingDetector d = new TouchFlingDetector(context);
		d.listener = listener;
		return d;
	}

	public abstract boolean onTouchEvent(MotionEvent e);

	private static class TouchFlingDetector extends FlingDetector {

		private VelocityTracker velocityTracker;
		final float minFlingVelocity;
		final float touchSlop;
		private boolean dragging;
		float lastX;
		float lastY;

		public TouchFlingDetector(Context context) {
			final ViewConfiguration pCfg = ViewConfiguration.get(context);
			minFlingVelocity = pCfg.getScaledMinimumFlingVelocity();
			touchSlop = pCfg.getScaledTouchSlop();
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					velocityTracker = VelocityTracker.obtain();
					velocityTracker.addMovement(event);
					lastX = getEventX(event);
					lastY = getEventY(event);
					dragging = false;
					break;
				case MotionEvent.ACTION_CANCEL:
					if (velocityTracker != null) {
						velocityTracker.recycle();
						velocityTracker = null;
					}
					break;
				case MotionEvent.ACTION_UP:
					if (dragging && velocityTracker != null) {
						lastX = getEventX(event);
						lastY = getEventY(event);
						velocityTracker.addMovement(event);
						// An argument of 1000 gives velocities in pixels per second, the same
						// units as the scaled minimum fling velocity compared below.
						velocityTracker.computeCurrentVelocity(1000);
						float vX = velocityTracker.getXVelocity();
						float vY = velocityTracker.getYVelocity();
						if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
							// Velocities are passed negated. For example, a finger moving right at
							// 2000 px/s reaches the listener as vX -2000.
							listener.onFling(lastX, lastY, -vX, -vY);
						}
					}
					if (velocityTracker != null) {
						velocityTracker.recycle();
						velocityTracker = null;
					}
					break;
				case MotionEvent.ACTION_MOVE: {
					float x = getEventX(event);
					float y = getEventY(event);
					// Until dragging starts, lastX and lastY stay at the down point, so the slop
					// is measured from there. For example, with a slop of 8, a move 5 px right
					// gives no scroll, and a later move to 10 px starts the drag and calls
					// onScroll(10, 0). After that the deltas are per step.
					float dX = x - lastX;
					float dY = y - lastY;
					if (!dragging) {
						// Check if we have dragged far enough
						dragging = Math.sqrt(dX * dX + dY * dY) >= touchSlop;
					}
					if (dragging) {
						listener.onScroll(dX, dY);
						lastX = x;
						lastY = y;
						if (velocityTracker != null) {
							velocityTracker.addMovement(event);
						}
					}
				}
				break;
			}
			// Returns true for every action, including the ones it ignores.
			return true;
		}

		float getEventX(MotionEvent event) {
			return event.getX();
		}
		float getEventY(MotionEvent event) {
			return event.getY();
		}
	}

}
