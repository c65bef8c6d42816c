/*
 * Cache entry for one image key, holding its asset location, label, decoded bitmap and owning
 * loader.
 */
package com.solvelin.callykj.viewutil;

import android.graphics.Bitmap;

class LoadRequest {
	String key;
	String directory;
	String label;
	Bitmap bitmap;
	final ImageLoader loader;

	LoadRequest(ImageLoader imageLoader) {
		loader = imageLoader;
	}

}
