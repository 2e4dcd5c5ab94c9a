/*
 * Drags, Scroller frames and setCurrentItem all change the wheel through turnBy or changeCurrent,
 * which keep currentItem and the sub-item offset in step and tell the listeners of each index
 * change. A fling, a tap or a settle runs a Scroller that starts at y 0; computeScroll hands each
 * frame's change in y to turnBy and calls settle when the scroller finishes. onMeasure asks for
 * VISIBLE_ITEMS rows and the longest item's width, onSizeChanged splits the height it is given
 * into rows, and onDraw paints the rows around the band from currentItem and offset.
 */
package com.welrolio.technaxx.userwidget.pickview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel picker. It shows VISIBLE_ITEMS items of its adapter with the current one in the
 * middle band, turns with a drag, keeps turning after a fling and always settles with an item in
 * the band. A tap above or below the band turns the wheel to the tapped item. It stops at the
 * first and last item.
 */
public class WheelView extends View {

    /**
     * Sets the measured height (five item heights) and the extent that onDraw fades and draws
     * over.
     */
    private static final int VISIBLE_ITEMS = 5;
    /**
     * Duration in ms of the scroll that a tap or a settle starts.
     */
    private static final int SETTLE_DURATION = 300;
    private static final int CENTER_COLOR = 0xFF333333;
    private static final int ITEM_COLOR = 0xFF999999;
    private static final int LINE_COLOR = 0xFFCCCCCC;

    private NumericWheelAdapter adapter;
    private int currentItem = 0;
    private String label = "";
    private boolean cyclic = false;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    /**
     * itemPaint is used for items outside the band, and the bold centerPaint for the item within
     * half a row of the centre; onDraw changes the alpha of both.
     */
    private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    /**
     * Starts at twice the text size and is replaced by onSizeChanged once the view gets a height.
     */
    private int itemHeight;
    /**
     * Upper bound on the text size when onSizeChanged shrinks the rows.
     */
    private final float defaultTextSize;

    /** How far the items are drawn below their rest position, in px; kept within half an item. */
    private float offset = 0;
    /**
     * The previous touch y; each move turns the wheel by the difference from it.
     */
    private float lastY;
    /**
     * Where the touch went down, used for the slop test and for nothing else.
     */
    private float downY;
    private boolean dragging;
    private final int touchSlop;
    private final int minFlingVelocity;
    /**
     * Obtained on the first event of a touch and recycled on ACTION_UP or ACTION_CANCEL.
     */
    private VelocityTracker velocityTracker;
    private final Scroller scroller;
    /**
     * computeScroll acts only while this is true; a touch down and setCurrentItem clear it.
     */
    private boolean animating = false;
    /**
     * The scroller y already passed to turnBy; it is reset to 0 before each scroll because every
     * scroll starts at y 0.
     */
    private int lastScrollerY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
                getResources().getDisplayMetrics());
        itemPaint.setTextSize(textSize);
        itemPaint.setColor(ITEM_COLOR);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setTextSize(textSize);
        centerPaint.setColor(CENTER_COLOR);
        centerPaint.setTypeface(Typeface.DEFAULT_BOLD);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(LINE_COLOR);
        linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
        defaultTextSize = textSize;
        // At 20 sp this makes each row twice the text height until layout sets it from the real
        // height.
        itemHeight = (int) (textSize * 2);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
        scroller = new Scroller(context);
    }

    /** Sets the items. The current index is kept, or moved to the last item if it is now past it. */
    public void setAdapter(NumericWheelAdapter adapter) {
        this.adapter = adapter;
        int count = getItemsCount();
        // With 30 as the current index and a new adapter of 24 items, the index becomes 23 and the
        // offset is cleared; a smaller index stays as it is.
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
            offset = 0;
        }
        requestLayout();
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label == null ? "" : label;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    /** The index of the item in the middle band. */
    public int getCurrentItem() {
        return currentItem;
    }

    /** Moves to the index at once, stopping any turning, and tells the listeners if it changed. */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // Out-of-range indexes are clamped: 50 with 25 items gives 24, and -3 gives 0.
        index = Math.max(0, Math.min(index, count - 1));
        // Stopping the scroller keeps computeScroll from turning the wheel away from the new
        // index.
        scroller.forceFinished(true);
        animating = false;
        offset = 0;
        changeCurrent(index);
        invalidate();
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private void changeCurrent(int index) {
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        // a copy, as a listener may add listeners or change this wheel again
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    /**
     * Turns the wheel by delta px (positive = downwards, towards lower indexes). Whenever the
     * items have moved more than half an item, the nearest one becomes current.
     */
    private void turnBy(float delta) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // With itemHeight 40, currentItem 5 and delta 65, the offset becomes 65 and the shift is
        // round(1.625) = 2, so index 3 is current and the offset is 65 - 80 = -15.
        offset += delta;
        int shift = Math.round(offset / itemHeight);
        int index = currentItem - shift;
        // Clamped at an end, the shift is cut to what is left; from item 1 with delta 100, the
        // shift becomes 1, the index 0 and the offset 60, which the next check clears.
        if (index < 0) {
            shift = currentItem;
            index = 0;
        } else if (index >= count) {
            shift = currentItem - (count - 1);
            index = count - 1;
        }
        offset -= shift * itemHeight;
        // Past the first or last item nothing may be drawn beyond it, so the leftover offset is
        // dropped there.
        if ((index == 0 && offset > 0) || (index == count - 1 && offset < 0)) {
            offset = 0;
        }
        changeCurrent(index);
        invalidate();
    }

    private void startScroll(int distance) {
        lastScrollerY = 0;
        scroller.startScroll(0, 0, 0, distance, SETTLE_DURATION);
        animating = true;
        invalidate();
    }

    /** Brings the current item exactly into the band. */
    private void settle() {
        if (Math.abs(offset) >= 1) {
            // The scroll moves the offset to 0: an offset of -15 starts a 15 px downward scroll. A
            // remainder under 1 px is snapped at once.
            startScroll(Math.round(-offset));
        } else {
            offset = 0;
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        if (!animating) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            // Only the change since the last frame is applied, because the Scroller reports an
            // absolute position.
            int delta = y - lastScrollerY;
            lastScrollerY = y;
            int before = currentItem;
            float beforeOffset = offset;
            turnBy(delta);
            // the wheel stops turning at its first or last item
            if (delta != 0 && before == currentItem && offset == 0 && beforeOffset == 0) {
                scroller.forceFinished(true);
            }
            // Asks for another frame, which calls computeScroll again until the scroller finishes.
            postInvalidate();
        } else {
            animating = false;
            // A fling ends at any y, so settle aligns what is left of the row; after a settle
            // scroll the offset is already 0.
            settle();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A finger on a turning wheel stops it where it is.
                scroller.forceFinished(true);
                animating = false;
                lastY = y;
                downY = y;
                dragging = false;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The touch must move past the slop first, so a tap does not turn the wheel.
                if (!dragging && Math.abs(y - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    turnBy(y - lastY);
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // The velocity is in px per second; positive means the finger moved down.
                    velocityTracker.computeCurrentVelocity(1000);
                    int velocity = (int) velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        lastScrollerY = 0;
                        // The wide bounds never stop the fling; computeScroll ends it at the first
                        // or last item instead.
                        scroller.fling(0, 0, 0, velocity, 0, 0, -100000, 100000);
                        animating = true;
                        invalidate();
                    } else {
                        settle();
                    }
                } else {
                    // a tap turns the tapped item into the band
                    int items = Math.round((y - getHeight() / 2f) / itemHeight);
                    if (items != 0) {
                        startScroll(-items * itemHeight);
                    } else {
                        settle();
                    }
                }
                releaseTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled touch gets no fling, only alignment.
                settle();
                releaseTracker();
                break;
            default:
                break;
        }
        return true;
    }

    private void releaseTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is the longest item text plus one item height of margin plus padding.
        int textWidth = adapter == null ? 0 : (int) Math.ceil(centerPaint.measureText(adapter.getLongestItem()));
        int wantedWidth = textWidth + itemHeight + getPaddingLeft() + getPaddingRight();
        int wantedHeight = VISIBLE_ITEMS * itemHeight + getPaddingTop() + getPaddingBottom();
        // resolveSize honours an exact or at-most size from the parent over these wanted sizes.
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // the items share the height the layout gives; the text shrinks if they get too low
        int contentHeight = h - getPaddingTop() - getPaddingBottom();
        if (contentHeight > 0) {
            // With a height of 250 and no padding, each row gets 50 px and the text at most 30 px,
            // still capped at the 20 sp default.
            itemHeight = Math.max(1, contentHeight / VISIBLE_ITEMS);
            float textSize = Math.min(defaultTextSize, itemHeight * 0.6f);
            itemPaint.setTextSize(textSize);
            centerPaint.setTextSize(textSize);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        float centerX = (getPaddingLeft() + getWidth() - getPaddingRight()) / 2f;
        float centerY = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2f;
        float bandTop = centerY - itemHeight / 2f;
        float bandBottom = centerY + itemHeight / 2f;
        canvas.drawLine(getPaddingLeft(), bandTop, getWidth() - getPaddingRight(), bandTop, linePaint);
        canvas.drawLine(getPaddingLeft(), bandBottom, getWidth() - getPaddingRight(), bandBottom, linePaint);
        if (count == 0) {
            return;
        }
        Paint.FontMetrics fm = itemPaint.getFontMetrics();
        // Moves the baseline so the text is centred vertically on the item's y.
        float baselineShift = -(fm.ascent + fm.descent) / 2f;
        // Goes three items to each side of the current one, one more than the visible two, so an
        // item sliding in at an edge is drawn while the offset is non-zero.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= count) {
                continue;
            }
            // The offset moves every row together; a positive offset shows them lower.
            float y = centerY + i * itemHeight + offset;
            float distance = Math.abs(y - centerY) / itemHeight;
            // Rows more than three items from the centre are off the view and skipped.
            if (distance > VISIBLE_ITEMS / 2f + 0.5f) {
                continue;
            }
            // The alpha is 255 at the centre and 1 - 2 / 3.5 ≈ 0.43, or 109, two rows away; the
            // 0.2 floor (51) applies only beyond 2.8 rows.
            Paint paint = distance < 0.5f ? centerPaint : itemPaint;
            // items fade towards the top and bottom edges
            paint.setAlpha((int) (255 * Math.max(0.2f, 1f - distance / (VISIBLE_ITEMS / 2f + 1f))));
            canvas.drawText(adapter.getItem(index), centerX, y + baselineShift, paint);
        }
        centerPaint.setAlpha(255);
    }
}
