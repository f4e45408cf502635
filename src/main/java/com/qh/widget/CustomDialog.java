/*
 * Builds a dialog with the given theme, sets the layout as its content, then overrides the
 * window's width, height and gravity so it sits centred at that size.
 */
package com.qh.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Centred dialog showing the given layout at the given window width and height.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int width, int height, View layout, int style) {
		super(context, style);
		setContentView(layout);
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// Accepts exact pixels or WindowManager.LayoutParams constants such as MATCH_PARENT.
		params.width = width;
		params.height = height;
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);
	}
}
