/*
 * Callbacks that a view registers with DragManager to receive broadcast touch, scroll, fling,
 * rectangle and end events. onCancel and onReset fire when the manager cancels or resets the whole
 * drag. The generic data methods pass along whatever object the dispatcher supplied.
 */
package com.qh.widget.drag;

import android.view.MotionEvent;
import android.view.ViewGroup;

public interface DragListener {

    public abstract void onTouchDown(int position, ViewGroup parent, MotionEvent e);
    public abstract void onTouchUp(int position, MotionEvent e);
    public abstract void onTouchMove(int position, MotionEvent e);

    public abstract void onScroll(int d, int s);
    public abstract <T extends Object> void onScrollData(int d, int s, T data);
    public abstract <T extends Object> void onFlingData(int d, int s, T data);
    public abstract void onDragEnd();
    public abstract void onFling(int d, int s);
    public abstract <T extends Object> void onRectChanged(int l, int t, int r, int b, T data);

    public abstract void onCancel();
    public abstract void onReset();

}
