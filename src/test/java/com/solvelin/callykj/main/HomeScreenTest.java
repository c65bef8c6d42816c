/*
 * Tests the home screen, CallyKjActivity, launched through the package's own launch intent so the
 * launcher entry is checked too. The tests cover what shows at start, the two-slot animation of
 * HomepageView driven by the shadow clock, the side menu and its catalogue adapter, the show style
 * saved in the "settings" preferences, and the delayed start of ContentShowActivity with its
 * extras. Delayed work runs only through Host.wait, because the main looper is paused.
 */
package com.solvelin.callykj.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.solvelin.callykj.data.CatalogEntry;
import com.solvelin.callykj.viewutil.AnimatedDrawable;
import com.solvelin.callykj.viewutil.HomepageView;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

/** The start, the side menu, the show style and opening an entry. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenTest {
	private CallyKjActivity home;

	@Before
	public void launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// If the manifest's launcher entry moves to another activity, the test fails here.
		assertEquals(CallyKjActivity.class.getName(), launch.getComponent().getClassName());
		home = Host.start(CallyKjActivity.class, launch);
	}

	/**
	 * The layout that holds the side menu; isShown on it tells whether the menu is open.
	 */
	private View menuList() {
		return home.findViewById(R.id.MenuListLayout);
	}

	@Test
	public void startShowsHomepageAndMenuButton() {
		assertTrue(home.findViewById(R.id.HomepageView).isShown());
		assertTrue(home.findViewById(R.id.MenuStartBtn).isShown());
		assertFalse(menuList().isShown());
	}

	/**
	 * Timeline: at 4 s slot 0 draws and slot 1 does not. At 10.6 s a draw hands over to slot 1,
	 * hiding slot 0 and restarting slot 1, whose elapsed time is under 100 ms. At 21.2 s a draw
	 * hands back to slot 0.
	 */
	@Test
	public void homepageSlotsHandOverOncePerSlotEvery10500ms() throws Exception {
		HomepageView view = (HomepageView) home.findViewById(R.id.HomepageView);
		// "slots" is private and read by reflection, so renaming that field breaks this test.
		Field field = HomepageView.class.getDeclaredField("slots");
		field.setAccessible(true);
		AnimatedDrawable[] slots = (AnimatedDrawable[]) field.get(view);
		Canvas canvas = new Canvas(Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888));

		// Moving the clock alone changes nothing visible; a hand-over happens only inside
		// view.draw, and drawsSomething draws a single slot directly.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(4));
		assertTrue(drawsSomething(slots[0]));
		assertFalse(drawsSomething(slots[1]));

		ShadowSystemClock.advanceBy(Duration.ofMillis(6600));
		view.draw(canvas);
		// The animation set is kept so the next draw can prove it starts no second hand-over at
		// the same time.
		Object firstHandoff = slots[1].getAnimationSet();
		assertFalse(slots[0].isVisibleFlag());
		assertTrue(slots[1].getElapsedTime() < 100);
		view.draw(canvas);
		assertSame(firstHandoff, slots[1].getAnimationSet());
		ShadowSystemClock.advanceBy(Duration.ofSeconds(4));
		assertTrue(drawsSomething(slots[1]));

		ShadowSystemClock.advanceBy(Duration.ofMillis(6600));
		view.draw(canvas);
		assertFalse(slots[1].isVisibleFlag());
		assertTrue(slots[0].getElapsedTime() < 100);
	}

	/**
	 * Draws one slot alone onto a fresh, fully transparent bitmap, so any non-zero alpha at the
	 * sample point means the slot drew.
	 */
	private static boolean drawsSomething(AnimatedDrawable slot) {
		Bitmap bitmap = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
		slot.draw(new Canvas(bitmap));
		// Near the bottom right: the 320 x 480 picture, drifted by at most 60 px each way, covers it.
		return Color.alpha(bitmap.getPixel(250, 400)) > 0;
	}

	/**
	 * The menu toggles on DOWN only: a DOWN opens it, the UP leaves it open, and the next DOWN
	 * closes it. The catalogue has 3 groups; group 0 is "Collections" with 2 children, the second
	 * of which is "Shoes", and group 1, "Bags", shows a count of 2.
	 */
	@Test
	public void touchTogglesSideMenuWithCatalogue() throws Exception {
		View homepage = home.findViewById(R.id.HomepageView);
		Host.touch(homepage, MotionEvent.ACTION_DOWN, 300, 40);
		assertTrue(menuList().isShown());

		assertEquals(3, home.adapter.getGroupCount());
		CatalogEntry group0 = (CatalogEntry) home.adapter.getGroup(0);
		assertEquals("Collections", group0.getName());
		assertEquals(2, home.adapter.getChildrenCount(0));
		View row = home.adapter.getGroupView(1, false, null, home.menuList);
		assertEquals("Bags", ((TextView) row.findViewById(R.id.itemNameTxt)).getText().toString());
		assertEquals("2", ((TextView) row.findViewById(R.id.itemCountTxt)).getText().toString());
		View child = home.adapter.getChildView(0, 1, true, null, home.menuList);
		assertEquals("Shoes", ((TextView) child.findViewById(R.id.itemNameTxt)).getText().toString());

		Host.touch(homepage, MotionEvent.ACTION_UP, 300, 40);
		assertTrue(menuList().isShown());
		Host.touch(homepage, MotionEvent.ACTION_DOWN, 300, 40);
		assertFalse(menuList().isShown());
	}

	/**
	 * Portrait is highlighted at start. Clicking slide highlights it, greys the other two and
	 * saves show_style 1, and a new activity instance reads that back.
	 */
	@Test
	public void showStyleIsHighlightedAndKeptAcrossStarts() throws Exception {
		TextView grid = (TextView) home.findViewById(R.id.MenuGridTxt);
		TextView slide = (TextView) home.findViewById(R.id.MenuSlideTxt);
		TextView portrait = (TextView) home.findViewById(R.id.MenuPortraitTxt);
		// The highlight colour, compared as a plain ARGB value; the two unchosen styles are
		// Color.GRAY.
		assertEquals(0xffee7ae9, portrait.getCurrentTextColor());

		slide.performClick();
		assertEquals(0xffee7ae9, slide.getCurrentTextColor());
		assertEquals(Color.GRAY, grid.getCurrentTextColor());
		assertEquals(Color.GRAY, portrait.getCurrentTextColor());
		assertEquals(1, home.getSharedPreferences("settings", Context.MODE_PRIVATE).getInt("show_style", -1));

		CallyKjActivity again = Host.start(CallyKjActivity.class, new Intent(home, CallyKjActivity.class));
		assertEquals(0xffee7ae9, ((TextView) again.findViewById(R.id.MenuSlideTxt)).getCurrentTextColor());
		assertEquals(Color.GRAY, ((TextView) again.findViewById(R.id.MenuPortraitTxt)).getCurrentTextColor());
	}

	/**
	 * Grid saves style 0. Clicking group 0 starts nothing, even after the delay. After that click,
	 * positions 1 and 2 are group 0's children, so position 3 is Bags. Bags hides the menu at once
	 * but starts the entry only after 300 ms, with title "Bags", xml "product/3" and style 0.
	 */
	@Test
	public void groupOpensEntryWithSavedStyleAfter300ms() throws Exception {
		home.findViewById(R.id.MenuGridTxt).performClick();
		Host.touch(home.findViewById(R.id.HomepageView), MotionEvent.ACTION_DOWN, 300, 40);
		home.menuList.performItemClick(null, 0, 0);
		assertNull("group 0 opens nothing", shadowOf(home).getNextStartedActivity());
		Host.wait(300);
		assertNull(shadowOf(home).getNextStartedActivity());

		home.menuList.performItemClick(null, 3, 0);
		assertFalse(menuList().isShown());
		assertNull(shadowOf(home).getNextStartedActivity());
		Host.wait(300);
		Intent opened = shadowOf(home).getNextStartedActivity();
		assertEquals(ContentShowActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("Bags", opened.getStringExtra("intent_title"));
		assertEquals("product/3", opened.getStringExtra("intent_xml"));
		assertEquals(0, opened.getIntExtra("intent_showstyle", -1));
	}

	/**
	 * Group 0's children ignore the saved style: child 0 opens with style 0 and child 1 with style
	 * 2. The final check, whose default is 2 when unset, shows these opens never store 0.
	 */
	@Test
	public void subEntriesOpenWithStyle0ForTheFirstAnd2ForOthers() throws Exception {
		Host.touch(home.findViewById(R.id.HomepageView), MotionEvent.ACTION_DOWN, 300, 40);
		home.menuList.expandGroup(0);
		int[] expected = {0, 2};
		String[] xml = {"product/1", "product/2"};
		for (int child = 0; child < 2; child++) {
			// onChildClick is called directly, passing the child index as the id argument.
			home.onChildClick(home.menuList, null, 0, child, child);
			Host.wait(300);
			Intent opened = shadowOf(home).getNextStartedActivity();
			assertNotNull(opened);
			assertEquals(xml[child], opened.getStringExtra("intent_xml"));
			assertEquals(expected[child], opened.getIntExtra("intent_showstyle", -1));
		}
		assertNotEquals(0, home.getSharedPreferences("settings", Context.MODE_PRIVATE).getInt("show_style", 2));
	}
}
