package com.welrolio.technaxx.extend;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.welrolio.technaxx.AppState;

/**
 * The frame around the live video. Once zooming is allowed (from the first frame until the video
 * closes or fails), two fingers zoom the video view about their midpoint, up to MAX_SCALE times
 * its normal size, and one finger drags the zoomed video; it can't be dragged so far that a gap
 * opens at an edge. A surface can't be scaled by a view transform, so the video view is laid out
 * at the zoomed bounds instead. Pinched below its normal size it grows back with LayoutAnimator
 * when the fingers lift. After each zoom or drag the live screen gets 1703, which shows the
 * controls again. Turning zooming off puts the video back at its normal bounds.
 */
public class LiveVideoFrame extends FrameLayout {

    private static final float MAX_SCALE = 4f;
    private static final float MIN_PINCH_SCALE = 0.5f;

    private boolean allowScale = false;
    /** The video view's bounds as the normal layout places it. */
    private final Rect homeRect = new Rect();
    /** The zoomed bounds, or null while the video has its normal bounds. */
    private Rect zoomRect = null;

    private final ScaleGestureDetector scaleDetector;
    private final int touchSlop;
    private float lastX;
    private float lastY;
    private float downX;
    private float downY;
    private boolean gestured = false;

    private final Runnable relayout = new Runnable() {
        @Override
        public void run() {
            requestLayout();
        }
    };

    public LiveVideoFrame(Context context) {
        this(context, null);
    }

    public LiveVideoFrame(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveVideoFrame(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setAllowScaleOperate(boolean allow) {
        this.allowScale = allow;
        if (!allow && zoomRect != null) {
            zoomRect = null;
            requestLayout();
        }
    }

    /** The video view: the first VideoSurfaceView child, else the first child. */
    private View videoView() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof VideoSurfaceView) {
                return getChildAt(i);
            }
        }
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View video = videoView();
        if (video == null) {
            return;
        }
        homeRect.set(video.getLeft(), video.getTop(), video.getRight(), video.getBottom());
        if (zoomRect != null) {
            video.layout(zoomRect.left, zoomRect.top, zoomRect.right, zoomRect.bottom);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // a new size (e.g. after rotation) starts unzoomed
        zoomRect = null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!allowScale) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(ev);
                scaleDetector.onTouchEvent(ev);
                return false;
            case MotionEvent.ACTION_POINTER_DOWN:
                // a second finger starts a pinch, even over a child that took the first one
                scaleDetector.onTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                // a drag over a child takes the touch once the video is zoomed
                return zoomRect != null && (Math.abs(ev.getX() - downX) > touchSlop
                        || Math.abs(ev.getY() - downY) > touchSlop);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!allowScale || videoView() == null) {
            return super.onTouchEvent(ev);
        }
        scaleDetector.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(ev);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                gestured = true;
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                // the drag goes on from the finger that stays down
                int keep = ev.getActionIndex() == 0 ? 1 : 0;
                lastX = ev.getX(keep);
                lastY = ev.getY(keep);
                break;
            }
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress() && ev.getPointerCount() == 1 && zoomRect != null) {
                    float dx = ev.getX() - lastX;
                    float dy = ev.getY() - lastY;
                    if (gestured || Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop) {
                        gestured = true;
                        moveBy(Math.round(dx), Math.round(dy));
                        lastX = ev.getX();
                        lastY = ev.getY();
                    }
                } else {
                    lastX = ev.getX();
                    lastY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endGesture();
                break;
            default:
                break;
        }
        return true;
    }

    private void startGesture(MotionEvent ev) {
        downX = lastX = ev.getX();
        downY = lastY = ev.getY();
        gestured = false;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        View video = videoView();
        if (video == null || homeRect.width() <= 0 || Float.isNaN(factor) || Float.isInfinite(factor)) {
            return;
        }
        gestured = true;
        Rect current = zoomRect != null ? zoomRect : new Rect(homeRect);
        float scale = current.width() / (float) homeRect.width();
        float target = Math.max(MIN_PINCH_SCALE, Math.min(scale * factor, MAX_SCALE));
        factor = target / scale;
        Rect next = new Rect(
                Math.round(focusX - (focusX - current.left) * factor),
                Math.round(focusY - (focusY - current.top) * factor),
                Math.round(focusX + (current.right - focusX) * factor),
                Math.round(focusY + (current.bottom - focusY) * factor));
        zoomRect = next;
        keepCovered();
        video.layout(zoomRect.left, zoomRect.top, zoomRect.right, zoomRect.bottom);
    }

    private void moveBy(int dx, int dy) {
        View video = videoView();
        if (video == null || zoomRect == null) {
            return;
        }
        zoomRect.offset(dx, dy);
        keepCovered();
        video.layout(zoomRect.left, zoomRect.top, zoomRect.right, zoomRect.bottom);
    }

    /** Moves a video larger than its normal bounds back over any gap at an edge of them. */
    private void keepCovered() {
        Rect r = zoomRect;
        if (r.width() >= homeRect.width()) {
            if (r.left > homeRect.left) {
                r.offset(homeRect.left - r.left, 0);
            } else if (r.right < homeRect.right) {
                r.offset(homeRect.right - r.right, 0);
            }
        }
        if (r.height() >= homeRect.height()) {
            if (r.top > homeRect.top) {
                r.offset(0, homeRect.top - r.top);
            } else if (r.bottom < homeRect.bottom) {
                r.offset(0, homeRect.bottom - r.bottom);
            }
        }
    }

    private void endGesture() {
        View video = videoView();
        if (zoomRect != null && video != null && zoomRect.width() <= homeRect.width()) {
            if (zoomRect.width() < homeRect.width()) {
                // grows back to the normal bounds in 8 px steps every 10 ms, then a layout pass
                // settles it exactly
                int steps = (homeRect.right - zoomRect.right) / 8 + 1;
                new Thread(new LayoutAnimator(video, new Rect(homeRect))).start();
                removeCallbacks(relayout);
                postDelayed(relayout, steps * 10L + 100L);
            } else {
                requestLayout();
            }
            zoomRect = null;
        }
        if (gestured && AppState.uiHandler != null) {
            AppState.uiHandler.sendEmptyMessage(1703);
        }
        gestured = false;
    }
}
