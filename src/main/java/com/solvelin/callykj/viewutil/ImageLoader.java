/*
 * Shows asset images in ImageViews, keeping one LoadRequest per key in a list that serves as a
 * cache. displayImage creates a request for an unseen key and starts a BitmapWorkerTask through
 * executeRequest, which first asks needsReload whether the view's current task should be
 * cancelled. For a known key only a bitmap already stored on its request is shown, and no new load
 * starts. getTaskFromView links a view to its task through the AsyncDrawable placeholder.
 */
package com.solvelin.callykj.viewutil;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.util.ArrayList;

public class ImageLoader {
	Context context;
	int sampleSize = 0;
	int density;

	private ArrayList requests;

	/**
	 * Returns null for a null view, for content that is not an AsyncDrawable, or when the task has
	 * been collected.
	 */
	static BitmapWorkerTask getTaskFromView(ImageView imageView) {
		if (imageView != null) {
			Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
				return asyncDrawable.getBitmapTask();
			}
		}
		return null;
	}

	public ImageLoader(Context context) {
		this.context = context;
		density = context.getResources().getDisplayMetrics().densityDpi;
		requests = new ArrayList();

	}

	/**
	 * Linear search returning the first request whose key is equal, or null.
	 */
	LoadRequest findRequest(String key) {
		LoadRequest request = null;
		for (int i = 0; i < requests.size(); i++) {
			LoadRequest loadRequest = (LoadRequest) requests.get(i);
			if (loadRequest.key.equals(key)) {
				request = loadRequest;
				break;
			}
		}

		return request;
	}

	private void executeRequest(LoadRequest request, ImageView imageView) {

		if (needsReload(request, imageView)) {
			BitmapWorkerTask task = new BitmapWorkerTask(this, imageView);
			// The placeholder is set before execute, so getTaskFromView already maps the view to
			// the new task when it starts.
			AsyncDrawable dr = new AsyncDrawable(context.getResources(), null,
					task);
			imageView.setImageDrawable(dr);
			task.execute(new LoadRequest[] { request });
		}
	}

	public int indexOfRequest(String key) {
		int index = -1;
		for (int i = 0; i < requests.size(); i++) {
			LoadRequest loadRequest = (LoadRequest) requests.get(i);

			if (loadRequest.key.equals(key)) {
				index = i;
				break;
			}
		}
		return index;
	}

	public void setSampleSize(int size) {
		sampleSize = size;
	}

	public void displayImage(String key, String directory, String name, ImageView view) {
		int index = indexOfRequest(key);
		// -1 from indexOfRequest means the key has never been requested.
		if (index == -1) {
			LoadRequest loadRequest = new LoadRequest(this);
			loadRequest.key = key;
			loadRequest.directory = directory;
			loadRequest.label = name;
			loadRequest.bitmap = null;

			executeRequest(loadRequest, view);

			requests.add(loadRequest);
		} else {
			LoadRequest loadRequest = (LoadRequest) requests.get(index);
			// A known key whose load is still running or failed sets nothing, and the view keeps
			// what it showed before.
			if (loadRequest.bitmap != null) {
				view.setImageBitmap(loadRequest.bitmap);
			}
		}
	}

	public boolean needsReload(LoadRequest request, ImageView imageView) {
		boolean bitmapLoadRequired = true;

		BitmapWorkerTask task = getTaskFromView(imageView);
		if (task != null) {
			LoadRequest currentRequest = task.currentRequest;

			// LoadRequest does not override equals, so this compares identity; the view's older
			// task is cancelled and its result is then dropped by getAttachedView.
			if (currentRequest == null || !currentRequest.equals(request)) {
				task.cancel(true);
			} else {
				bitmapLoadRequired = false;
			}
		}

		return bitmapLoadRequired;
	}
		
}
