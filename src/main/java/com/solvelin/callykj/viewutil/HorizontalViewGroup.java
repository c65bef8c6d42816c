/*
 * Lays children side by side with childSpace pixels between them and pages between them by
 * scrolling the group's own content; one page step is getWidth() + childSpace. Every move is
 * intercepted. onTouchEvent routes down, move, pointer and up events to handlers that either
 * scroll the group or pass the gesture to the current child when it implements ScrollableChild. On
 * release, fling velocity or the nearest position picks a page. scrollToIndex animates there with
 * the Scroller that computeScroll drives and notifies the listener when the page changes.
 * currentIndex is the page every path shares.
 */
package com.solvelin.callykj.viewutil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

public class HorizontalViewGroup extends ViewGroup {
    /**
     * Obtained on a down event and recycled on up, or earlier when the child takes over; null
     * means velocity is no longer tracked.
     */
    private VelocityTracker velocityTracker;
    private Scroller scroller;
    /**
     * X of the previous event, from which onTouchMove derives each delta.
     */
    private float lastX;
    private float lastY;
    private int childSpace;
    private OnIndexChangeListener listener;

    /**
     * 初始显示第几个View
     */
    private int initialIndex = 0;

    private boolean dragging = false;

    /**
     * 当前View索引
     */
    private int currentIndex;

    public HorizontalViewGroup(Context context) {
        super(context);
        init(context);
    }

    public HorizontalViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HorizontalViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        scroller = new Scroller(context);

        childSpace = 50;

        currentIndex = initialIndex;
    }

    /**
     * 判断在direction方向上是否已越过当前View的位置
     */
    private boolean isAtEdge(int direction) {
        // With index 2, width 1000 and gap 50 the page starts at 2100: direction -1 is true for
        // scrollX below that, +1 for scrollX above it.
        int indexSpaceWidth = getWidth() + childSpace;

        if(direction < 0)
            if(getScrollX() < currentIndex * indexSpaceWidth) return true;

        if(direction > 0)
            if(getScrollX() > indexSpaceWidth * currentIndex) return true;

        return false;

    }

    /* 对齐到最近的View */
    public void snapToCurrent() {
        int indexSpaceWidth = getWidth() + childSpace;

        // Rounds to the nearest page: with step 1050, scrollX 1600 gives (1600 + 525) / 1050 = 2,
        // and 1500 gives 1.
        int nearestIndex = (getScrollX() + indexSpaceWidth/2)/indexSpaceWidth;
        scrollToIndex(nearestIndex);
    }

    public void onTouchDown(MotionEvent event) {
        lastX = event.getX();
        lastY = event.getY();

        // Only a newly obtained tracker records the down event; an existing one keeps its earlier
        // movements.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
            velocityTracker.addMovement(event);
        }

        // A touch stops any running settle animation, so dragging starts from where the content is
        // now.
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }

        // The current child is prepared with initImage and startDrag before any move, whether the
        // group or the child ends up handling the drag.
        if (getCurView() instanceof ScrollableChild) {
            ((ScrollableChild) getCurView()).initImage();
            ((ScrollableChild) getCurView()).startDrag(event);
        }

    }

    public void moveBy(MotionEvent event, int dx) {
        // Deltas outside canScrollBy's bounds are dropped entirely and are not fed to the velocity
        // tracker either.
        if (canScrollBy(dx)){
            if (velocityTracker != null)
                velocityTracker.addMovement(event);
            scrollBy(dx,0);
        }
    }

    public boolean canScrollBy(int dx) {

        // 已在最左侧时不能继续向左移动
        int enterMarginX = 0;
        // Negative deltas are refused once scrollX is 0 or less; the check comes before the move,
        // so one step can still end below 0.
        boolean enterMarginPass = getScrollX() > enterMarginX || dx >= 0;

        // With 3 children, width 1000 and gap 50 the limit is 3 * 1050 + 1000 = 4150; positive
        // deltas stop once scrollX passes it.
        int exitMarginRightX = getChildCount() * (getWidth() + childSpace) + getWidth();
        boolean exitMarginPass = getScrollX() <= exitMarginRightX || dx <= 0;

        return enterMarginPass
                && exitMarginPass;
    }

    /* 平滑移动到某个View */
    public void scrollToIndex(int index) {
        // 有效索引为 0 ~ getChildCount() - 1
        int smoothIndex = Math.max(0, Math.min(index, getChildCount() - 1));
        int indexSpaceWidth = getWidth() + childSpace;

        int startX = indexSpaceWidth*smoothIndex;
        // Already on the target: no animation, no index change and no callback.
        if (getScrollX() != startX) {
            int gap = startX - getScrollX();
            // Duration is twice the distance in ms, so a 1050 px move animates for 2100 ms.
            scroller.startScroll(getScrollX(), 0, gap, 0, Math.abs(gap)*2);
            int prevIndex = currentIndex;
            // currentIndex changes when the scroll starts. The listener gets the new index, and
            // only when the index actually changes.
            currentIndex = smoothIndex;
            invalidate();
            if(listener != null && prevIndex != currentIndex)
                listener.onPositionChanged(currentIndex);
        }
    }

    /**
     * Second-finger events are only forwarded, to a current child that is a ScrollableChild.
     */
    public void onPointerDown(MotionEvent event) {
        if(getCurView() instanceof ScrollableChild){
            ((ScrollableChild) getCurView()).onSecondPointerDown(event);
        }
    }

    public void onPointerUp(MotionEvent event) {

        if(getCurView() instanceof ScrollableChild){
            ((ScrollableChild) getCurView()).onPointerUp(event);
        }
    }

    public void computeScroll() {
        // The framework calls this while drawing; each step applies the Scroller position and
        // requests another frame until the animation ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    public void onTouchMove(MotionEvent event) {
        float currentX = event.getX();
        // dx is the finger's movement since the last event; the content scrolls by -dx so it
        // follows the finger.
        int dx = (int) (currentX - lastX);

        final View curView = getCurView();
        // When the current view is not a ScrollableChild, a move only updates lastX and the group
        // does not scroll.
        if(curView instanceof ScrollableChild) {
            ScrollableChild child = (ScrollableChild) curView;
            if(event.getPointerCount() < 2) {
                // 子View已无法继续水平滚动
                if (!child.canMove(dx)) {
                    // The child cannot move, so if the group is past the current page on the side
                    // the finger is moving toward, the group scrolls back toward that page.
                    // Otherwise velocity tracking stops and the move goes to the child.
                    if ((isAtEdge(-1) && dx < 0) || (isAtEdge(1) && dx > 0)) {
                        moveBy(event, - dx);
                    } else {
                        // 结束本控件的滚动，交给子View处理
                        if (velocityTracker != null) {
                            velocityTracker.recycle();
                            velocityTracker = null;
                        }
                        child.onTouchMove(event);
                    }
                } else {
                    // When child.canMove(dx) is true, the group itself scrolls by -dx; a zero
                    // delta is skipped.
                    if(dx != 0) moveBy(event, -dx);
                }

            } else {
                // 多指操作过程中，禁用本控件的滚动
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                child.onTouchMove(event);
            }
        }


        // Updated on every move, even ones handed to the child or refused, so the next delta stays
        // incremental.
        lastX = currentX;

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    public void onTouchUp(MotionEvent event) {
        final View curView = getCurView();
        if(curView instanceof ScrollableChild) {
            ((ScrollableChild) curView).onTouchUp(event);
        }
        float velocity = 0;

        int indexSpaceWidth = getWidth() + childSpace;

        if (velocityTracker != null) {
            velocityTracker.addMovement(event);
            // Units of 100 give pixels per 100 ms; 40 means more than 40 px per 100 ms, or 400 px
            // per second.
            velocityTracker.computeCurrentVelocity(100);
            velocity = velocityTracker.getXVelocity();
        }

        // A fast rightward fling goes back a page only if the content sits left of the current
        // page start; a fast leftward fling goes forward only if it sits right of it. Otherwise
        // the nearest page wins, and once the tracker has been recycled the velocity of 0 always
        // snaps.
        if (velocity > 40 && currentIndex > 0 && getScrollX() < indexSpaceWidth*currentIndex) {
            scrollToIndex(currentIndex - 1);
        } else if (velocity < -40 && currentIndex < getChildCount() - 1 && getScrollX() > indexSpaceWidth*(currentIndex)) {
            scrollToIndex(currentIndex + 1);
        } else {
            snapToCurrent();
        }
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    public View getCurView() {
        // getChildAt returns null for an index out of range, such as with no children; the
        // instanceof checks then fail.
        return getChildAt(currentIndex);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;
        boolean intercept = false;
        final float x = ev.getX();

        switch (action) {
            // Down is not intercepted, so it still reaches the children, but it primes lastX and
            // the tracker here. The first move is intercepted, the child gets a cancel, and the
            // rest of the gesture comes to onTouchEvent.
            case MotionEvent.ACTION_DOWN:
                lastX = x;

                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(ev);
                }
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                intercept = false;
                break;
            case MotionEvent.ACTION_MOVE:
                intercept = true;
            break;
            default:
                intercept = super.onInterceptTouchEvent(ev);
                break;
        }
        return intercept;
    }



    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed left to right from the left padding, childSpace apart; a 1000 px
        // first child puts the second at padding + 1050.
        int left = getPaddingLeft();
        int childWidth;
        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            childWidth = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            getChildAt(i).layout(left, 0, left + childWidth, height);
            left += (childSpace + childWidth);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            // Each child gets the group's own specs, so it can be as wide as the group.
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
        // The scroll is reset to the current page on every measure; this position includes the
        // left padding.
        int scrollX = getPaddingLeft() + (width + childSpace) * currentIndex;
        scrollTo(scrollX, 0);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action){
            //主点ACTION_DOWN
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;
            //副点ACTION_POINTER_DOWN
            case MotionEvent.ACTION_POINTER_DOWN:
                onPointerDown(event);
                break;
            //副点ACTION_POINTER_UP
            case MotionEvent.ACTION_POINTER_UP:
                onPointerUp(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;
            //主点ACTION_UP
            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                break;
        }
        // Always consumes the event, so the rest of the gesture keeps arriving here.
        return true;
    }

    /**
     * Used by the next layout and page calculation; the current scroll position is not moved.
     */
    public void setChildSpace(int childSpace) {
        this.childSpace = childSpace;
    }

    /**
     * Jumps without animation and without notifying the listener. The index is not clamped, so a
     * value outside the child range leaves getCurView returning null.
     */
    public void setCurrView(int index) {
        this.currentIndex = index;
        scrollTo(this.currentIndex * (getWidth() + childSpace), getScrollY());
        invalidate();
    }

    /**
     * Called only from scrollToIndex, and only when the target page differs from the previous one.
     */
    public void setOnCurrentViewChangeListener(OnIndexChangeListener l) {
        this.listener = l;
    }

}
