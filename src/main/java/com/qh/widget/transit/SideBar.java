/*
 * Vertical index strip that draws a fixed list of letters and reports which letter a finger is
 * over. Touch handling maps the y coordinate to an index. While the finger is down, it notifies
 * the listener and updates the optional overlay TextView only when that index changes. Lifting the
 * finger clears the selection and hides the overlay. onDraw reads selectedIndex to highlight the
 * chosen letter, so every change is followed by invalidate.
 */
package com.qh.widget.transit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.qh.qh2298seller.R;

public class SideBar extends View {
	// 右边字母导航栏
	public static String[] letters;
	static {
		// A shared static array, so any change to it affects every SideBar and the index math in
		// both drawing and touch handling.
		letters = new String[] { "常用", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
				"P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	}

	/**
	 * -1 means nothing is selected and no letter is highlighted.
	 */
	private int selectedIndex = -1;
	private Paint paint = new Paint();
	private TextView textView;

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	// 逐行绘制字母，选中的字母加粗并标红
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// Half of one letter's share of the height is removed and the rest is split evenly. Height
		// 560 with 28 letters gives each_height 10, delta 550 and singleHeight about 19.6.
		float each_height = 1.0f * height * 1.0f / letters.length / 2;
		float delta = height * 1.0f - each_height;
		float singleHeight = delta / letters.length;
		float xPos;
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(Color.rgb(131, 131, 131));
			paint.setAntiAlias(true);
			paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_small_size));
			if (i == selectedIndex) {
				paint.setColor(Color.parseColor("#c60000"));
				paint.setFakeBoldText(true);
			}
			xPos = (width / 2 - paint.measureText(letters[i]) / 2);
			// Baselines run from singleHeight for the first letter to delta for the last, leaving
			// about each_height of space below the final letter.
			canvas.drawText(letters[i], xPos, singleHeight * i + singleHeight, paint);
			// The paint is reset on each pass so the red color and bold of a selected letter do
			// not carry over to the next one.
			paint.reset();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// 根据触点位置选中字母，并在textView中显示
		final int action = event.getAction();
		final float y = event.getY();
		final int oldIndex = selectedIndex;
		final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
		// Touch maps over the full height, not the drawing spacing. A y of 100 on height 560 gives
		// 100/560*28 = 5, which is "E".
		final int select = (int) (y / getHeight() * letters.length);

		switch (action) {
		// Lifting the finger always clears the selection, even when no letter was selected.
		case MotionEvent.ACTION_UP:
			setBackgroundResource(R.color.transparent);
			this.selectedIndex = -1;
			invalidate();
			if (textView != null) {
				textView.setVisibility(INVISIBLE);
			}
			break;

		default:
			setBackgroundResource(R.drawable.sidebar_background);
			if (oldIndex != select) {
				// Indexes outside the letter array are ignored, so dragging past the top or bottom
				// keeps the previous selection.
				if (select >= 0 && select < letters.length) {
					if (listener != null) {
						listener.onTouchingLetterChanged(letters[select]);
					}
					if (textView != null) {
						textView.setText(letters[select]);
						textView.setVisibility(VISIBLE);
					}
					selectedIndex = select;
					invalidate();
				}
			}
			break;
		}
		// Consumes every event, so the whole gesture stays with this view.
		return true;
	}

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.onTouchingLetterChangedListener = listener;
	}

	public static interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}
}
