/*
 * Placeholder bitmap drawable that carries a weak reference to the BitmapWorkerTask loading into
 * its ImageView, so ImageLoader.getTaskFromView can find the view's current task while a finished
 * task can still be garbage collected.
 */
package com.solvelin.callykj.viewutil;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

class AsyncDrawable extends BitmapDrawable {

	private final WeakReference taskRef;

	AsyncDrawable(Resources res, Bitmap bitmap,
			BitmapWorkerTask bitmapWorkerTask) {
		super(res, bitmap);
		this.taskRef = new WeakReference(bitmapWorkerTask);
	}

	final BitmapWorkerTask getBitmapTask() {
		return (BitmapWorkerTask) this.taskRef.get();
	}

}
