/*
 * A ScrollView that leaves mostly sideways gestures to its children. From each ACTION_DOWN it sums
 * the absolute x and y movement. While the x total is larger it refuses to intercept; otherwise it
 * defers to ScrollView's own interception.
 */
package com.qh.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ScrollViewExtend extends ScrollView {
	private float lastX, lastY, totalDx, totalDy;
	 
    public ScrollViewExtend(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        int action = ev.getAction();
        switch (action) {
        case MotionEvent.ACTION_DOWN:
        	totalDy=0;
        	totalDx=0;
        	lastX=ev.getX();
        	lastY=ev.getY();
            break;

        case MotionEvent.ACTION_MOVE:
            float nowX=ev.getX();
            float nowY=ev.getY();
            // These are running totals of distance, not net displacement, so a sideways wobble
            // keeps adding to totalDx.
            totalDx=totalDx+Math.abs(nowX-lastX);
            totalDy=totalDy+Math.abs(nowY-lastY);
            lastX=nowX;
            lastY=nowY;
            if (totalDx > totalDy) {
                return false;
            }
            break;
            
        default:
        	break;
        }

        return super.onInterceptTouchEvent(ev);
    }

}
