/*
 * Drives the floating menu through Robolectric. Setup opens the home screen, touches it to open
 * the side menu, clicks the Bags row and follows the started intent into a ContentShowActivity.
 * Each test then expands the menu, presses one button, and checks which screen finishes and which
 * intent starts. The main looper is paused, so delayed work, such as the 300 ms waits, runs only
 * inside Host.wait.
 */
package com.solvelin.callykj.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The floating menu on each screen, and "Close" back to the home screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FloatingMenuTest {
	/**
	 * The four buttons that the start button shows and hides; only the visibility loops and tap
	 * use this order.
	 */
	private static final int[] BUTTONS = {R.id.MenuHomeBtn, R.id.MenuSearchBtn, R.id.MenuShareBtn, R.id.MenuCallyBtn};
	private CallyKjActivity home;
	private ContentShowActivity content;

	/** Home screen, then Bags from the side menu. */
	@Before
	public void openEntryFromHome() throws Exception {
		home = Host.start(CallyKjActivity.class, new Intent(android.content.Intent.ACTION_MAIN));
		// The side menu must be showing before a row can be clicked, and a DOWN touch on the
		// homepage opens it.
		Host.touch(home.findViewById(R.id.HomepageView), MotionEvent.ACTION_DOWN, 300, 40);
		// With no group expanded, flat position 1 is the Bags group; the entry opens only after a
		// delay, hence the 300 ms wait before following it.
		home.menuList.performItemClick(null, 1, 0);
		Host.wait(300);
		// follow builds the entry from the exact intent home sent, so the entry gets the Bags
		// extras.
		content = (ContentShowActivity) Host.follow(home);
	}

	/**
	 * The start button must expand the menu first, or the target button is still invisible;
	 * wait(0) runs only the main-looper work that is already due, without moving the clock.
	 */
	private static void tap(Activity screen, int button) {
		screen.findViewById(R.id.MenuStartBtn).performClick();
		screen.findViewById(button).performClick();
		Host.wait(0);
	}

	/**
	 * Each start click toggles the menu, and collapsing leaves the buttons INVISIBLE rather than
	 * GONE.
	 */
	@Test
	public void startButtonExpandsAndCollapsesFourButtons() {
		View start = home.findViewById(R.id.MenuStartBtn);
		start.performClick();
		for (int id : BUTTONS) {
			assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
		}
		start.performClick();
		for (int id : BUTTONS) {
			assertEquals(View.INVISIBLE, home.findViewById(id).getVisibility());
		}
	}

	/**
	 * Home only finishes the entry: no activity is started, so the home screen below comes back.
	 */
	@Test
	public void homeClosesEntryAndLeavesHomeScreen() {
		tap(content, R.id.MenuHomeBtn);
		Host.wait(300);
		assertTrue(content.isFinishing());
		assertFalse(home.isFinishing());
		assertNull(shadowOf(content).getNextStartedActivity());
	}

	/**
	 * Search finishes the entry and opens search; on the search screen the same button starts
	 * nothing and keeps it open, while home finishes it.
	 */
	@Test
	public void searchOpensSearchAndClosesEntry() throws Exception {
		tap(content, R.id.MenuSearchBtn);
		Host.wait(300);
		assertTrue(content.isFinishing());
		SearchActivity search = (SearchActivity) Host.follow(content);

		tap(search, R.id.MenuSearchBtn);
		assertNull("no second search", shadowOf(search).getNextStartedActivity());
		assertFalse(search.isFinishing());
		tap(search, R.id.MenuHomeBtn);
		assertTrue(search.isFinishing());
	}

	@Test
	public void shareOpensAppShareOverTheEntry() {
		tap(content, R.id.MenuShareBtn);
		// The share intent is checked before any wait, so it is started at the click itself.
		Intent share = shadowOf(content).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		assertFalse(share.getBooleanExtra("share_isproduct", false));
		Host.wait(300);
		// The entry stays alive under the share screen, even after the 300 ms delay.
		assertFalse(content.isFinishing());
	}

	@Test
	public void fourthButtonOpensAboutAndClosesEntry() {
		tap(content, R.id.MenuCallyBtn);
		// About starts at the click, and the entry finishes only once the delay has run.
		Intent about = shadowOf(content).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
		Host.wait(300);
		assertTrue(content.isFinishing());
	}
}
