/*
 * ZoomImageView that routes each masked touch action to its parent's handlers: the first finger
 * starts a drag, a second starts a pinch, any finger lifting ends the gesture mode, moves pan or
 * scale, and the last finger up settles the image back in bounds.
 */
package com.solvelin.callykj.viewutil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ScaleImageView extends ZoomImageView {

	public ScaleImageView(Context context) {
		super(context);
	}

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScaleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Masking strips the pointer index, so pointer down and up match for any finger.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: // 单指按下
			// initImage runs its setup only once and must precede startDrag, which copies
			// currentMatrix into savedMatrix.
			initImage();
			startDrag(event);
			break;
		case MotionEvent.ACTION_UP: // 最后一个手指抬起
			onTouchUp(event);
			break;
		case MotionEvent.ACTION_POINTER_UP: // 还有手指放在屏幕
			onPointerUp(event);
			break;
		case MotionEvent.ACTION_MOVE: // 移动
			onTouchMove(event);
			break;
		case MotionEvent.ACTION_POINTER_DOWN: // 有多个手指
			onSecondPointerDown(event);
			break;
		}
		return true;
	}

}
