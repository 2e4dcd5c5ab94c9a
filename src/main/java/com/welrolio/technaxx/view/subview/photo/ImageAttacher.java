package com.welrolio.technaxx.view.subview.photo;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.OverScroller;

import com.welrolio.technaxx.extend.FlingDetector;

/**
 * Zoom and pan of a MATRIX-scaled ImageView. The base matrix fits the picture into the view,
 * centred; the user matrix on top of it holds the pinch zoom (1x to 3x, about the fingers), the
 * drag and the fling that FlingDetector reports.
 * The picture never leaves a gap at an edge it could cover. While the picture can still move
 * sideways the pager is kept from taking the drag; at an edge, or at 1x, the drag goes on to it.
 */
public class ImageAttacher implements View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener,
        FlingDetector.FlingListener {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 3f;

    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix userMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    private final float[] values = new float[9];

    private final ScaleGestureDetector scaleDetector;
    private final FlingDetector flingDetector;
    private FlingRunnable flingRunnable;

    private int lastWidth;
    private int lastHeight;
    private boolean pinching;

    public ImageAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        scaleDetector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float scale = getScale();
                        float factor = detector.getScaleFactor();
                        if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                            return false;
                        }
                        // the factor is limited so the total zoom stays within MIN..MAX
                        factor = Math.max(MIN_SCALE / scale, Math.min(factor, MAX_SCALE / scale));
                        userMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                        applyMatrix();
                        return true;
                    }
                });
        flingDetector = FlingDetector.create(imageView.getContext(), this);
        update();
    }

    /** Fits the current drawable into the view again and drops any zoom. */
    public void update() {
        cancelFling();
        userMatrix.reset();
        Drawable d = imageView.getDrawable();
        int viewWidth = viewWidth();
        int viewHeight = viewHeight();
        baseMatrix.reset();
        if (d != null && viewWidth > 0 && viewHeight > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    @Override
    public void onGlobalLayout() {
        // the base matrix depends on the view size, which is first known here
        int width = imageView.getWidth();
        int height = imageView.getHeight();
        if (width != lastWidth || height != lastHeight) {
            lastWidth = width;
            lastHeight = height;
            update();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (imageView.getDrawable() == null) {
            return false;
        }
        int action = event.getActionMasked();
        ViewParent parent = imageView.getParent();
        if (action == MotionEvent.ACTION_DOWN) {
            cancelFling();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        // while two fingers are down the gesture is a pinch, even before the scale detector takes
        // it up: the first finger's move is no drag and the pager must not take it
        pinching = event.getPointerCount() - (action == MotionEvent.ACTION_POINTER_UP ? 1 : 0) > 1;
        scaleDetector.onTouchEvent(event);
        if (action == MotionEvent.ACTION_POINTER_UP) {
            // the drag goes on from the finger that stays down, not from where the pinch began
            int keep = event.getActionIndex() == 0 ? 1 : 0;
            MotionEvent down = MotionEvent.obtain(event.getDownTime(), event.getEventTime(),
                    MotionEvent.ACTION_DOWN, event.getX(keep), event.getY(keep), 0);
            flingDetector.onTouchEvent(down);
            down.recycle();
        } else {
            flingDetector.onTouchEvent(event);
        }
        return true;
    }

    @Override
    public void onScroll(float dX, float dY) {
        if (scaleDetector.isInProgress() || pinching) {
            return;
        }
        userMatrix.postTranslate(dX, dY);
        applyMatrix();
        ViewParent parent = imageView.getParent();
        if (parent == null) {
            return;
        }
        RectF rect = getDisplayRect();
        boolean atLeft = rect.left >= -1;
        boolean atRight = rect.right <= viewWidth() + 1;
        // hand the drag to the pager once the picture cannot move further that way
        if ((atLeft && dX >= 1) || (atRight && dX <= -1) || (atLeft && atRight)) {
            parent.requestDisallowInterceptTouchEvent(false);
        }
    }

    @Override
    public void onFling(float x, float y, float vX, float vY) {
        // FlingDetector reports the velocities negated, as scroll positions move against the finger
        cancelFling();
        flingRunnable = new FlingRunnable();
        if (flingRunnable.start((int) vX, (int) vY)) {
            ViewCompat.postOnAnimation(imageView, flingRunnable);
        }
    }

    private void cancelFling() {
        if (flingRunnable != null) {
            flingRunnable.scroller.forceFinished(true);
            flingRunnable = null;
        }
    }

    private int viewWidth() {
        return imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
    }

    private int viewHeight() {
        return imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
    }

    private float getScale() {
        userMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private RectF getDisplayRect() {
        Drawable d = imageView.getDrawable();
        if (d == null) {
            displayRect.setEmpty();
            return displayRect;
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(userMatrix);
        displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        drawMatrix.mapRect(displayRect);
        return displayRect;
    }

    /** Moves the picture back over any gap it can cover, or centres it where it is smaller. */
    private void checkBounds() {
        RectF rect = getDisplayRect();
        float dx = 0;
        float dy = 0;
        int width = viewWidth();
        int height = viewHeight();
        if (rect.width() <= width) {
            dx = (width - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < width) {
            dx = width - rect.right;
        }
        if (rect.height() <= height) {
            dy = (height - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < height) {
            dy = height - rect.bottom;
        }
        userMatrix.postTranslate(dx, dy);
    }

    private void applyMatrix() {
        checkBounds();
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(userMatrix);
        imageView.setImageMatrix(drawMatrix);
    }

    /** Runs one fling: the scroll position is minus the picture's offset from the view's corner. */
    private class FlingRunnable implements Runnable {
        final OverScroller scroller = new OverScroller(imageView.getContext());
        int currentX;
        int currentY;

        boolean start(int velocityX, int velocityY) {
            RectF rect = getDisplayRect();
            int maxX = Math.max(0, Math.round(rect.width() - viewWidth()));
            int maxY = Math.max(0, Math.round(rect.height() - viewHeight()));
            if (maxX == 0 && maxY == 0) {
                return false;
            }
            currentX = Math.round(-rect.left);
            currentY = Math.round(-rect.top);
            scroller.fling(currentX, currentY, velocityX, velocityY, 0, maxX, 0, maxY);
            return true;
        }

        @Override
        public void run() {
            if (flingRunnable != this || !scroller.computeScrollOffset()) {
                return;
            }
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();
            userMatrix.postTranslate(currentX - x, currentY - y);
            applyMatrix();
            currentX = x;
            currentY = y;
            ViewCompat.postOnAnimation(imageView, this);
        }
    }
}
