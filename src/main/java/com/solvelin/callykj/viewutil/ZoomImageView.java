/*
 * ImageView that draws its drawable through its own matrix, with one-finger panning, two-finger
 * pinch zoom capped at scale 2, a toggle between the original and 2x zoom, and an animated settle
 * that slides the image back inside the content area on release. initImage must run before the
 * gesture methods: it takes the view's image matrix as the origin, whose scale becomes the minimum
 * and whose translation and scaled image size give the baseX and minX limits. Touch handlers set
 * touchMode (1 drag, 2 pinch, 0 none) and rebuild currentMatrix from savedMatrix; onDraw
 * concatenates currentMatrix, taking its translation from the settle animation while it runs.
 */
package com.solvelin.callykj.viewutil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

public class ZoomImageView extends ImageView implements ScrollableChild {

	public int touchMode = 0;

	private TranslateAnimation flingAnimation;
	private Transformation flingTransformation;

	private boolean initialized = false;
	/**
	 * originMatrix is the starting state, savedMatrix a snapshot at gesture start, and
	 * currentMatrix what onDraw draws.
	 */
	private Matrix originMatrix, savedMatrix, currentMatrix, lastMatrix;

	private Rect drawableBounds;

	private int imageLeft, imageTop, imageRight, imageBottom, baseX, baseY,
			minX, minY;
	private int contentLeft, contentTop, contentRight, contentBottom, centerX,
			centerY;

	private float minScale;
	private float startDistance;

	private PointF touchStart = new PointF();
	private PointF midPoint = new PointF();

	private boolean animating = false;

	/**
	 * Only the x scale is read; every postScale here uses equal x and y factors.
	 */
	private float getScale(Matrix m) {
		float[] vals = new float[9];
		m.getValues(vals);
		return vals[Matrix.MSCALE_X];
	}

	/**
	 * Pinching below the starting scale snaps straight back to the original matrix.
	 */
	private void resetIfTooSmall() {
		float[] vals = new float[9];
		currentMatrix.getValues(vals);
		if (vals[Matrix.MSCALE_X] < minScale) {
			currentMatrix.set(originMatrix);
		}
	}

	/**
	 * Clamps in place: the left edge may not pass baseX, the right edge may not fall short of
	 * minX, a short image stays fully inside the content height and a tall one leaves no gap; with
	 * height 800 and image 1200 tall, translateY 50 becomes 0 and -500 becomes -400.
	 */
	private void constrainTranslation() {

		float[] vals = new float[9];
		currentMatrix.getValues(vals);

		float scale = vals[Matrix.MSCALE_X];
		float translateX = vals[Matrix.MTRANS_X];
		float translateY = vals[Matrix.MTRANS_Y];

		float finalX = translateX + (imageRight * scale);
		float finalY = translateY + (imageBottom * scale);

		// Snap back when the left edge moves right of its initial position
		if (translateX > baseX) {
			translateX = 0;
			vals[Matrix.MTRANS_X] = translateX;
		}
		// Keep the right edge from moving left of its initial position
		if (finalX < minX) {
			// With minX 600, imageRight 300 and scale 4, translateX is pinned at 600 - 1200 =
			// -600.
			translateX = minX - imageRight * scale;
			vals[Matrix.MTRANS_X] = translateX;
		}

		// Keep the image vertically inside the content area
		float finalHeight = imageBottom * scale;
		float areaHeight = contentBottom - contentTop;
		if (finalHeight <= areaHeight) {
			if (translateY < 0) {
				translateY = 0;
				vals[Matrix.MTRANS_Y] = translateY;
			} else if (translateY + finalHeight >= areaHeight) {
				translateY = areaHeight - finalHeight;
				vals[Matrix.MTRANS_Y] = translateY;
			}
		} else {
			if (translateY >= 0) {
				translateY = 0;
				vals[Matrix.MTRANS_Y] = translateY;
			} else if (translateY + finalHeight <= areaHeight) {
				translateY = areaHeight - finalHeight;
				vals[Matrix.MTRANS_Y] = translateY;
			}
		}

		// vals changed only where a limit was hit, so unclamped values are written back as they
		// were.
		currentMatrix.setValues(vals);

	}

	public ZoomImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ZoomImageView(Context context) {
		super(context);
	}

	/**
	 * Runs once; content bounds are in parent coordinates, imageRight and imageBottom are later
	 * used as the image width and height, and all stay 0 without a drawable. With scale 0.5,
	 * translation 20 and imageRight 1000, minX = 20 + 500 = 520.
	 */
	public void initImage() {
		if (!initialized) {
			originMatrix = new Matrix();
			savedMatrix = new Matrix();
			currentMatrix = new Matrix();
			lastMatrix = new Matrix();

			contentLeft = getLeft() + getPaddingLeft();
			contentTop = getTop() + getPaddingTop();
			contentRight = getRight() - getPaddingRight();
			contentBottom = getBottom() - getPaddingBottom();

			centerX = (contentRight - contentLeft) / 2;
			centerY = (contentBottom - contentTop) / 2;

			originMatrix = getImageMatrix();

			Drawable drawable = getDrawable();
			if (drawable != null) {
				drawableBounds = drawable.getBounds();
				imageLeft = drawableBounds.left;
				imageTop = drawableBounds.top;
				imageRight = drawableBounds.right;
				imageBottom = drawableBounds.bottom;
			}

			float[] vals = new float[9];
			originMatrix.getValues(vals);

			minScale = vals[Matrix.MSCALE_X];

			baseX = (int) vals[Matrix.MTRANS_X];
			baseY = (int) vals[Matrix.MTRANS_Y];

			minX = baseX + (int) (imageRight * minScale);
			minY = baseY + (int) (imageBottom * minScale);

			savedMatrix.set(originMatrix);
			currentMatrix.set(originMatrix);

			this.invalidate();

			initialized = true;
		}
	}

	public void zoomAt(float x, float y) {

		// Reset from any previous zoom
		currentMatrix.set(originMatrix);
		// Scaling the origin by 2 / minScale gives an absolute scale of 2, the same cap as
		// pinching; minScale 0.5 gives factor 4.
		float scale = 2 / minScale;
		currentMatrix.postScale(scale, scale, x, y);

	}

	public void computeMidPoint(PointF point, MotionEvent event) {
		// Averages the first two pointers, so at least two must be down.
		float eventX = event.getX(0) + event.getX(1);
		float eventY = event.getY(0) + event.getY(1);
		point.set(eventX / 2, eventY / 2);
	}

	public void startDrag(MotionEvent event) {
		// Drags apply their full offset from touchStart to this snapshot, so movements never
		// accumulate error.
		savedMatrix.set(currentMatrix);
		touchStart.set(event.getX(), event.getY());
		touchMode = 1;
		startDistance = 0;
		// A new touch stops a running settle, so the drag starts from where the image is now.
		animating = false;
	}

	/**
	 * Returns false for positive deltaX while the left edge is left of 0 and for negative deltaX
	 * while the right edge is right of minX; it builds currentMatrix from the image matrix if
	 * initImage has not run.
	 */
	public boolean canMove(int deltaX) {
		boolean movable = true;
		float[] vals = new float[9];
		if (currentMatrix == null) {
			currentMatrix = new Matrix();
			currentMatrix.set(getImageMatrix());
		}
		currentMatrix.getValues(vals);
		int left = (int) vals[Matrix.MTRANS_X];
		int imageWidth = (int) (vals[Matrix.MSCALE_X] * imageRight);
		int right = (int) (vals[Matrix.MTRANS_X] + imageWidth);
		if (deltaX > 0) {
			if (left < 0) {
				movable = false;
			}
		} else if (deltaX < 0) {
			if (right > minX) {
				movable = false;
			}
		}
		return movable;
	}

	/**
	 * Before initImage the matrices are null, so only the redraw happens.
	 */
	public void restoreOriginal() {
		if (currentMatrix != null && originMatrix != null) {
			this.currentMatrix.set(originMatrix);
		}
		invalidate();
	}

	public void onTouchMove(MotionEvent event) {

		if (touchMode == 1) {

			// Multi-finger moves are ignored in drag mode until onSecondPointerDown switches to
			// pinch.
			if (event.getPointerCount() > 1) {
				return;
			}

			currentMatrix.set(savedMatrix);
			currentMatrix.postTranslate(event.getX() - touchStart.x, event.getY()- touchStart.y);
			constrainTranslation();
			invalidate();
		} else if (touchMode == 2) {

			// Spacings of 10 px or less are skipped, which also avoids dividing by a tiny
			// startDistance.
			float newDistance = getSpacing(event);

			if (newDistance > 10) {

				currentMatrix.set(savedMatrix);
				lastMatrix.set(currentMatrix);

				// Ratio of current spacing to spacing at second-finger-down, capped: saved scale
				// 1.5 with ratio 2 gives 3, so the ratio becomes 2 / 1.5 = 1.33.
				float scale = newDistance / startDistance;
				float currentScale = getScale(currentMatrix);

				if (scale * currentScale >= 2) {
					scale = 2 / currentScale;
				}

				currentMatrix.postScale(scale, scale, midPoint.x, midPoint.y);

				resetIfTooSmall();
				invalidate();
			}
		}
	}

	/**
	 * Any zoom above the starting scale is undone; otherwise the image zooms to scale 2 around the
	 * focus point.
	 */
	public void toggleZoom(float focusX, float focusY) {

		float scale = getScale(currentMatrix);

		if (scale > minScale) {
			restoreOriginal();
		} else {
			zoomAt(focusX, focusY);
		}

		invalidate();
	}

	/**
	 * Finds the same bounds targets as constrainTranslation and, when one differs, animates the
	 * translation there over 400 ms through a TranslateAnimation that onDraw samples.
	 */
	public void settleTranslation() {

		float[] vals = new float[9];
		currentMatrix.getValues(vals);

		float scale = vals[Matrix.MSCALE_X];

		float startX = vals[Matrix.MTRANS_X];
		float startY = vals[Matrix.MTRANS_Y];
		float imgWidth = imageRight * scale;
		float imgHeight = imageBottom * scale;
		float disHeight = contentBottom - contentTop;

		float dstX = vals[Matrix.MTRANS_X];
		float dstY = vals[Matrix.MTRANS_Y];

		if (imgHeight < disHeight) {
			if (startY < 0) {
				dstY = 0;
				animating = true;
			} else if (startY + imgHeight > disHeight) {
				dstY = disHeight - imgHeight;
				animating = true;
			}
		} else {
			if (startY > 0) {
				dstY = 0;
				animating = true;
			} else if (startY + imgHeight < disHeight) {
				dstY = disHeight - imgHeight;
				animating = true;
			}

		}

		// An image narrower than minX keeps its left edge, since the right edge rule would pull it back.
		if (startX > 0 && imgWidth >= minX) {
			dstX = 0;
			animating = true;
		} else if (startX + imgWidth < minX) {
			dstX = minX - imgWidth;
			animating = true;
		}

		if (animating) {

			// A running settle is cancelled so only the new one drives the translation.
			if (this.flingAnimation != null)
				this.flingAnimation.cancel();
			this.flingTransformation = new Transformation();
			this.flingAnimation = new TranslateAnimation(
					Animation.ABSOLUTE, startX, Animation.ABSOLUTE, dstX,
					Animation.ABSOLUTE, startY, Animation.ABSOLUTE, dstY);
			flingAnimation.setDuration(400);
			// ABSOLUTE values ignore size, so any size works; initialize still has to be called
			// before getTransformation.
			flingAnimation.initialize(1, 1, 1, 1);
			flingAnimation.startNow();
			invalidate();
		}

	}

	
	public void onSecondPointerDown(MotionEvent event) {
		// If the fingers are 10 px apart or less, the mode is left unchanged.
		startDistance = getSpacing(event);

		if (startDistance > 10F) {
			savedMatrix.set(currentMatrix);
			computeMidPoint(midPoint, event);
			touchMode = 2;
		}
	}

	public void onPointerUp(MotionEvent event) {
		// Any finger lifting ends the gesture, so the remaining finger does not pan until the next
		// down.
		touchMode = 0;
	}

	public void onTouchUp(MotionEvent event) {
		settleTranslation();
	}

	/**
	 * Determine the space between the first two fingers
	 */
	public float getSpacing(MotionEvent event) {
		float x = event.getX(1) - event.getX(0);
		float y = event.getY(1) - event.getY(0);
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * Fit scale for the content box: for content 600x800 and image 1200x800 the image is
	 * relatively wider, so 600 / 1200 = 0.5.
	 */
	public float getInitScale() {
		float scale = 1.0f;
		float contentRatio = (float) (contentRight - contentLeft) / (contentBottom - contentTop);
		float imageRatio = (float) imageRight / imageBottom;
		if (imageRatio >= contentRatio) {
			scale = (float) (contentRight - contentLeft) / imageRight;
		} else {
			scale = (float) (contentBottom - contentTop) / imageBottom;
		}
		return scale;

	}

	/**
	 * 获取原始矩阵
	 * */

	public Matrix getOriMat() {
		// Reloads originMatrix from the current image matrix on every call.
		if (originMatrix == null) {
			originMatrix = new Matrix();
		}
		originMatrix.set(getImageMatrix());

		return originMatrix;

	}

	@Override
	protected void onDraw(Canvas canvas) {

		Drawable drawable = getDrawable();

		if (drawable != null) {

			int sc = canvas.save();

			// Before initImage the view's own image matrix is used.
			if (currentMatrix == null) {
				canvas.concat(getImageMatrix());
			} else {

				// Only translation is taken from the animation, so the pinch scale is kept; when
				// it ends the last applied translation stays.
				if (animating && flingAnimation != null) {
					if (flingAnimation.hasEnded()) {
						animating = false;
						flingAnimation = null;
					} else {

						flingAnimation.getTransformation(
								AnimationUtils.currentAnimationTimeMillis(),
								flingTransformation);

						Matrix tMat = flingTransformation.getMatrix();
						float[] flingVals = new float[9];
						tMat.getValues(flingVals);

						float[] vals = new float[9];
						currentMatrix.getValues(vals);
						vals[Matrix.MTRANS_Y] = flingVals[Matrix.MTRANS_Y];
						vals[Matrix.MTRANS_X] = flingVals[Matrix.MTRANS_X];
						currentMatrix.setValues(vals);

					}
				}
				canvas.concat(currentMatrix);

			}

			drawable.draw(canvas);
			canvas.restoreToCount(sc);
		}

		// Requests another frame after every draw, which is what advances the settle animation.
		invalidate();

	}

	/**
	 * Copies param into currentMatrix, creating it first if needed.
	 */
	public void setCurMat(Matrix param) {
		if (currentMatrix == null) {
			currentMatrix = new Matrix();
		}
		currentMatrix.set(param);
	}

}
