/*
 * Callback through which ImageLoader2 reports each finished load, whether it succeeded or failed.
 */
package com.qh.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImageLoadListener {
	/**
	 * Called on the UI thread. bitmap is null when the image could not be loaded.
	 */
	void onImageLoaded(ImageView view, Bitmap bitmap, String url, boolean fromCache);
}
