/*
 * Background task that decodes one asset image and sets it on an ImageView when done. The view is
 * held weakly, and getAttachedView hands it out only while the view's AsyncDrawable still points
 * to this task, so a view that has since been given another load is never overwritten. The decoded
 * bitmap is also stored on the loader's LoadRequest with the same key, which displayImage reuses
 * later.
 */
package com.solvelin.callykj.viewutil;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.solvelin.display.DisplayUtil;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

class BitmapWorkerTask extends AsyncTask {
	final ImageLoader loader;
	LoadRequest currentRequest;

	private final WeakReference imageViewRef;

	BitmapWorkerTask(ImageLoader imageLoader, ImageView imageView) {
		loader = imageLoader;
		imageViewRef = new WeakReference(imageView);
	}

	private ImageView getAttachedView() {

		ImageView imageView = (ImageView) imageViewRef.get();

		if (ImageLoader.getTaskFromView(imageView) != this) {
			imageView = null;
		}

		return imageView;
	}

	protected Bitmap loadBitmap(LoadRequest... params) {

		Bitmap resultBitmap = null;

		// Only the first request passed to execute is used.
		currentRequest = params[0];
		// No separator is inserted, so directory "img/" and key "a.png" give "img/a.png".
		String filePath = currentRequest.directory + currentRequest.key;

		InputStream stream = null;

		// The matching list entry is what later receives the bitmap, so repeat displayImage calls
		// for this key can show it without decoding again.
		LoadRequest cachedRequest = loader.findRequest(currentRequest.key);

		// When cancelled or no longer the view's task, nothing is decoded and the list entry's
		// bitmap is set to null.
		if (!isCancelled() && getAttachedView() != null) {
			try {
				stream = loader.context.getAssets().open(filePath);
				resultBitmap = DisplayUtil.decodeBitmap(stream, loader.sampleSize, loader.density);
			} catch (IOException e) {
				// A failed open or decode leaves the result null, so the view keeps its
				// placeholder.
				e.printStackTrace();
			} finally {
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		if (cachedRequest != null) {
			cachedRequest.bitmap = resultBitmap;
		}
		return resultBitmap;
	}

	protected void showBitmap(Bitmap bitmap) {
		ImageView imageView = getAttachedView();
		if (imageView != null) {
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}

	/**
	 * AsyncTask runs this on a worker thread, so decoding stays off the main thread.
	 */
	@Override
	protected Object doInBackground(Object[] params) {
		return loadBitmap((LoadRequest[]) params);
	}

	/**
	 * AsyncTask runs this on the main thread, where touching the ImageView is allowed.
	 */
	@Override
	protected void onPostExecute(Object result) {
		showBitmap((Bitmap) result);
	}
}
