/*
 * Horizontal scroller that stops claiming touch events while DragManager reports a drag, so the
 * grid holding the dragged item keeps receiving the moves; otherwise it scrolls normally.
 */
package com.qh.widget.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * 横向滚动的容器，其中的项正在拖动时不拦截触摸事件
 */
public class DragScrollView extends HorizontalScrollView {

	public DragScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (DragManager.getInstance().isDragging()) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
