/*
 * Draws a sliding switch from two bitmaps: a track that setChecked swaps between on and off
 * images, and a knob drawn at the left end, the right end, or under the finger while dragging. On
 * release, the side of the track holding the last touch point sets the new state, and the listener
 * fires only if the state changed. background is assigned only by setChecked, so setChecked must
 * run before the view is measured or drawn.
 */
package com.welrolio.technaxx.userwidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.welrolio.technaxx.R;

public class ToggleButtonView extends View {
	private Bitmap background;
	private Bitmap circleBitmap;
	
	private boolean dragging = false;
	private boolean checked = false; 
	
	private int touchX;
	
	private OnCheckedChangeListener listener;

	public ToggleButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		circleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.switch_circle);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Stops parents such as scroll views from taking over the gesture while the knob is being
		// dragged.
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.dispatchTouchEvent(event);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(background, 0, 0, null);
		
		int x = 0;
		if (dragging) {
			// Centers the knob on the finger and keeps it within the track: with a 100-pixel track
			// and a 40-pixel knob, touchX 90 gives 70, which is clamped to 60.
			x = touchX - circleBitmap.getWidth() / 2;
			if (x < 0) {
				x = 0;
			} else if (x > background.getWidth() - circleBitmap.getWidth()) {
				x = background.getWidth() - circleBitmap.getWidth();
			}
		} else if (checked) {
			x = background.getWidth() - circleBitmap.getWidth();
		}
		canvas.drawBitmap(circleBitmap, x, 0, null);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(background.getWidth(), background.getHeight());
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean c = checked;
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			touchX = (int)event.getX();
			break;
		case MotionEvent.ACTION_DOWN:
			dragging = true;
			touchX = (int)event.getX();
			break;
		case MotionEvent.ACTION_UP:
			// Uses the last DOWN or MOVE position, not the UP event's position; a point in the
			// right half of the track means checked.
			checked = touchX > background.getWidth()/2;
			dragging = false;
			if (c != checked) {
				setChecked(checked);
				listener.onCheckedChanged(this, checked);
			}
			break;
		}
		invalidate();
		return true;
	}
	
	public void setChecked(boolean checked) {
		background = BitmapFactory.decodeResource(getResources(), checked ? R.drawable.switch_on_bg : R.drawable.switch_off_bg);
		this.checked = checked;
	}
	
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		this.listener = listener;
	}
	
	public interface OnCheckedChangeListener {
		public void onCheckedChanged(View view, boolean checked);
	}
	
}
