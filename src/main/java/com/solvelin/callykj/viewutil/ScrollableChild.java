/*
 * Contract between HorizontalViewGroup and its page views. The pager forwards each phase of a
 * touch: first down, second finger down, pointer up, move and final up. It calls canMove with the
 * horizontal delta to decide whether the page or the pager takes the drag.
 */
package com.solvelin.callykj.viewutil;

import android.view.MotionEvent;

/**
 * A page of HorizontalViewGroup that takes part in its gestures: the pager hands it the touches
 * and asks it whether the pager may move.
 */
public interface ScrollableChild {
	void initImage();

	void startDrag(MotionEvent event);

	void onSecondPointerDown(MotionEvent event);

	void onPointerUp(MotionEvent event);

	void onTouchMove(MotionEvent event);

	void onTouchUp(MotionEvent event);

	/**
	 * True when the child can pan no further by deltaX, so the pager may move instead.
	 */
	boolean canMove(int deltaX);
}
