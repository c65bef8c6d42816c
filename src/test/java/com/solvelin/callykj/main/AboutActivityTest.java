/*
 * Drives AboutActivity through its list and its article view. The @Before method starts a fresh
 * screen for each test and keeps the scroll layout, whose TextView children are the rows. Tapping
 * a row and settling loads an article into the web view. The tests follow that view's visibility,
 * the last HTML handed to it and the enabled state of the back and forward buttons. They also
 * check that the back key first hides an article and only then finishes the screen.
 */
package com.solvelin.callykj.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The about pages. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AboutActivityTest {
	private AboutActivity about;
	private LinearLayout list;

	@Before
	public void open() throws Exception {
		about = Host.start(AboutActivity.class, new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class));
		list = (LinearLayout) about.findViewById(R.id.AboutScrollLayout);
	}

	private String row(int index) {
		return ((TextView) list.getChildAt(index)).getText().toString();
	}

	private void openArticle(int row) throws Exception {
		// Settles after the click so work the click queued has run before anything is checked.
		list.getChildAt(row).performClick();
		Host.settle();
	}

	private void backKey() {
		// Down then up, since an activity's default back handling tracks the down and acts on the
		// up.
		about.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		about.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void listsGroupsAndItemsOfCategoryIndex() {
		// Five rows: each of the two groups followed by its items.
		assertEquals(5, list.getChildCount());
		String[] rows = {"About us", "Our story", "Our flowers", "Service", "Delivery"};
		for (int i = 0; i < rows.length; i++) {
			assertEquals(rows[i], row(i));
		}
		// No article is shown before a row is tapped.
		assertEquals(View.INVISIBLE, about.webView.getVisibility());
	}

	@Test
	public void itemShowsItsArticleAndButtonsHideAndShowIt() throws Exception {
		// Row 2 is the second item of the first group.
		openArticle(2);
		assertEquals(View.VISIBLE, about.webView.getVisibility());
		String html = shadowOf(about.webView).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("<h1>Rose<br>玫瑰</h1><p>The rose is the flower"));
		assertTrue(about.backButton.isEnabled());
		assertFalse(about.forwardButton.isEnabled());

		// Back hides the article and turns forward on, so the article can be brought back.
		about.backButton.performClick();
		assertEquals(View.INVISIBLE, about.webView.getVisibility());
		assertFalse(about.backButton.isEnabled());
		assertTrue(about.forwardButton.isEnabled());
		// Remembered so the forward step can prove a fresh load happened, not just a visibility
		// change.
		Object shown = shadowOf(about.webView).getLastLoadDataWithBaseURL();
		about.forwardButton.performClick();
		Host.settle();
		assertEquals(View.VISIBLE, about.webView.getVisibility());
		assertNotSame("the article is loaded again over the blank page", shown,
				shadowOf(about.webView).getLastLoadDataWithBaseURL());
		assertTrue(shadowOf(about.webView).getLastLoadDataWithBaseURL().data.contains("<h1>Rose<br>玫瑰</h1>"));
		assertTrue(about.backButton.isEnabled());
		assertFalse(about.forwardButton.isEnabled());

		// Row 4 is in the second group; opening it while an article is shown replaces the HTML.
		openArticle(4);
		html = shadowOf(about.webView).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("<h1>Delivery</h1><p>Orders leave"));

		about.findViewById(R.id.AboutCloseBtn).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void backKeyHidesArticleFirstThenCloses() throws Exception {
		// Row 1 is the first item; the first back key must hide it without finishing.
		openArticle(1);
		backKey();
		assertEquals(View.INVISIBLE, about.webView.getVisibility());
		assertFalse(about.isFinishing());
		backKey();
		assertTrue(about.isFinishing());
	}
}
