/*
 * Tests ShareActivity opened without extras, which shares the app rather than a product. Each
 * share icon starts an intent carrying the store address: a VIEW for Facebook with it in query
 * "u", a VIEW for Twitter with it in "url" and the app name plus a space in "text", and a
 * plain-text mail wrapped in a chooser. Starting these leaves the screen open; only a finished
 * touch on the background closes it.
 */
package com.solvelin.callykj.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Sharing the app. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareActivityTest {
	/**
	 * The exact store address that every share target must carry.
	 */
	private static final String STORE = "http://play.google.com/store/apps/details?id=com.solvelin.callykj";

	@Test
	public void appShareCarriesStoreLinkAndBackgroundTouchCloses() throws Exception {
		ShareActivity share = Host.start(ShareActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class));
		assertEquals("Share this app", ((TextView) share.findViewById(R.id.ShareTitleTxt)).getText().toString());

		// Each getNextStartedActivity removes the intent it returns, so every check sees only the
		// latest click's intent.
		share.findViewById(R.id.ShareFacebookImg).performClick();
		Intent facebook = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, facebook.getAction());
		assertEquals(STORE, facebook.getData().getQueryParameter("u"));

		share.findViewById(R.id.ShareTwitterImg).performClick();
		Uri twitter = shadowOf(share).getNextStartedActivity().getData();
		assertEquals(STORE, twitter.getQueryParameter("url"));
		assertEquals(share.getString(R.string.app_name) + " ", twitter.getQueryParameter("text"));

		share.findViewById(R.id.ShareEmailImg).performClick();
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real mail intent, whose text ends with the store address.
		Intent mail = (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", mail.getType());
		assertEquals("Have a look at this app", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE));
		assertFalse(share.isFinishing());

		View background = share.findViewById(R.id.ShareRelativeLayout);
		// The screen closes on the UP, not the DOWN, so a press alone does not dismiss it.
		Host.touch(background, MotionEvent.ACTION_DOWN, 20, 400);
		assertFalse(share.isFinishing());
		Host.touch(background, MotionEvent.ACTION_UP, 20, 400);
		assertTrue(share.isFinishing());
	}
}
