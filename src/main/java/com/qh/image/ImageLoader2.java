/*
 * Loads a remote image into an ImageView without blocking the UI thread. loadImage records the URL
 * as the view's latest request and queues a task on a three-thread pool. The task finds or
 * downloads the cached file and decodes it subsampled to the asked size. It then posts the result
 * to the main thread. There the result is dropped if the view has since been given another URL;
 * otherwise it is shown and the listener is told.
 */
package com.qh.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.qh.utils.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads an image URL into an ImageView off the UI thread. Each image is kept as a file named by
 * the md5 of its URL in the external storage folder the caller names (e.g. "/2298seller/cache/").
 */
public class ImageLoader2 {
	/**
	 * At most three loads run at once; further requests wait in the pool's queue.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	private static final Handler handler = new Handler(Looper.getMainLooper());
	// The last URL asked for each view, so a recycled list row only shows its own image.
	private static final Map<ImageView, String> requests = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	/**
	 * Shows defaultResId (0 = none) at once, then the image decoded to about width x height pixels.
	 * The default stays when loading fails.
	 */
	public static void loadImage(final String cacheDir, final ImageView view, final String url, final int width,
			final int height, int defaultResId, final ImageLoadListener listener) {
		if (defaultResId != 0) {
			view.setImageResource(defaultResId);
		}
		// Recorded before the task is queued, so a later call for the same view overwrites it and
		// outdates this load.
		requests.put(view, url);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				boolean fromCache = false;
				try {
					File file = new File(Environment.getExternalStorageDirectory().getPath() + cacheDir + CommonUtils.md5(url));
					// fromCache is true only when the file existed before this call.
					fromCache = file.exists();
					if (!fromCache) {
						download(url, file);
					}
					bitmap = decodeFile(file, width, height);
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Bitmap result = bitmap;
				final boolean cached = fromCache;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Example: a row asks for URL A, then B. When A's result arrives the map
						// holds B, so A is neither shown nor reported.
						if (!TextUtils.equals(url, requests.get(view))) {
							return;
						}
						// On a null result the default image stays in place.
						if (result != null) {
							view.setImageBitmap(result);
						}
						if (listener != null) {
							listener.onImageLoaded(view, result, url, cached);
						}
					}
				});
			}
		});
	}

	// Written to a temporary file first, so a broken download never counts as cached.
	private static void download(String url, File file) throws IOException {
		// Creates the cache folder on first use.
		file.getParentFile().mkdirs();
		File temp = new File(file.getPath() + ".tmp");
		URLConnection connection = new URL(url).openConnection();
		connection.setConnectTimeout(15 * 1000);
		connection.setReadTimeout(15 * 1000);
		InputStream in = connection.getInputStream();
		OutputStream out = new FileOutputStream(temp);
		try {
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
		} finally {
			out.close();
			in.close();
		}
		// The rename is reached only after the full copy, because an exception in the loop skips
		// it.
		temp.renameTo(file);
	}

	// Halves the size while the image stays at least width x height.
	private static Bitmap decodeFile(File file, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This first pass only fills outWidth and outHeight; no pixels are decoded.
		BitmapFactory.decodeFile(file.getPath(), options);
		options.inSampleSize = 1;
		// Example: a 2000x2000 image for 500x500 gives inSampleSize 2 (1000), then 4 (500); 8
		// would give 250 and fails the test, so it decodes at 500x500. If the bounds decode fails
		// the sizes are negative, the size stays 1, and the decode below returns null.
		while (options.outWidth / (options.inSampleSize * 2) >= width
				&& options.outHeight / (options.inSampleSize * 2) >= height) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(file.getPath(), options);
	}
}
