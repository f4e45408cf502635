package com.qh.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qh.qh2298seller.R;

/**
 * Empty-state view that wraps layout_null_data and exposes its tvTip text view.
 */
public class NullDataLayout extends FrameLayout {
	
	private TextView tipView;
	
	public NullDataLayout(Context context) {
		this(context, null);
	}

	public NullDataLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated without a parent, so addView gives the root FrameLayout default layout params.
		View view = inflater.inflate(R.layout.layout_null_data, null);
		tipView = (TextView) view.findViewById(R.id.tvTip);
		
		this.addView(view);
	}
	
	/**
	 * Set the tip text shown in the textview.
	 * @param text
	 */
	public void setTextTip(String text) {
		tipView.setText(text);
	}
	
	/**
	 * Set height for the textview
	 * 
	 * @param height
	 */
	public void setTextHeight(int height) {
		tipView.setHeight(height);
	}

	/**
	 * Set a drawable for this textview.
	 * @param resId
	 */
	public void setTextDrawable(int resId) {
		// The drawable sits above the text, sized to its intrinsic bounds.
		tipView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(resId), null, null);
	}
	
	
}
