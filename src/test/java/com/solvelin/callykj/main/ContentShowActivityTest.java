/*
 * Exercises ContentShowActivity in all three styles against the asset entries product/1 to
 * product/3 and content/1. open builds the intent a caller would send, starts the activity and
 * lets work begun in onCreate run. The assertions then read rendered pixels, cell texts, slide
 * scroll offsets and the intent a tap starts. open and swipeLeft are package-visible because
 * DetailActivityTest reuses them. The last case checks that a Close broadcast blocks taps at once
 * and finishes the screen only after 300 ms of fake time.
 */
package com.solvelin.callykj.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvelin.callykj.Launcher;
import com.solvelin.callykj.data.Article;
import com.solvelin.callykj.viewutil.HorizontalViewGroup;
import com.solvelin.callykj.viewutil.PortraitViewGroup;
import com.solvelin.callykj.viewutil.ScaleImageView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** An entry as grid, slides and portrait cards, and its close. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContentShowActivityTest {

	static ContentShowActivity open(String title, String xml, int style) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContentShowActivity.class);
		intent.putExtra("intent_title", title);
		intent.putExtra("intent_xml", xml);
		intent.putExtra("intent_showstyle", style);
		ContentShowActivity activity = Host.start(ContentShowActivity.class, intent);
		// Moves the clock 50 ms and settles, so work started during onCreate has run and posted
		// its results before the caller looks.
		Host.wait(50);
		Host.settle();
		return activity;
	}

	private static void assertOpensProduct(ContentShowActivity from, String nameEn, int pos) {
		// getNextStartedActivity removes the intent it returns, so each call checks a new start
		// and two taps need two calls.
		Intent detail = shadowOf(from).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		// The -1 default makes a missing pos fail the check.
		assertEquals(pos, detail.getIntExtra("pos", -1));
		ArrayList array = (ArrayList) detail.getSerializableExtra("array");
		// Looks up the name at pos in the passed list, proving that the list and the index travel
		// together.
		assertEquals(nameEn, ((Article) array.get(pos)).getNameEn());
	}

	@Test
	public void gridShowsNamesAndThumbnailsAndOpensProduct() throws Exception {
		ContentShowActivity activity = open("Dresses", "product/1", 0);
		assertEquals("Dresses", ((TextView) activity.findViewById(R.id.ContentTitleTxt)).getText().toString());
		assertEquals("product", activity.category);
		assertEquals("product/", activity.prefixPath);
		GridView grid = (GridView) activity.findViewById(R.id.ContentGridView);
		// product/1 holds three articles.
		assertEquals(3, grid.getAdapter().getCount());
		View cell = grid.getChildAt(1);
		assertEquals("Blue Sky Gown", ((TextView) cell.findViewById(R.id.GridNameenTxt)).getText().toString());
		assertEquals("蓝天礼服", ((TextView) cell.findViewById(R.id.GridNamezhTxt)).getText().toString());
		Bitmap thumb = Host.shown((ImageView) cell.findViewById(R.id.GridImgView));
		// The thumbnail is 120 pixels wide, while the large pictures in the slide and detail tests
		// are 300, so the grid shows a different picture file.
		assertEquals(120, thumb.getWidth());
		// The colour sampled at (5, 5) tells which picture was loaded into the cell.
		assertEquals(0xff2e86c1, thumb.getPixel(5, 5));

		grid.performItemClick(cell, 1, 1);
		assertOpensProduct(activity, "Blue Sky Gown", 1);
	}

	@Test
	public void contentCategoryShowsStretchedPicturesOnlyAndOpensNothing() throws Exception {
		ContentShowActivity activity = open("Lookbook", "content/1", 0);
		GridView grid = (GridView) activity.findViewById(R.id.ContentGridView);
		View cell = grid.getChildAt(0);
		ImageView image = (ImageView) cell.findViewById(R.id.GridImgView);
		assertEquals(ImageView.ScaleType.FIT_XY, image.getScaleType());
		// In the content category, pictures stretch to the cell and both name texts are hidden.
		assertEquals(0xff48c9b0, Host.shown(image).getPixel(5, 5));
		assertEquals(View.INVISIBLE, cell.findViewById(R.id.GridNameenTxt).getVisibility());
		assertEquals(View.INVISIBLE, cell.findViewById(R.id.GridNamezhTxt).getVisibility());

		grid.performItemClick(cell, 0, 0);
		// A tap in the content category starts nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void slidesShowLargePicturesAndSwipePageByPage() throws Exception {
		ContentShowActivity activity = open("Shoes", "product/2", 1);
		HorizontalViewGroup slides = (HorizontalViewGroup) activity.findViewById(R.id.ContentSlideView);
		assertEquals(2, slides.getChildCount());
		ScaleImageView first = (ScaleImageView) slides.getChildAt(0);
		// Slides load the 300-pixel large picture, not the thumbnail.
		assertEquals(300, Host.shown(first).getWidth());
		assertEquals(0xff6e2c00, Host.shown(first).getPixel(5, 5));

		swipeLeft(slides);
		// The current page changes as soon as the finger lifts, before any scroll animation runs.
		assertEquals(slides.getChildAt(1), slides.getCurView());
		// Two seconds of fake time let the page animation end; drawing the screen then lets the
		// group apply its final offset.
		Host.wait(2000);
		Launcher.drawScreen(activity);
		// The expected offset is derived from the group's width, so the check holds for any screen
		// size.
		assertEquals(slides.getWidth() + 50, slides.getScrollX());
	}

	/** A quick finger stroke from right to left across the view. */
	static void swipeLeft(View view) {
		// Starts 20 pixels in from the right edge, then moves 40 pixels every 10 ms for five
		// steps: 200 pixels at 4 pixels per ms, enough for the pager to count a page flip.
		float y = view.getHeight() / 2f;
		float x = view.getWidth() - 20;
		Host.touch(view, MotionEvent.ACTION_DOWN, x, y);
		for (int step = 1; step <= 5; step++) {
			Host.wait(10);
			Host.touch(view, MotionEvent.ACTION_MOVE, x - step * 40, y);
		}
		Host.touch(view, MotionEvent.ACTION_UP, x - 200, y);
	}

	@Test
	public void portraitCardTapOpensCurrentProduct() throws Exception {
		ContentShowActivity activity = open("Bags", "product/3", 2);
		PortraitViewGroup cards = (PortraitViewGroup) activity.findViewById(R.id.ContentPortraitView);
		assertEquals(2, cards.getChildCount());
		// The colour sample identifies the first card's picture.
		assertEquals(0xffe91e63, Host.shown((ImageView) cards.getChildAt(0)).getPixel(5, 5));

		View card = cards.getChildAt(0);
		// Each card's drawn size equals its measured size, showing the group lays cards out at the
		// size it measured.
		assertEquals(card.getWidth(), card.getMeasuredWidth());
		assertEquals(card.getHeight(), card.getMeasuredHeight());

		float y = cards.getHeight() / 2f;
		// A down and up at x=150 with no movement is a tap on the first card.
		Host.touch(cards, MotionEvent.ACTION_DOWN, 150, y);
		Host.touch(cards, MotionEvent.ACTION_UP, 150, y);
		assertOpensProduct(activity, "Rose Handbag", 0);
		// A 2-pixel move between down and up must still count as a tap, not a drag.
		Host.touch(cards, MotionEvent.ACTION_DOWN, 150, y);
		Host.touch(cards, MotionEvent.ACTION_MOVE, 152, y);
		Host.touch(cards, MotionEvent.ACTION_UP, 152, y);
		assertOpensProduct(activity, "Rose Handbag", 0);
	}

	@Test
	public void closeBroadcastBlocksClicksAndClosesAfter300ms() throws Exception {
		ContentShowActivity activity = open("Dresses", "product/1", 0);
		activity.sendBroadcast(new Intent("Close"));
		// A zero wait delivers the broadcast without advancing the clock, so the receiver has run
		// but the 300 ms close has not.
		Host.wait(0);
		assertFalse(activity.clickEnabled);
		GridView grid = (GridView) activity.findViewById(R.id.ContentGridView);
		// A tap while closing must start nothing, because clickEnabled is now false.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertNull("no product opens while closing", shadowOf(activity).getNextStartedActivity());
		// The activity is not finishing yet; that waits for the 300 ms.
		assertFalse(activity.isFinishing());
		Host.wait(300);
		assertTrue(activity.isFinishing());
	}
}
