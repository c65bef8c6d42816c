/*
 * Tests DetailActivity as a user reaches it. Before each test the grid of product/1 is opened and
 * its second cell tapped, and the activity Host.follow returns for the grid becomes the screen
 * under test. The cases check the texts and picture of the tapped product, and that a swipe moves
 * the pager and texts on together. They also check that a two-finger spread zooms the picture and
 * a one-finger drag pans it without turning the page. The remaining cases cover the email,
 * Facebook and Twitter links ShareActivity builds and the close broadcast.
 */
package com.solvelin.callykj.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.solvelin.callykj.data.Article;
import com.solvelin.callykj.viewutil.HorizontalViewGroup;
import com.solvelin.callykj.viewutil.ScaleImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The product screen, its pictures, its share and its close. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailActivityTest {
	private DetailActivity detail;
	private HorizontalViewGroup pictures;

	/** Opens the second dress from the grid of product/1, as a tap there does. */
	@Before
	public void openFromGrid() throws Exception {
		ContentShowActivity grid = ContentShowActivityTest.open("Dresses", "product/1", 0);
		((GridView) grid.findViewById(R.id.ContentGridView)).performItemClick(null, 1, 1);
		detail = (DetailActivity) Host.follow(grid);
		pictures = (HorizontalViewGroup) detail.findViewById(R.id.DetailImageGroup);
	}

	private String text(int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	@Test
	public void opensAtTappedProductAndTextsFollowSwipes() {
		// Position 1 of product/1 is Blue Sky Gown, the same product the grid test checks.
		assertEquals("Blue Sky Gown", text(R.id.DetailNameenTxt));
		assertEquals("蓝天礼服", text(R.id.DetailNamezhTxt));
		assertEquals("An evening gown in light blue.", text(R.id.DetailDescenTxt));
		assertEquals("浅蓝色晚礼服。", text(R.id.DetailDesczhTxt));
		// The pager opens at the passed pos, not at the first page.
		assertEquals(pictures.getChildAt(1), pictures.getCurView());
		Bitmap large = Host.shown((ScaleImageView) pictures.getCurView());
		assertEquals(300, large.getWidth());
		assertEquals(0xff2e86c1, large.getPixel(5, 5));

		// The grid tests' swipe moves one page; the texts follow through onPositionChanged.
		ContentShowActivityTest.swipeLeft(pictures);
		assertEquals(pictures.getChildAt(2), pictures.getCurView());
		assertEquals("Summer Skirt", text(R.id.DetailNameenTxt));
		assertEquals("适合夏天的棉质短裙。", text(R.id.DetailDesczhTxt));
	}

	private static int pixelAt(ScaleImageView view, int x, int y) {
		// Draws the view alone into a bitmap of its own size, so the coordinates passed in are
		// relative to the view.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap.getPixel(x, y);
	}

	@Test
	public void pinchZoomsAndOneFingerDragPansThePicture() {
		ScaleImageView picture = (ScaleImageView) pictures.getCurView();
		int y = picture.getHeight() / 2;
		// At fit size the picture does not reach x=10, so that pixel is transparent.
		assertEquals("left of the fitted picture", Color.TRANSPARENT, pixelAt(picture, 10, y));

		Host.touch(pictures, MotionEvent.ACTION_DOWN, 140, y);
		// The second pointer goes down at index 1, 40 pixels to the right of the first.
		pictures.dispatchTouchEvent(Host.fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 140, y, 180, y));
		// The gap between the fingers grows from 40 to 60 and then to 120 pixels, a spread the
		// picture turns into zoom.
		pictures.dispatchTouchEvent(Host.fingers(MotionEvent.ACTION_MOVE, 130, y, 190, y));
		pictures.dispatchTouchEvent(Host.fingers(MotionEvent.ACTION_MOVE, 100, y, 220, y));
		pictures.dispatchTouchEvent(Host.fingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, y, 220, y));
		Host.touch(pictures, MotionEvent.ACTION_UP, 100, y);
		// After the spread the picture's own colour covers x=10.
		assertEquals("zoomed to the edge", 0xff2e86c1, pixelAt(picture, 10, y));

		// One finger then drags 120 pixels to the right in two moves; the zoomed picture pans and
		// uncovers its left side again.
		Host.touch(pictures, MotionEvent.ACTION_DOWN, 160, y);
		Host.touch(pictures, MotionEvent.ACTION_MOVE, 200, y);
		Host.touch(pictures, MotionEvent.ACTION_MOVE, 280, y);
		// Checked before the finger lifts, so the pan is seen mid-gesture.
		assertEquals("dragged right", Color.TRANSPARENT, pixelAt(picture, 10, y));
		Host.touch(pictures, MotionEvent.ACTION_UP, 280, y);
		// The drag moved the picture, not the page.
		assertEquals("the pager stays", pictures.getChildAt(1), pictures.getCurView());
	}

	@Test
	public void shareCarriesThisProductsLinkAndName() throws Exception {
		detail.findViewById(R.id.DetailShareBtn).performClick();
		// peek leaves the intent queued, unlike getNextStartedActivity.
		Intent share = shadowOf(detail).peekNextStartedActivity();
		assertTrue(share.getBooleanExtra("share_isproduct", false));
		// 102 is the id of Blue Sky Gown, the second article of product/1.
		assertEquals("102", ((Article) share.getSerializableExtra("share_product")).getId());
		ShareActivity screen = (ShareActivity) Host.follow(detail);

		screen.findViewById(R.id.ShareEmailImg).performClick();
		// The started intent carries the actual send intent in its EXTRA_INTENT.
		Intent mail = (Intent) shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// The subject joins the English and Chinese names with no space between them.
		assertEquals("Have a look at Blue Sky Gown蓝天礼服", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		String body = mail.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(body, body.contains("http://www.shop.example/product/102.html"));
		assertTrue(body, body.contains("An evening gown in light blue."));

		screen.findViewById(R.id.ShareFacebookImg).performClick();
		Uri facebook = shadowOf(screen).getNextStartedActivity().getData();
		assertEquals("http://www.shop.example/product/102.html", facebook.getQueryParameter("u"));
		screen.findViewById(R.id.ShareTwitterImg).performClick();
		Uri twitter = shadowOf(screen).getNextStartedActivity().getData();
		assertEquals("http://www.shop.example/product/102.html", twitter.getQueryParameter("url"));
		// The Twitter text is both names followed by one trailing space.
		assertEquals("Blue Sky Gown蓝天礼服 ", twitter.getQueryParameter("text"));
	}

	@Test
	public void closeBroadcastBlocksShareAndClosesAfter300ms() {
		detail.sendBroadcast(new Intent("Close"));
		// A zero wait delivers the broadcast without moving the clock, so the 300 ms close has not
		// yet run.
		Host.wait(0);
		detail.findViewById(R.id.DetailShareBtn).performClick();
		// The share button does nothing once the close has set clickEnabled to false.
		assertEquals(null, shadowOf(detail).getNextStartedActivity());
		assertFalse(detail.isFinishing());
		Host.wait(300);
		assertTrue(detail.isFinishing());
	}
}
