/*
 * Shows the seller's balances. loadAccount posts "getUserMoney" with the stored user id and
 * password, copies four fields of returnData into accountInfo, and then either shows an alert
 * whose OK closes the screen when "money" is empty, or calls showAccount. showAccount gives three
 * counters their target values, shows "0.00", and 250 ms later refreshHandler starts their
 * animations. Rows open bank card, withdrawal, money history, withdrawal history and ID
 * verification screens; only the withdrawal screen is started for a result, and an OK reply from
 * it reloads the balances.
 */
package com.qh.qh2298seller;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.qh.common.AppConfig;
import com.qh.common.CertifAuthActivity;
import com.qh.common.MyBankCardActivity;
import com.qh.common.UserMoneyHistroyActivity;
import com.qh.common.UserWithdrawActivity;
import com.qh.common.UserWithdrawHistroyActivity;
import com.qh.utils.CommonUtils;
import com.qh.utils.HandlerThread;
import com.qh.widget.DynChangeTextView;
import com.qh.widget.MyActivity;
import com.qh.widget.MyAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SellerAccountActivity extends MyActivity implements
				android.view.View.OnClickListener{
	
	/**
	 * Fed by showAccount from mnyAll, money and mnyCash respectively.
	 */
	private DynChangeTextView sumMoneyView;
	private DynChangeTextView usableMoneyView;
	private DynChangeTextView limitMoneyView;

	/**
	 * Replaced on each successful load.
	 */
	private Map<String, String> accountInfo;
	/**
	 * Request code that tells onActivityResult the reply came from the withdrawal screen.
	 */
	private final static int REQUEST_CODE_WITHDRAW = 100;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seller_account);
		setTitleWithBack(R.string.Title_MoneyManager);
		
		// The header colour depends on whether the app is pointed at its default API URL.
		if(AppConfig.defaultApiUrl.equals(AppConfig.apiUrl)){
			findViewById(R.id.layoutTop).setBackgroundResource(R.color.clLoginBg);
		}
		else{
			findViewById(R.id.layoutTop).setBackgroundResource(R.color.clLoginBgPP);
		}
		
		sumMoneyView = (DynChangeTextView)findViewById(R.id.tvSumMoney);
		usableMoneyView = (DynChangeTextView)findViewById(R.id.tvUsableMoney);
		limitMoneyView = (DynChangeTextView)findViewById(R.id.tvLimitMoney);
		
		findViewById(R.id.layMyCard).setOnClickListener(this);
		findViewById(R.id.layWithdraw).setOnClickListener(this);
		findViewById(R.id.layMoneyHistory).setOnClickListener(this);
		findViewById(R.id.layWithdrawHistory).setOnClickListener(this);
		findViewById(R.id.layIdCard).setOnClickListener(this);
		
		loadAccount();
	}
	
	private void loadAccount(){
		// A new loader is made on every call, so a reload after a withdrawal does not share state
		// with the first load.
		HandlerThread dataThread = new HandlerThread(this);
		dataThread.attachLoadingView((FrameLayout)findViewById(R.id.layAll), 
				(LinearLayout)findViewById(R.id.layDispAll));
		dataThread.setResultCallback(new HandlerThread.ResponseCallback() {
			
			@Override
			public void onSuccess(JSONObject data) throws Exception {
				// returnData is read as a string first; if that string is empty, nothing is filled
				// in and no counter changes.
				if(data.getString("returnData").length() > 0){
					JSONObject userinfo = data.getJSONObject("returnData");
					accountInfo = new HashMap<>();
					accountInfo.put("money", userinfo.getString("money"));
					accountInfo.put("mnyAll", userinfo.getString("mnyAll"));
					accountInfo.put("mnyFreeze", userinfo.getString("mnyFreeze"));
					accountInfo.put("mnyCash", userinfo.getString("mnyCash"));
					if(accountInfo.get("money").equals("")){
						//表示没有绑定安徽通
						new MyAlertDialog.Builder(SellerAccountActivity.this)  
							.setTitle(getString(R.string.Account_UnBind_Anhuitong_tip))
							.setPositiveButton(getString(R.string.Alert_Ok), 
									new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											finish();
										}
									}).show();
						// The content is hidden so no balances appear behind the alert before
						// finish runs.
						findViewById(R.id.layDispAll).setVisibility(View.GONE);
					}
					else
						showAccount();
				}
			}
			
			@Override
			public void onError(int errorType, int errorCode, String errorString) {
				
			}
		});
		
		JSONObject sendObject = new JSONObject();
		try {
			sendObject.put("userId", AppConfig.userId);
			sendObject.put("userPwd", AppConfig.userPwd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		dataThread.reloadData(true, "getUserMoney" ,sendObject.toString());
	}

	private List<DynChangeTextView> animatedViews = new ArrayList<DynChangeTextView>();
	/**
	 * Built on the thread that creates the activity; the message is a bare trigger and its
	 * contents are ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler refreshHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			for (DynChangeTextView textView : animatedViews) {
				textView.startAnimation();
			}
		}
	};
	
	private void showAccount() {
		
		sumMoneyView.setValue(CommonUtils.parseDoubleSafe(accountInfo
				.get("mnyAll")));
		// The counter keeps its target from setValue while its text starts at "0.00" until the
		// delayed message starts its animation.
		sumMoneyView.setText("0.00");
		
		usableMoneyView.setValue(CommonUtils.parseDoubleSafe(accountInfo
				.get("money")));
		usableMoneyView.setText("0.00");
		
		limitMoneyView.setValue(CommonUtils.parseDoubleSafe(accountInfo
				.get("mnyCash")));
		limitMoneyView.setText("0.00");
		
		animatedViews.add(sumMoneyView);
		animatedViews.add(usableMoneyView);
		animatedViews.add(limitMoneyView);
		
		// A 250 ms delay before the animations start; the message code 0 is not checked by the
		// handler.
		refreshHandler.sendEmptyMessageDelayed(0, 250);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		
		//银行卡
		case R.id.layMyCard:
			intent = new Intent(this, MyBankCardActivity.class);
			startActivity(intent);
			break;
			
		//提现申请
		case R.id.layWithdraw:
			intent = new Intent(this, UserWithdrawActivity.class);
			// The only screen started for a result; the others return without reloading the
			// balances.
			startActivityForResult(intent, REQUEST_CODE_WITHDRAW);
			break;
			
		//资金明细
		case R.id.layMoneyHistory:
			intent = new Intent(this, UserMoneyHistroyActivity.class);
			startActivity(intent);
			break;
			
		//提现记录
		case R.id.layWithdrawHistory:
			intent = new Intent(this, UserWithdrawHistroyActivity.class);
			startActivity(intent);
			break;
		
		//实名认证
		case R.id.layIdCard:
			intent = new Intent(this, CertifAuthActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result code, or an OK from an unknown request, falls through to super without
		// reloading.
		if(resultCode == RESULT_OK){
			//重新加载余额数据
			switch (requestCode) {
			case REQUEST_CODE_WITHDRAW://提现申请
				loadAccount();
				break;

			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
