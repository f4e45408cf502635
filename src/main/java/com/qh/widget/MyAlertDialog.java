package com.qh.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qh.qh2298seller.R;

/**
 * Dialog assembled by Builder on the dialog_common layout.
 */
public class MyAlertDialog extends Dialog implements DialogInterface {
	/**
	 * Static, so it holds the context of the most recently constructed dialog. Builder.show casts
	 * it to Activity.
	 */
	private static Context context;

	public MyAlertDialog(Context context, int theme) {
		super(context, theme);
		MyAlertDialog.context = context;
	}

	public MyAlertDialog(Context context) {
		super(context);
		MyAlertDialog.context = context;
	}

	public static class Builder {
		private String title;
		private String detail;
		private String positiveText;
		private String negativeText;

		private android.content.DialogInterface.OnClickListener positiveListener;
		private android.content.DialogInterface.OnClickListener negativeListener;
		private Context context;
		private boolean cancelable = true;

		private EditText editText = null;
		private boolean hasEditText = false;
		private boolean autoDismiss = true;
		private String editHint = "";
		private String editValue = "";
		/**
		 * Default cap for the edit field when setMaxLength is not called, applied as an
		 * InputFilter.LengthFilter.
		 */
		private int maxLength = 32;

		private View detailView, customView = null;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Set alert message
		 * 
		 * @param message
		 * @return
		 */
		public Builder setDetail(String message) {
			this.detail = message;
			return this;
		}

		/**
		 * Set alert message by resourceId
		 * 
		 * @param messageResourceId
		 * @return
		 */
		public Builder setDetail(int messageResourceId) {
			// The resource must be plain text, because getText returns a CharSequence and a styled
			// string would not cast to String.
			this.detail = (String) context.getText(messageResourceId);
			return this;
		}

		/**
		 * Set alert title by resourceId
		 * 
		 * @param titleResourceId
		 * @return
		 */
		public Builder setTitle(int titleResourceId) {
			this.title = (String) context.getText(titleResourceId);
			return this;
		}

		/**
		 * Set alert title
		 * 
		 * @param title
		 * @return
		 */
		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setEditHint(String hint) {
			// Either edit setter turns the edit field on.
			this.hasEditText = true;
			this.editHint = hint;
			return this;
		}

		public Builder setEditText(String hint, String value) {
			this.hasEditText = true;
			this.editHint = hint;
			this.editValue = value;
			return this;
		}

		/**
		 * Null until create has run.
		 */
		public EditText getEditText() {
			return this.editText;
		}

		/**
		 * When false, button clicks run the listener but leave the dialog open, for example so
		 * input can be checked first.
		 */
		public Builder setAutoDismiss(boolean autoDismiss) {
			this.autoDismiss = autoDismiss;
			return this;
		}

		public Builder setCustomView(View customView) {
			this.customView = customView;
			return this;
		}
		public Builder setDetailView(View detailView) {
			this.detailView = detailView;
			return this;
		}

		/**
		 * Set a custom OK button
		 * 
		 * @param positiveBtnResourceId
		 * @param listener
		 * @return
		 */
		public Builder setPositiveButton(int positiveBtnResourceId, android.content.DialogInterface.OnClickListener listener) {
			this.positiveText = (String) context.getText(positiveBtnResourceId);
			this.positiveListener = listener;
			return this;
		}

		/**
		 * Set a custom OK button
		 * 
		 * @param positiveBtnText
		 * @param listener
		 * @return
		 */
		public Builder setPositiveButton(String positiveBtnText, android.content.DialogInterface.OnClickListener listener) {
			this.positiveText = positiveBtnText;
			this.positiveListener = listener;
			return this;
		}

		/**
		 * Set a custom CANCEL button
		 * 
		 * @param cancelBtnResourceId
		 * @param listener
		 * @return
		 */
		public Builder setNegativeButton(int cancelBtnResourceId, android.content.DialogInterface.OnClickListener listener) {
			this.negativeText = (String) context.getText(cancelBtnResourceId);
			this.negativeListener = listener;
			return this;
		}

		/**
		 * Set a custom Cancel button
		 * 
		 * @param negativeBtnText
		 * @param listener
		 * @return
		 */
		public Builder setNegativeButton(String negativeBtnText, android.content.DialogInterface.OnClickListener listener) {
			this.negativeText = negativeBtnText;
			this.negativeListener = listener;
			return this;
		}

		/**
		 * Set a custom Cancel button
		 * 
		 * @param negativeBtnResourceId
		 * @return
		 */

		public Builder setNegativeButtonRes(int negativeBtnResourceId, android.content.DialogInterface.OnClickListener listener) {
			this.negativeText = (String) context.getText(negativeBtnResourceId);
			this.negativeListener = listener;
			return this;
		}

		/**
		 * Set a custom Cancel button
		 * 
		 * @param negativeBtnText
		 * @return
		 */

		public Builder setNegativeButtonText(String negativeBtnText, android.content.DialogInterface.OnClickListener listener) {
			this.negativeText = negativeBtnText;
			this.negativeListener = listener;
			return this;
		}

		/**
		 * Set if the dialog is cancelable
		 * 
		 * @param flag
		 * @return
		 */
		public Builder setCancelable(boolean flag) {
			this.cancelable = flag;
			return this;
		}

		/**
		 * Create the custom dialog
		 */
		public MyAlertDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom style
			final MyAlertDialog dialog = new MyAlertDialog(context, R.style.Dialog);

			// Inflated without a parent; the dialog window provides the container on
			// setContentView.
			View layout = inflater.inflate(R.layout.dialog_common, null);
			dialog.setContentView(layout);
			WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();  
			wl.gravity = Gravity.CENTER;
			// set the dialog title
			((TextView) layout.findViewById(R.id.title)).setText(title);
			// set the confirm button
			if (positiveText != null) {
				// set the positive button text
				layout.findViewById(R.id.btnOk).setVisibility(View.VISIBLE);
				((Button) layout.findViewById(R.id.btnOk))
				.setText(positiveText);
				layout.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (positiveListener != null)
							positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						if (autoDismiss)
							dialog.dismiss();
					}
				});
			} else {
				// if no positive button text is provided hide the button
				layout.findViewById(R.id.btnOk).setVisibility(View.GONE);
			}
			// set the cancel button
			if (negativeText != null) {
				// set the negative button text
				layout.findViewById(R.id.btnCancel)
				.setVisibility(View.VISIBLE);
				((Button) layout.findViewById(R.id.btnCancel))
				.setText(negativeText);
				layout.findViewById(R.id.btnCancel)
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (negativeListener != null)
							negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						if (autoDismiss)
							dialog.dismiss();
					}
				});
			} else {
				// if no negative button text is provided hide the button
				layout.findViewById(R.id.btnCancel).setVisibility(View.GONE);
			}

			//set divider
			if (positiveText != null && negativeText != null) {
				layout.findViewById(R.id.vDivider).setVisibility(View.VISIBLE);

			}

			// set the content message
			if (detail != null) {
				// show the message in the message text view
				((TextView) layout.findViewById(R.id.tvDetail)).setVisibility(View.VISIBLE);
				((TextView) layout.findViewById(R.id.tvDetail)).setText(detail);
			} else if (detailView != null) {
				// no message but a detail view: hide the message text view
				layout.findViewById(R.id.tvDetail).setVisibility(View.GONE);
			}

			//edit text
			editText = ((EditText) layout.findViewById(R.id.et));
			// A prefilled value wins over the hint. With both set, only the value is shown.
			if (hasEditText) {
				editText.setVisibility(View.VISIBLE);
				if (editValue.length() > 0) {
					editText.setText(editValue);
					// Places the cursor at the end of the prefilled text.
					editText.setSelection(editValue.length(),
							editValue.length());
				} else if (editHint.length() > 0) {
					editText.setHint(editHint);
				}
				//set max length

				editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });

			} else {
				editText.setVisibility(View.GONE);
			}

			// A View can have only one parent, so each customView can go into only one created
			// dialog.
			if (customView != null) {
				layout.findViewById(R.id.layFrame).setVisibility(View.VISIBLE);
				((FrameLayout) layout.findViewById(R.id.layFrame))
				.addView(customView);
			} else {
				layout.findViewById(R.id.layFrame).setVisibility(View.GONE);
			}
			dialog.setContentView(layout);
			dialog.setCancelable(cancelable);
			// Outside touches cancel the dialog only when it is cancelable.
			if (cancelable)
				dialog.setCanceledOnTouchOutside(true);
			return dialog;
		}

		/**
		 * Widens the window to the full screen width after showing it.
		 */
		public MyAlertDialog show() {
			MyAlertDialog dialog = create();
			dialog.show();

			// create has just constructed a dialog, so the static context is this Builder's
			// context here. It must be an Activity.
			Display d = ((Activity) MyAlertDialog.context).getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高  
			//设置有效的宽度
			WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值  
			p.width = d.getWidth();    //宽度设置为屏幕宽度  
			dialog.getWindow().setAttributes(p);     //设置生效

			return dialog;
		}

		public Builder setMaxLength(int maxLength) {
			this.maxLength = maxLength;
			return this;
		}
	}
}
