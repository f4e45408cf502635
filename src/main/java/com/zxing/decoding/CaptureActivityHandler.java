/*
 * Drives the scan loop on the UI thread. It starts the decode thread and the preview, then sends
 * one frame at a time to the decode thread. A decode_failed reply asks for the next frame, while a
 * decode_succeeded reply hands the result to the activity and ends the loop. state keeps
 * auto-focus repeating only while it is PREVIEW.
 */
package com.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.qh.common.ScanerActivity;
import com.qh.qh2298seller.R;
import com.zxing.camera.CameraManager;

import java.util.Vector;

/**
 * 扫描界面的消息处理：启动预览和解码线程，循环取帧解码，成功后交给ScanerActivity.handleDecode
 */
public final class CaptureActivityHandler extends Handler {

	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	private final ScanerActivity activity;
	private final DecodeThread decodeThread;
	private State state;

	public CaptureActivityHandler(ScanerActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		this.activity = activity;
		decodeThread = new DecodeThread(activity, decodeFormats, characterSet);
		decodeThread.start();
		// Set to SUCCESS first so the guard in restartPreviewAndDecode lets the first round start.
		state = State.SUCCESS;
		CameraManager.get().startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == R.id.auto_focus) {
			// 预览中才继续对焦
			if (state == State.PREVIEW) {
				CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
			}
		} else if (message.what == R.id.decode_succeeded) {
			// No new frame is requested here, and a later auto_focus message will not refocus.
			state = State.SUCCESS;
			Bitmap barcode = message.getData().getParcelable(DecodeHandler.BARCODE_BITMAP);
			activity.handleDecode((Result) message.obj, barcode);
		} else if (message.what == R.id.decode_failed) {
			// 未识别，取下一帧
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
		}
	}

	/**
	 * 停止预览和解码线程，丢弃还未处理的结果
	 */
	public void quitSynchronously() {
		// Set first so an auto_focus message already queued does not refocus.
		state = State.DONE;
		CameraManager.get().stopPreview();
		Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
		try {
			decodeThread.join();
		} catch (InterruptedException e) {
			// continue
		}
		// Results the decode thread sent before quitting are dropped, so handleDecode is not
		// called for them.
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
	}

	private void restartPreviewAndDecode() {
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
			CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
			activity.drawViewfinder();
		}
	}
}
