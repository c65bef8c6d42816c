/*
 * Plays the device's part in Robolectric tests: it runs activities through their lifecycle and
 * then drains background work, follows a started intent into a new activity, moves the paused main
 * looper forward by a set time, and builds multi-pointer touch events. start always settles, so an
 * activity's background loads are done before the tests look at it.
 */
package com.solvelin.callykj.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.time.Duration;

import com.solvelin.callykj.Launcher;

import org.robolectric.Robolectric;

/** Test helper: plays the device's part (threads, clock, fingers) around the app's own code. */
public final class Host {

	/** Lets the queued AsyncTasks finish and runs what they post to the main thread. */
	static void settle() throws InterruptedException {
		Launcher.settle();
	}

	static void wait(int millis) {
		// idleFor moves the clock and runs main-looper tasks due within that span; 0 runs only
		// tasks that are already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static <T extends Activity> T start(Class<T> activityClass, Intent intent) throws InterruptedException {
		// setup runs create, start, post-create, resume and makes the activity visible, so views
		// are laid out before settle.
		T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
		settle();
		return activity;
	}

	/** Starts the activity that the given one asked for, with the intent it sent. */
	static Activity follow(Activity from) throws Exception {
		// getNextStartedActivity removes the intent it returns, and gives null if nothing was
		// started, which makes the next line throw.
		Intent next = shadowOf(from).getNextStartedActivity();
		Class<? extends Activity> target =
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		return start(target, next);
	}

	/** One pointer event on the view, at view coordinates. */
	static boolean touch(View view, int action, float x, float y) {
		return view.dispatchTouchEvent(fingers(action, x, y));
	}

	/** An event with one pointer per x, y pair; action carries the pointer index where it needs one. */
	public static MotionEvent fingers(int action, float... xy) {
		// Values are taken in x, y pairs, so an odd trailing value is ignored; pointer ids are 0,
		// 1, … in pair order.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now; the remaining arguments are meta state 0, button
		// state 0, precision 1 × 1, device 0, edge flags 0, source 0 and flags 0. Example:
		// fingers(ACTION_DOWN, 60, 100) gives one pointer, id 0, at (60, 100).
		return MotionEvent.obtain(now, now, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** The bitmap that an image view shows, or null while it shows none. */
	static Bitmap shown(ImageView view) {
		// Any drawable that is not a BitmapDrawable also gives null.
		return view.getDrawable() instanceof BitmapDrawable
				? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
	}

	private Host() {
	}
}
