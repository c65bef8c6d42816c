/*
 * Runs the app under Robolectric as a single JUnit test. It asks the package manager for the
 * manifest's launcher intent, then builds that activity and drives it through setup. It alternates
 * settle() with a four-second clock jump so background tasks and delayed posts complete, then
 * saves the drawScreen bitmap as a PNG. drawScreen is public and static, and the slide test also
 * calls it to force a draw pass.
 */
package com.solvelin.callykj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The start: Robolectric is the app's host. This resolves the launcher intent from the manifest,
 * starts that activity as a launcher would, lets its tasks finish and writes the screen to
 * target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// getLaunchIntentForPackage returns null when the manifest declares no launcher activity;
		// the next statement then throws a NullPointerException.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> activityClass =
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() runs create, start, post-create, resume and visible, so by the time the screen
		// is drawn the window has an attached, laid-out decor view.
		Activity activity = Robolectric.buildActivity(activityClass, launch).setup().get();

		// The first settle lets work started during onCreate finish before the clock moves; the
		// second runs whatever the four-second jump made due.
		settle();
		// the homepage picture fades in over its first seconds
		ShadowSystemClock.advanceBy(Duration.ofSeconds(4));
		settle();

		Bitmap bitmap = drawScreen(activity);
		// The relative path resolves against the working directory, and the target folder must
		// already exist or FileOutputStream throws.
		File out = new File("target/start-screen.png");
		try (OutputStream stream = new FileOutputStream(out)) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("Started " + activityClass.getName() + "; screen written to " + out.getAbsolutePath());
	}

	/** Waits for the queued AsyncTasks, then runs what they posted to the main thread. */
	public static void settle() throws InterruptedException {
		// Four rounds cover tasks that queue further tasks. Each sentinel runs only after
		// everything already on the serial executor. The looper idle then delivers their
		// main-thread posts, which may queue the next round's work.
		for (int round = 0; round < 4; round++) {
			CountDownLatch done = new CountDownLatch(1);
			AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
			// The await result is not checked, so a task still running after ten seconds lets the
			// round continue instead of failing.
			done.await(10, TimeUnit.SECONDS);
			// idle runs only messages already due at the fake clock's current time; delayed posts
			// need the clock advanced first, as start() does between its two settles.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Draws the activity's window, as a frame on the device does, and returns the picture. */
	public static Bitmap drawScreen(Activity activity) {
		View screen = activity.getWindow().getDecorView();
		// createBitmap throws IllegalArgumentException for a zero width or height, so the decor
		// view must already have been laid out.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		// Drawing the tree also gives views a chance to compute pending scroll offsets, which the
		// slide test reads after calling this.
		screen.draw(new Canvas(bitmap));
		return bitmap;
	}
}
