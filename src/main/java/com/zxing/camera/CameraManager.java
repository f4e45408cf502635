/*
 * Single shared holder of the camera used for scanning. init must run once with a context to
 * record the screen size. openDriver then opens the camera and notes its preview size,
 * startPreview starts frames, and requestPreviewFrame and requestAutoFocus hand one frame or one
 * focus result at a time to a Handler. The framing rect is computed in screen pixels for drawing
 * and scaled into rotated-frame pixels for cropping. Both are cached after first use, so the
 * static frame bounds only count if set before the first getFramingRect call.
 */
package com.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * 相机管理：打开/关闭相机，预览，取帧，自动对焦，扫描框
 */
public final class CameraManager {

	private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

	// 扫描框尺寸的上下限（像素），由扫描界面按屏幕设置
	public static int minFrameWidth = 240;
	public static int minFrameHeight = 240;
	public static int maxFrameWidth = 480;
	public static int maxFrameHeight = 360;

	private static CameraManager cameraManager;

	private final Point screenResolution;
	private Camera camera;
	private Camera.Size cameraResolution;
	private Rect framingRect;
	private Rect framingRectInPreview;
	private boolean previewing;

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(context);
		}
	}

	/**
	 * Returns null until init has been called.
	 */
	public static CameraManager get() {
		return cameraManager;
	}

	private CameraManager(Context context) {
		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		screenResolution = new Point();
		manager.getDefaultDisplay().getSize(screenResolution);
	}

	/**
	 * 打开相机并把预览输出到holder。竖屏显示，预览帧仍是横向的。
	 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			// Camera.open() returns null when the device has no back-facing camera.
			camera = Camera.open();
			if (camera == null) {
				throw new IOException();
			}
			camera.setPreviewDisplay(holder);
			// Rotates only what is shown; preview frames still arrive in sensor orientation, which
			// is why decoding rotates them.
			camera.setDisplayOrientation(90);
			cameraResolution = camera.getParameters().getPreviewSize();
		}
	}

	public void closeDriver() {
		if (camera != null) {
			camera.release();
			camera = null;
			previewing = false;
			// The preview-space rect depends on the camera's preview size, so it is rebuilt after
			// the next open; the screen rect is kept.
			framingRectInPreview = null;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			// Clears any pending one-shot callback so no frame is delivered after stopping.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}

	/**
	 * 取下一帧预览，发送到handler：what，arg1 = 宽，arg2 = 高，obj = YUV数据
	 */
	public void requestPreviewFrame(final Handler handler, final int what) {
		if (camera != null && previewing) {
			// One-shot: each request yields at most one frame, so the decode loop must ask again
			// for every frame.
			camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera camera) {
					handler.obtainMessage(what, cameraResolution.width, cameraResolution.height, data).sendToTarget();
				}
			});
		}
	}

	/**
	 * 对焦完成后隔一段时间向handler发送what，以便再次对焦
	 */
	public void requestAutoFocus(final Handler handler, final int what) {
		if (camera != null && previewing) {
			camera.autoFocus(new Camera.AutoFocusCallback() {
				@Override
				public void onAutoFocus(boolean success, Camera camera) {
					handler.sendMessageDelayed(handler.obtainMessage(what, success), AUTO_FOCUS_INTERVAL_MS);
				}
			});
		}
	}

	/**
	 * 屏幕中央的扫描框（屏幕坐标），宽高取屏幕的3/4并限制在上下限之间
	 */
	public Rect getFramingRect() {
		if (framingRect == null) {
			// Example: on a 1080x1920 screen, width = min(max(810,240),480) = 480 and height =
			// min(max(1440,240),360) = 360, giving Rect(300,780,780,1140).
			int width = Math.min(Math.max(screenResolution.x * 3 / 4, minFrameWidth), maxFrameWidth);
			int height = Math.min(Math.max(screenResolution.y * 3 / 4, minFrameHeight), maxFrameHeight);
			int leftOffset = (screenResolution.x - width) / 2;
			int topOffset = (screenResolution.y - height) / 2;
			framingRect = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + height);
		}
		return framingRect;
	}

	/**
	 * 扫描框换算到转成竖向后的预览帧坐标
	 */
	public Rect getFramingRectInPreview() {
		if (framingRectInPreview == null) {
			// Needs openDriver to have run first, since cameraResolution is read below.
			Rect rect = new Rect(getFramingRect());
			// The rotated frame is preview-height wide and preview-width tall; with a 1280x720
			// preview, the rect above becomes left 200, right 520, top 520, bottom 760.
			rect.left = rect.left * cameraResolution.height / screenResolution.x;
			rect.right = rect.right * cameraResolution.height / screenResolution.x;
			rect.top = rect.top * cameraResolution.width / screenResolution.y;
			rect.bottom = rect.bottom * cameraResolution.width / screenResolution.y;
			framingRectInPreview = rect;
		}
		return framingRectInPreview;
	}

	/**
	 * data为竖向的帧，只取扫描框内的部分
	 */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		Rect rect = getFramingRectInPreview();
		// false means the crop is not mirrored horizontally.
		return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height(), false);
	}
}
