/*
 * Lazily created singleton that broadcasts drag events to a stack of listeners and tracks one
 * shared drag state. Touch dispatches set the state before notifying. Down and move make it
 * non-negative, so isDragging is true and canGoBack is false. Up and cancelAll set NONE, and
 * resetAll sets IDLE. Scroll, fling, rect and end dispatches leave the state unchanged. release
 * clears the listeners and drops the singleton, so the next getInstance starts fresh in IDLE.
 */
package com.qh.widget.drag;

import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.Stack;

/**
 * 拖放管理类
 * */
public class DragManager{


    private static DragManager instance;
    /**
     * When true, canDrag returns true whatever the state is.
     */
    private boolean ready = true;   //是否允许touch事件
    private Stack<DragListener> listeners;  //拖放事件监听器
    /**
     * Holds one of the DragConstants values; it starts as IDLE.
     */
    private int state;  //拖放事件状态

    public void setReady() {
        ready = true;
    }

    /**
     * 构造函数
     * */
    private DragManager(){
        listeners=new Stack<DragListener>();
        state=DragConstants.STATE_IDLE;
    }

    /**
     * 取得拖放事件管理器
     * */
    public static DragManager getInstance() {
        if (instance == null) {
            instance = new DragManager();
        }
        return instance;
    }

    /**释放拖放管理器*/
    public void release(){
        listeners.clear();
        // Only the static field is cleared, so a caller still holding the old object keeps a
        // manager with no listeners.
        instance = null;
    }

    /**
     * 当前状态已结束
     * */
    public void markStopped(){
        state=DragConstants.STATE_NONE;
    }

    /**
     * 是否正处于拖放状态
     * */
    public boolean isDragging(){
        // True for DOWN (2) and MOVING (1); false for NONE (-1) and IDLE (-2).
        return state>=0;
    }

    /**
     * 拖动中不允许返回
     * */
    public boolean canGoBack(){
        return !isDragging();
    }

    /**
     * 是否允许拖动
     * */
    public boolean canDrag(){
        // Dragging is allowed whenever ready is true. Otherwise it is allowed only in NONE, after
        // a drag has ended or been cancelled, and not in IDLE, DOWN or MOVING.
        return (ready || state==DragConstants.STATE_NONE);
    }

    /**
     * 注册拖放事件监听器
     * */
    public void addListener(DragListener listener){
        // Re-adding a listener moves it to the end of the stack. Each listener is therefore held
        // once and is notified after the others.
        if(listeners.contains(listener)){
            listeners.remove(listener);
        }
        listeners.add(listener);
    }

    /**
     * 删除拖放事件监听器
     * */
    public void removeListener(DragListener listener){
        listeners.remove(listener);
    }

    /**
     * 取消拖动事件
     * */
    public void cancelAll() {
        // The state is set before notifying, so listeners already see the drag as ended inside
        // onCancel.
        state=DragConstants.STATE_NONE;
        for(DragListener ld : listeners) {
            ld.onCancel();
        }
    }

    /**
     * 是否允许接收事件
     * */
    public boolean allowTouch() {
        boolean ret = true;
        // If dragging is allowed while ready is false, which only happens in state NONE,
        // everything is reset to IDLE and the touch is refused. With ready true, this always
        // returns true and resets nothing.
        if(canDrag() && !ready) {
            resetAll();
            ret = false;
        }
        return ret;
    }

    /**
     * 通知所有监听器重置
     * */
    public void resetAll() {
        state=DragConstants.STATE_IDLE;
        for(DragListener ld : listeners) {
            ld.onReset();
        }
    }

    /**
     * 通知所有监听器触摸点下
     * */
    public void dispatchTouchDown(int position, ViewGroup parent, MotionEvent e) {
        // The state changes before listeners run, so a listener that calls isDragging inside
        // onTouchDown already sees true.
        state=DragConstants.STATE_DOWN;
        for(DragListener ld : listeners) {
            ld.onTouchDown(position, parent, e);
        }
    }

    /**
     * 通知所有监听器触摸抬起
     * */
    public void dispatchTouchUp(int position, MotionEvent e) {
        state=DragConstants.STATE_NONE;
        for(DragListener ld : listeners) {
            ld.onTouchUp(position, e);
        }
    }

    /**
     * 通知所有监听器触摸移动
     * */
    public void dispatchTouchMove(int position, MotionEvent e) {
        state=DragConstants.STATE_MOVING;
        for(DragListener ld : listeners) {
            ld.onTouchMove(position, e);
        }
    }

    /**
     * 通知所有监听器拖动中
     * */
    public void dispatchScroll(int left, int right) {
        // This and the following dispatch methods forward their values unchanged and do not touch
        // the state.
        for(DragListener ld : listeners) {
            ld.onScroll(left, right);
        }
    }

    /**
     * 通知所有监听器拖动中
     * */
    public <T extends Object> void dispatchScrollData(int width, int height, T data) {
        for(DragListener ld : listeners) {
            ld.onScrollData(width, height, data);
        }
    }

    public <T extends Object> void dispatchFlingData(int width, int height, T data) {
        for(DragListener ld : listeners) {
            ld.onFlingData(width, height, data);
        }
    }

    public <T extends Object> void dispatchEnd() {
        for(DragListener ld : listeners) {
            ld.onDragEnd();
        }
    }

    public <T extends Object> void dispatchFling(int width, int height) {
        for(DragListener ld : listeners) {
            ld.onFling(width, height);
        }
    }

    public <T extends Object> void dispatchRect(int l, int t, int r, int b, T data) {
        for(DragListener ld : listeners) {
            ld.onRectChanged(l, t, r,b, data);
        }
    }
}
