/*
 * Drag state codes: the negative values mean no active drag, and the non-negative values mean a
 * touch is down or moving.
 */
package com.qh.widget.drag;

public interface DragConstants {

	public static int STATE_IDLE=-2;
	public static int STATE_NONE=-1;

	public static int STATE_MOVING=1;
    public static int STATE_DOWN=2;
	
}
