/*
 * Closes an order after the seller picks one of seven fixed reasons. The order id comes from the
 * launching intent. The reason row toggles a drop-down PopupWindow that is built on first use.
 * Each option stores its text in closeCause, shows it and dismisses the popup, and the dismiss
 * listener turns the arrow icon back down. OK refuses to proceed without a reason. It then asks
 * for confirmation and sends the order id and reason through "setOrderClose", finishing with
 * RESULT_OK on success.
 */
package com.qh.qh2298seller;

import android.content.DialogInterface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qh.common.AppConfig;
import com.qh.utils.HandlerThread;
import com.qh.widget.MyActivity;
import com.qh.widget.MyAlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单关闭
 */
public class OrderCloseActivity extends MyActivity implements View.OnClickListener {
	
	/**
	 * Taken from the "id" extra; getStringExtra gives null when that extra is absent.
	 */
	private String orderId = "";
	
	/**
	 * Empty until an option is clicked. confirmClose treats a zero length as "no reason", and the
	 * stored text is exactly what is sent as "causeClose".
	 */
	private String closeCause = "";
	/**
	 * Also serves as the popup's anchor and the source of its width.
	 */
	private RelativeLayout causeButton = null;
	private PopupWindow causePopup = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_close);

		setTitleWithBack(R.string.Title_OrderClose);
		
		orderId = getIntent().getStringExtra("id");
		
		causeButton = ((RelativeLayout)(findViewById(R.id.btnSelectCause)));
		causeButton.setOnClickListener(this);
		
		((Button)(findViewById(R.id.btnOk))).setOnClickListener(this);
	}
	
	// 显示/隐藏关闭原因下拉菜单
	protected void showCausePopup() {
		// Built once and reused, so the seven listeners and the touch handler are attached only
		// the first time. The width is read from the reason button at that moment, which is after
		// layout because this runs only from a click.
		if (causePopup == null) {
			final View popupView = LayoutInflater.from(this).inflate(R.layout.dialog_order_close_cause, null);
			
			popupView.findViewById(R.id.btnCloseCause1).setOnClickListener(new CauseClickListener());
			popupView.findViewById(R.id.btnCloseCause2).setOnClickListener(new CauseClickListener());
			popupView.findViewById(R.id.btnCloseCause3).setOnClickListener(new CauseClickListener());
			popupView.findViewById(R.id.btnCloseCause4).setOnClickListener(new CauseClickListener());
			popupView.findViewById(R.id.btnCloseCause5).setOnClickListener(new CauseClickListener());
			popupView.findViewById(R.id.btnCloseCause6).setOnClickListener(new CauseClickListener());
			popupView.findViewById(R.id.btnCloseCause7).setOnClickListener(new CauseClickListener());
			
			popupView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int y = (int) event.getY();
			        if (event.getAction() == MotionEvent.ACTION_UP) {
						int location[] = new int[2];
						popupView.findViewById(R.id.layOrderTypeList).getLocationOnScreen(location);
						int listHeight  = (int) (   
		                        popupView.findViewById(R.id.layOrderTypeList).getHeight()   
		                           * getResources().getDisplayMetrics().density );   
			            // On release, a y greater than the list's screen top minus its
			            // density-scaled height dismisses the popup. Every touch returns true, so
			            // the popup view always consumes it.
			            if (y > location[1] - listHeight) {
			            	causePopup.dismiss();
			            }
					}
			        return true;
				}
			});
			
			causePopup = new PopupWindow(popupView, causeButton.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		}
		
		// Applied on every call. Focusable plus outside-touchable lets a tap outside close the
		// popup, and the drawable gives it a transparent background.
		causePopup.setFocusable(true);
		causePopup.setOutsideTouchable(true);	
		ShapeDrawable background = new ShapeDrawable(new OvalShape());   
		background.getPaint().setColor( getResources().getColor(android.R.color.transparent));   
		causePopup.setBackgroundDrawable(background);
		// The same row both opens and closes the popup: a second tap while it shows dismisses it,
		// and the dismiss listener restores the down arrow.
		if(causePopup.isShowing()){
			causePopup.dismiss();
		}
		else
		{
			causePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					findViewById(R.id.ivPopupExpand).setBackgroundResource(R.drawable.icon_gray_down); 
				}
			});
			// The arrow points up before showing. Every way out (option, outside tap, second tap)
			// goes through dismiss, so the listener always resets it.
			findViewById(R.id.ivPopupExpand).setBackgroundResource(R.drawable.icon_gray_up); 
			causePopup.showAsDropDown(causeButton, 0, 0);
		}
	}
	
	private class CauseClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			
			// An id outside this list leaves closeCause unchanged, but the popup still closes and
			// the label is rewritten with the previous value.
			switch (v.getId()) {
			case R.id.btnCloseCause1:
				closeCause = getString(R.string.OrderClose_CloseCause1);
				break;
				
			case R.id.btnCloseCause2:
				closeCause = getString(R.string.OrderClose_CloseCause2);
				break;
				
			case R.id.btnCloseCause3:
				closeCause = getString(R.string.OrderClose_CloseCause3);
				break;
				
			case R.id.btnCloseCause4:
				closeCause = getString(R.string.OrderClose_CloseCause4);
				break;
				
			case R.id.btnCloseCause5:
				closeCause = getString(R.string.OrderClose_CloseCause5);
				break;
				
			case R.id.btnCloseCause6:
				closeCause = getString(R.string.OrderClose_CloseCause6);
				break;
				
			case R.id.btnCloseCause7:
				closeCause = getString(R.string.OrderClose_CloseCause7);
				break;
			}
			
			causePopup.dismiss();
			
			((TextView)findViewById(R.id.tvCloseCause)).setText(closeCause);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnSelectCause:
			showCausePopup();
			break;
			
		case R.id.btnOk:
			confirmClose();
			break;
		}
	}

	// 确定关闭
	private void confirmClose() {
		// 请选择关闭原因
		if (closeCause.length() <= 0) {
			Toast.makeText(this, getString(R.string.OrderClose_CloseMustHint), Toast.LENGTH_SHORT).show();
			return;
		}
		
		// 关闭订单
		new MyAlertDialog.Builder(this).setTitle(getString(R.string.Alert_Question))
			.setDetail(getString(R.string.OrderClose_CloseDelHint))
	        .setPositiveButton(getString(R.string.Alert_Ok), new DialogInterface.OnClickListener() {
	            @Override
				public void onClick(DialogInterface dialog, int id) {
	                // Runs only after the user confirms; the cancel button dismisses the dialog
	                // without any request.
	                HandlerThread handlerThread = new HandlerThread(OrderCloseActivity.this);
	        		handlerThread.setResultCallback(new HandlerThread.ResponseCallback() {
	        			@Override
	        			public void onSuccess(JSONObject result_data) throws Exception {
	        				Toast.makeText(OrderCloseActivity.this, R.string.OrderClose_CloseOkHint, Toast.LENGTH_SHORT).show();
	        				
	        				setResult(RESULT_OK);
	        				OrderCloseActivity.this.finish();
	        			}
	        			
	        			@Override
	        			public void onError(int code, int status, String message) {
	        			}
	        		});
	        		JSONObject data  = new JSONObject();
	        		try {
	        			data.put("userId",      AppConfig.userId);
	        			data.put("userPwd",     AppConfig.userPwd);
	        			data.put("orderId",     orderId);
	        			data.put("causeClose",  closeCause);
	        		} catch (JSONException e) {
	        			e.printStackTrace();
	        		}
	        		
	        		handlerThread.requestData(true, "setOrderClose", data.toString());
	            }
	        }).setNegativeButtonText(getString(R.string.Alert_Cancel), null).show();
	}

}
