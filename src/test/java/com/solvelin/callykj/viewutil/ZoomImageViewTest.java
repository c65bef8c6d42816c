/*
 * Tests how ScaleImageView draws after its own drag, pinch and zoom calls. A solid red 100 × 200
 * bitmap fits a 200 × 200 view at scale min(200/100, 200/200) = 1, centred at x 50–150, so columns
 * 0–49 and 150–199 stay transparent. Each check renders the whole view to a fresh bitmap and reads
 * one pixel on row 100 to find the picture's edges. Setup lays the view out to its size before
 * calling initImage.
 */
package com.solvelin.callykj.viewutil;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.solvelin.callykj.main.Host;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

/** A ScaleImageView's own drag, pinch and zoom calls on a 100 x 200 picture in a 200 x 200 view. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZoomImageViewTest {
	private static final int RED = 0xffff0000;
	private ScaleImageView view;

	@Before
	public void layOut() {
		view = new ScaleImageView(RuntimeEnvironment.getApplication());
		Bitmap picture = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
		picture.eraseColor(RED);
		view.setImageBitmap(picture);
		view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 200, 200);
		view.initImage();
	}

	/**
	 * Drawing runs the view's drawing code again, so clock-driven settling shows up only here.
	 */
	private int pixel(int x, int y) {
		Bitmap screen = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(screen));
		return screen.getPixel(x, y);
	}

	/**
	 * At scale 2 around (100, 100), the picture spans x 0–200, so x 40 turns red; the second
	 * toggle returns to the fit.
	 */
	@Test
	public void toggleZoomGoesToScale2AtFocusAndBack() {
		assertEquals(Color.TRANSPARENT, pixel(40, 100));
		assertEquals(RED, pixel(60, 100));
		view.toggleZoom(100, 100);
		assertEquals(RED, pixel(40, 100));
		view.toggleZoom(100, 100);
		assertEquals(Color.TRANSPARENT, pixel(40, 100));
	}

	/**
	 * The fingers start 20 px apart with their midpoint at 70, then spread to 120 px apart. That
	 * ratio of 6 is held to 2, so the left edge moves from 50 to 70 - 20 × 2 = 30. Closing to 12
	 * px apart gives 0.6, below the fit, so the fit comes back: x 40 transparent, x 60 red.
	 */
	@Test
	public void pinchIsCappedAtScale2AndBelowTheFitRestoresIt() {
		view.dispatchTouchEvent(Host.fingers(MotionEvent.ACTION_DOWN, 60, 100));
		// ACTION_POINTER_DOWN carries index 1 in its pointer-index bits, marking the second finger
		// as the one going down.
		view.dispatchTouchEvent(Host.fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 60, 100, 80, 100));
		view.dispatchTouchEvent(Host.fingers(MotionEvent.ACTION_MOVE, 10, 100, 130, 100));
		assertEquals("left edge at 70 - 20 * 2", Color.TRANSPARENT, pixel(20, 100));
		assertEquals(RED, pixel(40, 100));
		view.dispatchTouchEvent(Host.fingers(MotionEvent.ACTION_MOVE, 65, 100, 77, 100));
		assertEquals(Color.TRANSPARENT, pixel(40, 100));
		assertEquals(RED, pixel(60, 100));
	}

	/**
	 * A tap at the fit moves nothing: x 40 stays transparent and x 140 red. At scale 2 the picture
	 * covers x 0–200. A 20 px drag shifts its left edge to 20, leaving x 10 transparent, and 500
	 * ms after the UP it has moved back to cover the view again.
	 */
	@Test
	public void tapAtFitKeepsPictureCentredAndDragOnZoomedPictureSettlesBackInside() {
		view.dispatchTouchEvent(Host.fingers(MotionEvent.ACTION_DOWN, 60, 100));
		view.dispatchTouchEvent(Host.fingers(MotionEvent.ACTION_UP, 60, 100));
		ShadowSystemClock.advanceBy(Duration.ofMillis(500));
		assertEquals(Color.TRANSPARENT, pixel(40, 100));
		assertEquals(RED, pixel(140, 100));

		view.toggleZoom(100, 100);
		view.dispatchTouchEvent(Host.fingers(MotionEvent.ACTION_DOWN, 100, 100));
		view.dispatchTouchEvent(Host.fingers(MotionEvent.ACTION_MOVE, 120, 100));
		assertEquals(Color.TRANSPARENT, pixel(10, 100));
		view.dispatchTouchEvent(Host.fingers(MotionEvent.ACTION_UP, 120, 100));
		ShadowSystemClock.advanceBy(Duration.ofMillis(500));
		assertEquals(RED, pixel(10, 100));
	}
}
