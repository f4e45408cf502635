/*
 * Runs on the decode thread's looper. Each decode message carries one landscape preview frame,
 * which is rotated to portrait, cropped to the framing rect and decoded. Either decode_succeeded,
 * with the result and a thumbnail, or decode_failed then goes to the activity's handler. A quit
 * message stops the looper, which ends the thread.
 */
package com.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.qh.common.ScanerActivity;
import com.qh.qh2298seller.R;
import com.zxing.camera.CameraManager;

import java.util.Hashtable;

/**
 * 在解码线程中解码预览帧，结果发回扫描界面的handler
 */
final class DecodeHandler extends Handler {

	static final String BARCODE_BITMAP = "barcode_bitmap";

	private final ScanerActivity activity;
	private final MultiFormatReader multiFormatReader;

	DecodeHandler(ScanerActivity activity, Hashtable<DecodeHintType, Object> hints) {
		multiFormatReader = new MultiFormatReader();
		multiFormatReader.setHints(hints);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == R.id.decode) {
			decode((byte[]) message.obj, message.arg1, message.arg2);
		} else if (message.what == R.id.quit) {
			Looper.myLooper().quit();
		}
	}

	/**
	 * 横向的帧先转成竖向，再解码扫描框内的部分
	 */
	private void decode(byte[] data, int width, int height) {
		// Only the first width*height bytes, the luminance plane, are rotated; the rest of the
		// copy stays zero.
		byte[] rotatedData = new byte[data.length];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Clockwise turn: pixel (x, y) lands at row x, column height-1-y; with width 4 and
				// height 2, pixel (0,1) goes to index 0 and (0,0) to index 1.
				rotatedData[x * height + height - y - 1] = data[x + y * width];
			}
		}
		// Width and height are swapped to match the rotated frame.
		PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(rotatedData, height, width);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
		Result rawResult = null;
		try {
			rawResult = multiFormatReader.decodeWithState(bitmap);
		} catch (ReaderException re) {
			// continue
		} finally {
			// Reset after every attempt so reader state from one frame does not carry into the
			// next.
			multiFormatReader.reset();
		}

		if (rawResult != null) {
			Message message = Message.obtain(activity.getHandler(), R.id.decode_succeeded, rawResult);
			Bundle bundle = new Bundle();
			// Thumbnail of the cropped area, passed in the bundle under BARCODE_BITMAP for
			// handleDecode.
			int[] pixels = source.renderThumbnail();
			bundle.putParcelable(BARCODE_BITMAP, Bitmap.createBitmap(pixels, 0, source.getThumbnailWidth(),
					source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888));
			message.setData(bundle);
			message.sendToTarget();
		} else {
			Message.obtain(activity.getHandler(), R.id.decode_failed).sendToTarget();
		}
	}
}
