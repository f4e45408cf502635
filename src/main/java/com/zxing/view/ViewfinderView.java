/*
 * Overlay drawn over the camera preview around CameraManager's framing rect. While scanning, each
 * onDraw paints the dim surround, the 1-pixel frame, the corner marks and a laser line. It then
 * schedules a redraw of the frame area 20 ms later, which moves the line. drawResultBitmap
 * switches to showing the decoded thumbnail inside the frame on the result colour, and that path
 * posts no redraw, so the animation stops; drawViewfinder returns to scanning.
 */
package com.zxing.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.qh.qh2298seller.R;
import com.zxing.camera.CameraManager;

/**
 * 扫描框：框外半透明遮罩，四角，上下移动的扫描线；识别后在框内显示结果图
 */
public final class ViewfinderView extends View {

	/**
	 * At 5 px per step every 20 ms, the line crosses a 360 px frame in about 72 steps, roughly 1.4
	 * s per pass.
	 */
	private static final long ANIMATION_DELAY = 20L;
	private static final int LASER_SPEED = 5;
	private static final int LASER_HEIGHT = 4;

	// 四角的长度和线宽（像素）
	public int cornerLength = 40;
	public int cornerWidth = 6;

	private final Paint paint;
	private final int maskColor;
	private final int resultColor;
	private final int frameColor;
	private final int cornerColor;
	private final int laserColor;
	private Bitmap resultBitmap;
	/**
	 * -1 lies above any frame top, so the first draw starts the line at the top.
	 */
	private int laserTop = -1;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Resources resources = getResources();
		maskColor = resources.getColor(R.color.viewfinder_mask);
		resultColor = resources.getColor(R.color.result_view);
		frameColor = resources.getColor(R.color.viewfinder_frame);
		cornerColor = resources.getColor(R.color.viewfinder_corner);
		laserColor = resources.getColor(R.color.viewfinder_laser);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// CameraManager.init must have run, or get() returns null here.
		Rect frame = CameraManager.get().getFramingRect();
		int width = canvas.getWidth();
		int height = canvas.getHeight();

		paint.setColor(resultBitmap != null ? resultColor : maskColor);
		// Four rectangles cover everything outside the frame: full-width bands above and below,
		// and side strips between them.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		if (resultBitmap != null) {
			// Scaled to fill the frame whatever the thumbnail's size.
			canvas.drawBitmap(resultBitmap, null, frame, paint);
			return;
		}

		paint.setColor(frameColor);
		canvas.drawRect(frame.left, frame.top, frame.right, frame.top + 1, paint);
		canvas.drawRect(frame.left, frame.top, frame.left + 1, frame.bottom, paint);
		canvas.drawRect(frame.right - 1, frame.top, frame.right, frame.bottom, paint);
		canvas.drawRect(frame.left, frame.bottom - 1, frame.right, frame.bottom, paint);

		paint.setColor(cornerColor);
		// Each corner is two overlapping bars, cornerLength long and cornerWidth thick, forming an
		// L.
		canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + cornerWidth, paint);
		canvas.drawRect(frame.left, frame.top, frame.left + cornerWidth, frame.top + cornerLength, paint);
		canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + cornerWidth, paint);
		canvas.drawRect(frame.right - cornerWidth, frame.top, frame.right, frame.top + cornerLength, paint);
		canvas.drawRect(frame.left, frame.bottom - cornerWidth, frame.left + cornerLength, frame.bottom, paint);
		canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + cornerWidth, frame.bottom, paint);
		canvas.drawRect(frame.right - cornerLength, frame.bottom - cornerWidth, frame.right, frame.bottom, paint);
		canvas.drawRect(frame.right - cornerWidth, frame.bottom - cornerLength, frame.right, frame.bottom, paint);

		// 扫描线从上到下循环移动
		if (laserTop < frame.top || laserTop >= frame.bottom - LASER_HEIGHT) {
			laserTop = frame.top;
		} else {
			laserTop += LASER_SPEED;
		}
		paint.setColor(laserColor);
		// Inset by cornerWidth so the line does not cross the corner marks.
		canvas.drawRect(frame.left + cornerWidth, laserTop, frame.right - cornerWidth, laserTop + LASER_HEIGHT, paint);

		// Only the frame area is invalidated, since the mask outside does not change between
		// steps.
		postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
	}

	public void drawViewfinder() {
		resultBitmap = null;
		invalidate();
	}

	public void drawResultBitmap(Bitmap barcode) {
		resultBitmap = barcode;
		invalidate();
	}
}
