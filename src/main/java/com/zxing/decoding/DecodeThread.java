/*
 * Decode worker thread: run prepares a looper, creates the DecodeHandler and loops until it is
 * told to quit. The latch lets other threads wait in getHandler until that handler exists. Hints
 * built in the constructor fix which barcode formats and which character set the reader tries.
 */
package com.zxing.decoding;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.qh.common.ScanerActivity;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * 解码线程，在自己的Looper上运行DecodeHandler
 */
final class DecodeThread extends Thread {

	private final ScanerActivity activity;
	private final Hashtable<DecodeHintType, Object> hints;
	private final CountDownLatch handlerInitLatch;
	private Handler handler;

	/**
	 * decodeFormats为空时识别一维码和二维码
	 */
	DecodeThread(ScanerActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		this.activity = activity;
		handlerInitLatch = new CountDownLatch(1);
		hints = new Hashtable<DecodeHintType, Object>(3);
		if (decodeFormats == null || decodeFormats.isEmpty()) {
			decodeFormats = new Vector<BarcodeFormat>(Arrays.asList(BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
					BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.RSS_14, BarcodeFormat.CODE_39,
					BarcodeFormat.CODE_93, BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.CODABAR,
					BarcodeFormat.QR_CODE));
		}
		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
	}

	Handler getHandler() {
		try {
			// Blocks until run has created the handler; if the wait is interrupted first, handler
			// may still be null.
			handlerInitLatch.await();
		} catch (InterruptedException ie) {
			// continue
		}
		return handler;
	}

	@Override
	public void run() {
		Looper.prepare();
		handler = new DecodeHandler(activity, hints);
		// Counted down only after the handler is assigned, so every waiter sees it.
		handlerInitLatch.countDown();
		Looper.loop();
	}
}
