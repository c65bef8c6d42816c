/*
 * Horizontal pager that lays out its children side by side as equal cards, scrolls them by touch,
 * snaps to whole pages and tilts each card around the Y axis with a Camera according to its
 * distance from screen centre. Card width is screen width minus a size-dependent padding on each
 * side, and card height is 1.5 times that. onTouchEvent feeds down, move and up into touchMode: a
 * drag scrolls with scrollBy, release picks the previous, next or nearest page through the
 * Scroller that computeScroll advances, and a tap calls the click listener with the current child.
 */
package com.solvelin.callykj.viewutil;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;
import android.widget.Scroller;

public class PortraitViewGroup extends ViewGroup {
	private int viewHeight, itemWidth;
	private int childSpace;
	// 0 = idle, 1 = dragging, 2 = tap
	private int touchMode;
	private float lastX;

	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int startIndex = 0;
	private int currentIndex;
	private Camera camera;

	private int winWidth;
	private int winHeight;
	private int padding = 50;
	private OnClickListener onClickListener;

	public PortraitViewGroup(Context context) {
		super(context);
		init(context);
	}

	public PortraitViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PortraitViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Child centre in on-screen x, since the child's left is in content coordinates and the scroll
	 * offset is subtracted.
	 */
	private int getViewCenterX(View view) {
		return view.getLeft() + view.getWidth() / 2 - getScrollX();
	}

	private void init(Context context) {
		scroller = new Scroller(context);
		childSpace = 5;
		currentIndex = startIndex;
		// Needed so the framework calls getChildStaticTransformation for each child when drawing
		// it.
		setStaticTransformationsEnabled(true);
		camera = new Camera();
		winWidth = context.getResources().getDisplayMetrics().widthPixels;
		winHeight = context.getResources().getDisplayMetrics().heightPixels;
		// For a 720 px wide screen the padding is 100, so each card is 520 wide and 780 tall.
		if (winWidth < 480) {
			padding = 20;
		} else if (winWidth >= 480 && winWidth < 720) {
			padding = 50;
		} else if (winWidth >= 720) {
			padding = 100;
		}

		itemWidth = winWidth - padding * 2;
		viewHeight = itemWidth * 3 / 2;
		Log.e("init", "mWinWidth = " + winWidth + ", mViewHeight = "
				+ viewHeight);
	}

	/**
	 * Moves the camera 10 along z and rotates by the angle reduced by 10 toward zero, so angles
	 * within ±10 get no rotation; positive angles pivot on the right edge and negative ones on the
	 * left, both at mid-height.
	 */
	private void applyRotation(View v, Transformation t, float degrees) {

		camera.save();
		Matrix matrix = t.getMatrix();
		final int width = v.getWidth();
		final int height = v.getHeight();
		camera.translate(0, 0, 10);
		if (degrees > 10.0) {
			camera.rotateY(degrees - 10);
		} else if (degrees < -10) {
			camera.rotateY(degrees + 10);
		}
		// Writes straight into the transformation's matrix; save and restore leave the camera
		// unchanged for the next child.
		camera.getMatrix(matrix);
		camera.restore();
		if (degrees > 10) {
			matrix.preTranslate(-width, -height / 2);
			matrix.postTranslate(width, height / 2);

		} else if (degrees < -10) {
			matrix.preTranslate(0.0f, -height / 2);
			matrix.postTranslate(0.0f, height / 2);
		} else {
			// 旋转的过程中，使得翻转的屏幕看起来在同一水平线上不会滚动
			matrix.preTranslate(-width / 2, -height / 2);
			matrix.postTranslate(width / 2, height / 2);
		}
	}

	/**
	 * Uses the screen width, not the view width, so for 720 px it is 100 + 260 = 360.
	 */
	private int getCurrentCenter() {
		// center of a child laid out after the side padding
		return padding + (winWidth - padding * 2) / 2;
	}

	/**
	 * Rounds to the nearest page: with distance 525, scrollX 300 gives (300 + 262) / 525 = 1 and
	 * scrollX 200 gives 0.
	 */
	public void snapToPage() {
		int distance = itemWidth + childSpace;
		scrollToPage((getScrollX() + distance / 2) / distance);
	}

	/**
	 * 是否可拖动
	 * */
	public boolean canScroll(int moveDistance) {
		// Positive moveDistance scrolls content forward; backward moves are refused at scroll 0
		// and forward ones past the total width of all cards.
		if (getScrollX() <= 0 && moveDistance < 0) {
			return false;
		}
		if (getScrollX() > getChildCount() * (itemWidth + childSpace)
				&& moveDistance > 0) {
			return false;
		}
		return true;
	}

	@Override
	public void addView(View child) {
		super.addView(child);

	}

	public void scrollToPage(int whichScreen) {
		// The page is clamped to the valid range, and the scroll lasts 2 ms per pixel, so 525 px
		// takes 1050 ms; currentIndex changes only when a scroll actually starts.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		final int delta = whichScreen * (itemWidth + childSpace) - getScrollX();
		if (getScrollX() != whichScreen * (itemWidth + childSpace)) {
			scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
			currentIndex = whichScreen;
			invalidate(); // Redraw the layout
		}
	}

	/**
	 * Only a newly obtained tracker records the down event; aborting the Scroller lets a finger
	 * stop a running snap.
	 */
	public void onTouchDown(MotionEvent ev) {
		float x = ev.getX();
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
			velocityTracker.addMovement(ev);
		}
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
		}
		lastX = x;
		// A touch counts as a tap until a move exceeds 10 px.
		touchMode = 2;
	}

	public void onTouchMove(MotionEvent ev) {
		float x = ev.getX();
		int deltaX = (int) (lastX - x);
		// lastX advances only when the content scrolls, so small moves add up until they pass 10
		// px.
		if (Math.abs(deltaX) > 10) {
			touchMode = 1;
			if (canScroll(deltaX)) {
				lastX = x;
				if (velocityTracker != null) {
					velocityTracker.addMovement(ev);
				}
				scrollBy(deltaX, 0);
			}
		} else {
			// Once dragging, small moves no longer turn the gesture back into a tap.
			if (touchMode != 1) {
				touchMode = 2;
			}
		}
	}

	public void onTouchUp(MotionEvent ev) {
		// Velocity is in px per second; a positive value means the finger moved right, which goes
		// to the previous page.
		if (touchMode == 1) {
			int velocityX = 0;
			if (velocityTracker != null) {
				velocityTracker.addMovement(ev);
				velocityTracker.computeCurrentVelocity(1000);
				velocityX = (int) velocityTracker.getXVelocity();
			}
			// 快速向右滑动
			if (velocityX > 600) {
				if (currentIndex > 0) {
					scrollToPage(currentIndex - 1);
				} else {
					snapToPage();
				}
			}
			// 快速向左滑动
			else if (velocityX < -600) {
				if (currentIndex < getChildCount() - 1) {
					scrollToPage(currentIndex + 1);
				} else {
					snapToPage();
				}
			}
			// 中间位置
			else {
				snapToPage();
			}

			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
		} else if (touchMode == 2) {
			if (onClickListener != null) {
				onClickListener.onClick(getChildAt(currentIndex));
			}
		}
	}

	@Override
	public void computeScroll() {
		// Called during drawing; re-posting an invalidate keeps frames coming until the Scroller
		// finishes.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {

		child.invalidate();

		final int childCenter = getViewCenterX(child);
		final int currentCenter = getCurrentCenter();
		final int rotationAngle = 60;

		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);

		if (childCenter == currentCenter) {
			applyRotation(child, t, 0);
		} else {
			// One card width of offset maps to 60 degrees: a child 260 px right of centre with
			// itemWidth 520 gets -30, then clamped to ±60.
			int rotate = (int) (((float) (currentCenter - childCenter) / itemWidth) * rotationAngle);
			int degrees = Math.abs(rotate) > rotationAngle ? (rotate <= 0 ? -rotationAngle
					: rotationAngle)
					: rotate;
			applyRotation(child, t, degrees);
		}

		// Returning true makes the framework apply t when drawing the child.
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = getChildCount();
		// Cards start after the side padding and step by itemWidth + childSpace; each is centred
		// vertically, so 780 tall in 1280 gives top 250.
		int left = getPaddingLeft() + padding;
		for (int i = 0; i < childCount; i++) {
			View childView = getChildAt(i);
			int top = (b - t - viewHeight) / 2;
			childView.layout(left, top, left + itemWidth, top + viewHeight);
			left = left + itemWidth + childSpace;
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			// Children are forced to the exact card size, whatever their own layout params.
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY));
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			onTouchDown(event);
		} else if (action == MotionEvent.ACTION_MOVE) {
			onTouchMove(event);
		} else if (action == MotionEvent.ACTION_UP) {
			onTouchUp(event);
		}
		// Consuming every event keeps move and up events coming to this view.
		return true;
	}

	public void setChildSpace(int space) {
		this.childSpace = space;
	}

	public void setViewGroupOnClickListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

}
