/*
 * Wraps another drawable and, only while the animating flag is on, draws it through the matrices
 * of every animation in an AnimationSet, each sampled at the current animation time. The first
 * alpha animation that is still running also sets the wrapped drawable's alpha. Size, opacity,
 * alpha and color filter calls pass straight to the wrapped drawable, with fallbacks when it is
 * null. visibleFlag is only stored and read back here.
 */
package com.solvelin.callykj.viewutil;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

public class AnimatedDrawable extends Drawable {

	private boolean visibleFlag = true;

	private boolean animating = false;

	private Drawable drawable;

	private AnimationSet animationSet;

	private Transformation transformation;

	public AnimationSet getAnimationSet() {
		return animationSet;
	}

	public void setAnimationSet(AnimationSet animationSet) {
		this.animationSet = animationSet;
		// The Transformation is created only here, so draw can use it safely whenever an animation
		// set was given through this setter.
		this.transformation = new Transformation();
	}

	public void setVisibleFlag(boolean visibleFlag) {
		this.visibleFlag = visibleFlag;
	}

	public long getElapsedTime() {
		return AnimationUtils.currentAnimationTimeMillis()
				- animationSet.getStartTime();
	}

	public void setAnimating(boolean animating) {
		this.animating = animating;
	}

	public boolean isVisibleFlag() {
		return visibleFlag;
	}

	public AnimatedDrawable(Drawable drawable) {
		this.drawable = drawable;
	}

	@Override
	public void draw(Canvas canvas) {

		// Nothing is drawn until setAnimating(true) has been called, even if an animation set is
		// present.
		if (drawable == null || !animating) {
			return;
		}

		// Saving first keeps the concatenated animation matrices from leaking into later drawing
		// on the same canvas; restoreToCount undoes them all at once.
		int sc = canvas.save();

		if (animationSet != null) {
			boolean anims = false;
			// Each matrix is multiplied onto the canvas in list order, so the animations compose
			// rather than replace each other.
			for (Animation animation : animationSet.getAnimations()) {
				transformation.clear();
				animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(),
						transformation);
				canvas.concat(transformation.getMatrix());
				// The anims flag limits alpha to the first alpha animation that has not ended; its
				// 0..1 alpha is scaled to 0..255, so 0.5 gives 127.
				if (animation instanceof AlphaAnimation && !anims && !animation.hasEnded()) {
					drawable.setAlpha((int) (255 * transformation.getAlpha()));
					anims = true;
				}
			}
		}

		drawable.draw(canvas);

		canvas.restoreToCount(sc);

	}

	@Override
	public int getIntrinsicHeight() {
		// -1 is the Drawable convention for having no intrinsic size.
		return drawable != null ? drawable.getIntrinsicHeight() : -1;
	}

	@Override
	public int getIntrinsicWidth() {
		return drawable != null ? drawable.getIntrinsicWidth() : -1;
	}

	@Override
	public int getOpacity() {
		return drawable != null ? drawable.getOpacity() : PixelFormat.TRANSPARENT;
	}

	@Override
	public void setAlpha(int alpha) {
		if (drawable != null) {
			drawable.setAlpha(alpha);
		}
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		if (drawable != null) {
			drawable.setColorFilter(colorFilter);
		}
	}

}
