/*
 * Draws one drawable in two layered slots that each drift toward (-40, -40), shrink slightly and
 * fade, so the image seems to keep moving. loadImage has to run first: it builds both slots and
 * starts only slot 0. On every frame, draw checks each slot's elapsed time. A slot still flagged
 * visible past 10500 is flagged hidden, and the other slot restarts with a fresh random animation.
 * draw then invalidates to keep the loop going.
 */
package com.solvelin.callykj.viewutil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class HomepageView extends View {

	/**
	 * Both slots wrap the same Drawable instance; each carries its own AnimationSet.
	 */
	private AnimatedDrawable[] slots = new AnimatedDrawable[2];
	/**
	 * Paint order: true draws slots[0] last, on top.
	 */
	private boolean flipped = false;
	private Context context;

	private int centerX, centerY;

	public HomepageView(Context context) {
		super(context);
		this.context = context;
	}

	public HomepageView(Context context, AttributeSet set) {
		super(context, set);
		this.context = context;
	}

	public HomepageView(Context context, AttributeSet set, int style) {
		super(context, set, style);
		this.context = context;
	}

	private AnimationSet buildAnimationSet() {
		// false lets each child animation keep its own interpolator instead of sharing the set's.
		AnimationSet set = new AnimationSet(false);

		// From 36000 ms the drift takes 27000 and the shrink 9000; the fade-out runs 36000 after a
		// 5500 offset, and the fade-in lasts 3000.
		float duration = 36 * 1000;
		// angle is 0 to 359 and goes to cos/sin as radians, so (offsetX, offsetY) lies on a
		// radius-20 circle. The drift runs from (-40 + offsetX, -40 - offsetY) to (-40, -40).
		int angle = (int) (Math.random() * 4) * 90;
		int angleInQuadrant = (int) (Math.random() * 90);
		angle += angleInQuadrant;
		float radius = 20.0f;
		int offsetX = (int) (radius * Math.cos(angle));

		int offsetY = (int) (radius * Math.sin(angle));
		float toXDelta = -40;
		float toYDelta = -40;
		float fromXDelta = offsetX + toXDelta;
		float fromYDelta = toYDelta - offsetY;

		TranslateAnimation translAnim = new TranslateAnimation(
				Animation.ABSOLUTE, fromXDelta, Animation.ABSOLUTE, toXDelta,
				Animation.ABSOLUTE, fromYDelta, Animation.ABSOLUTE, toYDelta);
		translAnim.setDuration((int) (duration * 0.75));
		translAnim.setFillBefore(true);
		translAnim.setRepeatCount(0);

		float fromScale = 1.0f;
		float toScale = 0.9f;

		// Shrinks from 1.0 to 0.9 around (centerX, centerY), the screen centre that loadImage
		// stores before any set is built.
		ScaleAnimation scaleAnim = new ScaleAnimation(fromScale, toScale,
				fromScale, toScale, Animation.ABSOLUTE, centerX,
				Animation.ABSOLUTE, centerY);
		scaleAnim.setDuration((int) (duration * 0.25));

		scaleAnim.setFillBefore(true);

		// Fade in
		AlphaAnimation alphaAnimIn = new AlphaAnimation(0.0f, 1.0f);
		alphaAnimIn.setDuration(3000);
		alphaAnimIn.setFillAfter(true);
		alphaAnimIn.setRepeatCount(0);

		// Fade out
		AlphaAnimation alphaAnimOut = new AlphaAnimation(1.0f, 0.3f);
		alphaAnimOut.setDuration((long) duration);
		alphaAnimOut.setStartOffset(5500);
		alphaAnimOut.setRepeatCount(0); // Do not repeat tweening

		set.addAnimation(scaleAnim);
		set.addAnimation(translAnim);
		set.addAnimation(alphaAnimIn);
		set.addAnimation(alphaAnimOut);

		set.setFillEnabled(true);
		set.setFillAfter(true);
		// Fixed 10x10 sizes are passed; the ABSOLUTE pivot and deltas above do not depend on them.
		set.initialize(10, 10, 10, 10);

		return set;
	}

	/**
	 * Reads the display size on each call for the scale pivot, then replaces both slots, so
	 * calling it again restarts the cycle from slot 0.
	 */
	public void loadImage(int id) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		centerX = wm.getDefaultDisplay().getWidth() / 2;
		centerY = wm.getDefaultDisplay().getHeight() / 2;

		Drawable bitmap = context.getResources().getDrawable(id);
		// Need to set the bounds of the bitmap to be some values
		bitmap.setBounds(0, 0, bitmap.getIntrinsicWidth(),
				bitmap.getIntrinsicHeight());

		for (int i = 0; i < slots.length; i++) {
			slots[i] = new AnimatedDrawable(bitmap);
			AnimationSet homingAnim = buildAnimationSet();
			slots[i].setAnimationSet(homingAnim);

			// Only slot 0 starts now; slot 1 waits until draw starts it when slot 0 runs past its
			// limit.
			if (i == 0) {
				slots[i].getAnimationSet().startNow();
				slots[i].setAnimating(true);
			}
			if (i == 1) {
				slots[i].setAnimating(false);
			}
		}
		this.invalidate();
	}

	@Override
	public void draw(Canvas canvas) {
		// Nothing is drawn until loadImage has filled both slots.
		if (slots[0] == null || slots[1] == null)
			return;
		for (int i = 0; i < slots.length; i++) {
			// The visible flag makes each handover happen once: the expired slot is flagged
			// hidden, and the other slot gets a new random set and starts, so the two alternate.
			if (slots[i].getElapsedTime() > 10500
					&& slots[i].isVisibleFlag()) {
				slots[i].setVisibleFlag(false);
				if (i == 0) {
					AnimationSet frameAnim = buildAnimationSet();
					slots[1].setAnimationSet(frameAnim);
					slots[1].getAnimationSet().startNow();
					slots[1].setVisibleFlag(true);
					slots[1].setAnimating(true);
					// The freshly started slot 1 is now drawn after slot 0, on top; the branch
					// below does the reverse for slot 0.
					flipped = false;
				} else if (i == 1) {
					AnimationSet frameAnim = buildAnimationSet();
					slots[0].setAnimationSet(frameAnim);
					slots[0].getAnimationSet().startNow();
					slots[0].setVisibleFlag(true);
					slots[0].setAnimating(true);
					flipped = true;
				}
			}
		}

		// draw the image slots
		// flipped means slots[0] is drawn last, on top
		if (flipped) {
			slots[1].draw(canvas);
			slots[0].draw(canvas);
		} else {
			slots[0].draw(canvas);
			slots[1].draw(canvas);
		}
		// Invalidating inside draw requests the next frame at once, so the view redraws
		// continuously.
		invalidate();
	}
}
