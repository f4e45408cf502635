/*
 * Grid that lets a long-pressed item be dragged to a new place. Every touch records the finger
 * position, and each ACTION_DOWN is copied so the drag can report where it began. A long click
 * then snapshots the item's image and switches onTouchEvent into drag mode. In that mode each move
 * asks the adapter to relocate the item under the finger, and each redraw paints the snapshot on
 * top; up or cancel ends the drag and hands events back to normal grid handling.
 */
package com.qh.widget.drag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * 长按一项后拖动排序：该项的图像跟随手指，经过别的项时立即换位。适配器须是DragItemAdapter。
 * 拖动的开始、移动和结束通过DragManager通知，拖动中DragManager.canGoBack()为false。
 */
public class DragGridView extends GridView {
	private boolean dragEnabled = true;
	/**
	 * INVALID_POSITION means no drag is in progress; otherwise this is the dragged item's current
	 * index, updated as it moves.
	 */
	private int dragPosition = AdapterView.INVALID_POSITION;
	private Bitmap dragBitmap;
	private MotionEvent downEvent;
	private int touchX, touchY;
	/**
	 * Finger offset from the item's top-left at drag start, so the image keeps its grip point
	 * instead of jumping under the finger.
	 */
	private int offsetX, offsetY;

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (!dragEnabled) {
					return false;
				}
				startDrag(view, position);
				return true;
			}
		});
	}

	public void enableDrag() {
		dragEnabled = true;
	}

	public void disableDrag() {
		dragEnabled = false;
	}

	private void startDrag(View view, int position) {
		dragPosition = position;
		view.setDrawingCacheEnabled(true);
		// The cache is copied before destroyDrawingCache frees the bitmap that getDrawingCache
		// returned.
		dragBitmap = Bitmap.createBitmap(view.getDrawingCache());
		view.destroyDrawingCache();
		// touchX and touchY come from the onTouchEvent that preceded this long click.
		offsetX = touchX - view.getLeft();
		offsetY = touchY - view.getTop();
		// 拖动中不让外层的滚动视图拦截事件
		getParent().requestDisallowInterceptTouchEvent(true);
		DragManager.getInstance().dispatchTouchDown(position, this, downEvent);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		touchX = (int) ev.getX();
		touchY = (int) ev.getY();
		if (dragPosition == AdapterView.INVALID_POSITION) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				if (downEvent != null) {
					downEvent.recycle();
				}
				downEvent = MotionEvent.obtain(ev);
			}
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				DragManager.getInstance().dispatchTouchMove(dragPosition, ev);
				int position = pointToPosition(touchX, touchY);
				// Example: dragging item 2 over item 5 moves it to index 5 and shifts items 3 to 5
				// back by one; dragPosition becomes 5, so later moves start from there.
				if (position != AdapterView.INVALID_POSITION && position != dragPosition) {
					((DragItemAdapter) getAdapter()).moveItem(dragPosition, position);
					dragPosition = position;
				}
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				DragManager.getInstance().dispatchTouchUp(dragPosition, ev);
				dragPosition = AdapterView.INVALID_POSITION;
				dragBitmap = null;
				invalidate();
				break;
		}
		// While dragging, every event is consumed, so the grid neither scrolls nor fires clicks.
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children are drawn first so the dragged image stays on top of them.
		super.dispatchDraw(canvas);
		if (dragBitmap != null) {
			canvas.drawBitmap(dragBitmap, touchX - offsetX, touchY - offsetY, null);
		}
	}
}
