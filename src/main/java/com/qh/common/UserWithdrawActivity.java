/*
 * Runs the seller's cash withdrawal flow as a chain of requests on one HandlerThread: bank cards,
 * then real-name status, then withdrawal limits for the chosen card, and finally the form. Each
 * step replaces the loader's result callback before sending, so the order of setResultCallback and
 * reloadData matters and only one step is ever in flight. Choosing another card through
 * MyBankCardActivity re-runs the limits step for that card. Submission uses a separate
 * HandlerThread so it does not disturb this callback chain, and sends a hashed pay password with
 * the typed amount.
 */
package com.qh.common;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qh.image.ImageLoader2;
import com.qh.qh2298seller.ForgetPayPwdStep1Activity;
import com.qh.qh2298seller.R;
import com.qh.utils.CommonUtils;
import com.qh.utils.HandlerThread;
import com.qh.widget.MyActivity;
import com.qh.widget.MyAlertDialog;
import com.qh.widget.PriceInputFilter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserWithdrawActivity extends MyActivity {
	/**
	 * Matched in onActivityResult to pick up the card chosen in MyBankCardActivity.
	 */
	private final static int REQUEST_CODE_SELECT_CARD = 100;
	
	private HandlerThread loader; 
	private List<Map<String, String>> cardList;
	/**
	 * Must be set before loadWithdrawInfo, which sends its id, and before showWithdrawInfo, which
	 * displays its name, number and image.
	 */
	private Map<String, String> selectedCard;
	
	/**
	 * Holds mnyCash, mnyLimit, mnyMini, nums and days as strings, rebuilt on every
	 * loadWithdrawInfo response.
	 */
	private Map<String, String> withdrawInfo;
	private EditText amountEdit;
	private EditText payPwdEdit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_withdraw);
		setTitleWithBack(getString(R.string.Title_Withdraw));
		loadBankCards();
	}

	private void loadBankCards() {
		//获取银行卡列表数据
		loader = new HandlerThread(this);
		loader.attachLoadingView((FrameLayout) findViewById(R.id.layAll),(LinearLayout) findViewById(R.id.layDispAll));
		loader.setResultCallback(new HandlerThread.ResponseCallback() {
			@Override
			public void onSuccess(JSONObject jsonResponse) throws Exception {
				JSONObject jsonResult = jsonResponse.getJSONObject("returnData");
				JSONArray arrayCards = jsonResult.getJSONArray("cardList");
				
				findViewById(R.id.layDispAll).setVisibility(View.GONE);
				// Having no card ends the flow here: the dialog cannot be cancelled, and its only
				// button closes the activity.
				if(arrayCards.length()>0){
					cardList =new ArrayList<Map<String,String>>();
					for (int i = 0; i < arrayCards.length(); i++) {
						JSONObject json = arrayCards.getJSONObject(i);
						Map<String,String> cardItem = new HashMap<String, String>();
						cardItem.put("id", json.getString("id"));
						// name, type and number arrive URL-encoded and are decoded as UTF-8; id,
						// image and default are stored as received.
						cardItem.put("name", java.net.URLDecoder.decode(json.getString("name"),"UTF-8"));
						cardItem.put("image", json.getString("image"));
						cardItem.put("type", java.net.URLDecoder.decode(json.getString("type"),"UTF-8"));
						cardItem.put("number", java.net.URLDecoder.decode(json.getString("number"),"UTF-8"));
						cardItem.put("default", json.getString("default"));
						cardList.add(cardItem);
					}
					//选中默认的卡
					selectedCard = pickDefaultCard(cardList);
					//进入提现前的资料检查
					checkIdCardAuth();
				}else{
					//未绑定银行卡，提示后关闭
					new MyAlertDialog.Builder(UserWithdrawActivity.this)
					.setTitle(getString(R.string.Alert_Error))
					.setDetail(getString(R.string.Withdraw_Cash_Null_Card))
					.setPositiveButton(getString(R.string.Alert_Ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).setCancelable(false).show();
				}
			}
			@Override
			public void onError(int serviceId,int codeId,String message) {
			}
		});
		JSONObject params = new JSONObject();
		try {
			params.put("userId", AppConfig.userId);  
			params.put("userPwd", AppConfig.userPwd); 
		} catch (Exception e) {
			e.printStackTrace();
		}
		loader.reloadData(true, "getSellerBankCard", params.toString()); 
	}
	
	//进入提现业务前的资料检查
	protected void checkIdCardAuth() {
		// Replaces the card-list callback, so the auth-status response below is routed here
		// instead of being parsed as a card list.
		loader.setResultCallback(new HandlerThread.ResponseCallback() {
			@Override
			public void onSuccess(JSONObject jsonResponse) throws Exception {
				// A response without returnData does nothing, leaving the screen without further
				// steps.
				if(jsonResponse.has("returnData")){
					// Any status other than 1 closes the activity through a non-cancellable
					// dialog; only 1 moves on to loading the withdrawal data.
					if(CommonUtils.parseIntSafe(jsonResponse.getJSONObject("returnData").getString("status"))!=1){
						//未通过实名认证，提示后关闭
						new MyAlertDialog.Builder(UserWithdrawActivity.this)
						.setTitle(getString(R.string.Alert_Error))
						.setDetail(getString(R.string.Withdraw_NoCertifAuth))
						.setPositiveButton(getString(R.string.Alert_Ok), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						}).setCancelable(false).show();
					}else{ //已经认证
						loadWithdrawInfo(); //加載提現所需資料
					}
				}
			}
			@Override
			public void onError(int serviceId,int codeId,String message) {
			}
		});
		JSONObject params = new JSONObject();
		try {
			params.put("userId", AppConfig.userId);  
			params.put("userPwd", AppConfig.userPwd); 
		} catch (JSONException e) {
			e.printStackTrace();
		}
		loader.reloadData(false, "getIdCardAuthStatus", params.toString());
	}
	
	//选中默认的卡
	private Map<String, String> pickDefaultCard(List<Map<String, String>> cardList){
		// Returns the first card whose default flag is "1", else the first card; flags "0","1","1"
		// pick index 1. The list must be non-empty, which the caller ensures.
		int selectKey=0;
		for(int i=0;i<cardList.size();i++){
			if(cardList.get(i).get("default").equals("1")){
				selectKey=i;
				break;
			}
		}
		return cardList.get(selectKey);
	}
	//加載提現所需資料
	private void loadWithdrawInfo() {
		// Reused both after the auth check and after a new card is picked; each response rebuilds
		// withdrawInfo and redraws the form.
		loader.setResultCallback(new HandlerThread.ResponseCallback() {
			@Override
			public void onSuccess(JSONObject responseJson) throws Exception {
				JSONObject jsonResult = responseJson.getJSONObject("returnData");
				withdrawInfo=new HashMap<String, String>();
				withdrawInfo.put("mnyCash", jsonResult.getString("mnyCash"));
				withdrawInfo.put("mnyLimit", jsonResult.getString("mnyLimit"));
				if(jsonResult.has("mnyMini")){
					withdrawInfo.put("mnyMini", jsonResult.getString("mnyMini"));
				}else{
					// When the server omits a minimum amount, this fixed string is what the limit
					// text shows.
					withdrawInfo.put("mnyMini", "5.00");
				}
				withdrawInfo.put("nums", jsonResult.getString("nums"));
				withdrawInfo.put("days", jsonResult.getString("days"));
				
				showWithdrawInfo();
			}
			@Override
			public void onError(int serviceId,int codeId,String message) {
				
			}
		});
		JSONObject params = new JSONObject();
		try {
			params.put("userId", AppConfig.userId);  
			params.put("userPwd", AppConfig.userPwd); 
			params.put("cardId", selectedCard.get("id"));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The card id ties the returned limits to selectedCard, so picking another card needs this
		// request again.
		loader.reloadData(true, "getSellerWithdrewData", params.toString()); 
	}
	
	private void showWithdrawInfo(){
		//显示选中的银行卡
		ImageLoader2.loadImage("/2298seller/cache/", (ImageView) findViewById(R.id.ivBankLogo),
				selectedCard.get("image"), 
				(int)getResources().getDimension(R.dimen.bank_logo_width),
				(int)getResources().getDimension(R.dimen.bank_logo_height),
				R.drawable.icon_bank_card_defualt, null); 
		((TextView) findViewById(R.id.tvName)).setText(selectedCard.get("name"));
		((TextView) findViewById(R.id.tvCardNum)).setText(selectedCard.get("number"));
		// Card and submit clicks both go to this activity's onClick, which switches on the view
		// id.
		findViewById(R.id.layCard).setOnClickListener(this);
		
		//提现余额
		((TextView) findViewById(R.id.tvCash)).setText(Html.fromHtml(
		getResources().getString(R.string.Withdraw_Cash_Money)+"<font color='#ff7300'>"+withdrawInfo.get("mnyCash")+"</font>"+getResources().getString(R.string.RMB_CHINESE_Flag)));
		
		 //只能输入金额 
		amountEdit = (EditText) findViewById(R.id.etWithdrawMoney);
        InputFilter[] filters = { new PriceInputFilter() };
        amountEdit.setFilters(filters);
        amountEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				// Any amount above mnyLimit is replaced with the limit text; with a limit of
				// 5000.00, typing 6000 leaves 5000.00. The setText call fires this watcher again,
				// but the value is then equal, not greater, so it stops.
				if(CommonUtils.parseDoubleSafe(amountEdit.getText().toString())
						>CommonUtils.parseDoubleSafe(withdrawInfo.get("mnyLimit"))){
					amountEdit.setText(withdrawInfo.get("mnyLimit"));
				}
			}
		});
		//提现限额 Withdraw_Money_Limit
		((TextView) findViewById(R.id.tvWithdrawLimit)).setText(String.format(getString(R.string.Withdraw_Money_Limit), withdrawInfo.get("mnyMini"), withdrawInfo.get("mnyLimit"), withdrawInfo.get("nums")));
		
		payPwdEdit = (EditText) findViewById(R.id.etPayPwd);
		//预计时间
		((TextView) findViewById(R.id.tvApplyHint)).setText(String.format(getString(R.string.Withdraw_Apply_Hint), withdrawInfo.get("days")));
		
		findViewById(R.id.btnSubmit).setOnClickListener(this);
		
		// With zero or fewer remaining withdrawals the submit button stays wired but is made
		// unclickable and drawn as disabled.
		if(CommonUtils.parseIntSafe(withdrawInfo.get("nums")) <=0){
			findViewById(R.id.btnSubmit).setClickable(false);
			findViewById(R.id.btnSubmit).setBackgroundResource(R.drawable.button_disable_click);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layCard:
			Intent intent =new Intent(this, MyBankCardActivity.class);
	    	// The whole card list is passed so the picker can return a position, read back as
	    	// "pos".
	    	intent.putExtra("listCard", (Serializable)cardList);
	        startActivityForResult(intent, REQUEST_CODE_SELECT_CARD); 
			break;
		case R.id.btnSubmit:
			// Validation only checks that both fields are filled; the amount's format and upper
			// bound come from the input filter and watcher.
			if(validateForm()){
				submitWithdraw();
			}
			break;
		default:
			break;
		}
	}

	private void submitWithdraw(){
		// A separate sender keeps the loader's current callback intact, so a failed submit does
		// not break a later card change.
		HandlerThread sender = new HandlerThread(this,true);
		sender.setResultCallback(new HandlerThread.ResponseCallback() {
			@Override
			public void onSuccess(JSONObject jsonResponse) throws Exception {
				new MyAlertDialog.Builder(UserWithdrawActivity.this)
						.setTitle(getString(R.string.Withdraw_ReturnData_Success_Title))
						.setDetail(getString(R.string.Withdraw_ReturnData_Success_Message))
						.setPositiveButton(getString(R.string.Alert_Ok), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// RESULT_OK lets the calling screen know a withdrawal was applied
								// before this one closes.
								setResult(RESULT_OK);
								finish();
							}
						}).setCancelable(false).show();
			}
			@Override
			public void onError(int serviceId,int codeId,String message) {
				// Only service id 2 gets dialogs: code -1 offers the forgot-password screen or a
				// retry that clears the pay password, code -2 offers the find-password screen or
				// cancel, any other code just shows the message; other services show a toast.
				if(serviceId==2){
					if(codeId==-1){
						new MyAlertDialog.Builder(UserWithdrawActivity.this)
						.setTitle(getString(R.string.Withdraw_ReturnData_Error_Title))
						.setDetail(message)
						.setPositiveButton(getString(R.string.Withdraw_ReturnData_Error_BtnForgetPwd), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								CommonUtils.startActivityTo(UserWithdrawActivity.this,ForgetPayPwdStep1Activity.class);
							}
						})
						.setNegativeButton(getString(R.string.Withdraw_ReturnData_Error_BtnRetry), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								payPwdEdit.setText("");
								payPwdEdit.setFocusable(true);
							}
						}).setCancelable(false).show();
					}else if(codeId==-2){
						new MyAlertDialog.Builder(UserWithdrawActivity.this)
						.setTitle(getString(R.string.Withdraw_ReturnData_Error_Title))
						.setDetail(message)
						.setPositiveButton(getString(R.string.Withdraw_ReturnData_Error_BtnFindpwd), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								CommonUtils.startActivityTo(UserWithdrawActivity.this,ForgetPayPwdStep1Activity.class);
							}
						})
						.setNegativeButton(getString(R.string.Withdraw_ReturnData_Error_BtnCancle), null).setCancelable(false).show();
					}else{
						new MyAlertDialog.Builder(UserWithdrawActivity.this)
						.setTitle(getString(R.string.Withdraw_ReturnData_Error_Title))
						.setDetail(message)
						.setPositiveButton(getString(R.string.Alert_Ok),null)
						.show();
					}
				}else{
					Toast.makeText(UserWithdrawActivity.this, message, Toast.LENGTH_LONG).show();
				}
			}
		});
		
		JSONObject params = new JSONObject();
		try {
			params.put("userId", AppConfig.userId);  
			params.put("userPwd", AppConfig.userPwd);
			// The typed pay password is passed through md5 three times in a row before sending.
			params.put("payPwd", CommonUtils.md5(CommonUtils.md5(CommonUtils.md5(payPwdEdit.getText().toString()))));
			params.put("cardId", selectedCard.get("id"));
			// The amount is sent exactly as typed, already limited by the filter and clamp.
			params.put("money", amountEdit.getText().toString()); 
		} catch (Exception e) {
		    e.printStackTrace();
		}
		sender.requestData(true, "setSellerWithdrewCash", params.toString()); 
	}
	
	private boolean validateForm(){
		boolean res=false;
		// Trimming makes a field holding only spaces count as empty, and the amount is checked
		// before the password.
		if(amountEdit.getText().toString().trim().length()<=0){
			CommonUtils.showActivityToast(UserWithdrawActivity.this,getString(R.string.Withdraw_Submit_Apply_error1));
		}else if(payPwdEdit.getText().toString().trim().length()<=0){
			CommonUtils.showActivityToast(UserWithdrawActivity.this,getString(R.string.Withdraw_Submit_Apply_error2));
		}else{
			res=true;
		}
		return res;
	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    if (resultCode == RESULT_OK) {
	        switch (requestCode) {
	            case REQUEST_CODE_SELECT_CARD:
	            // A missing "pos" extra falls back to the first card.
	            int position=data.getIntExtra("pos", 0);
	            selectedCard = cardList.get(position);
	            // Redraws the whole form with the new card's limits once the response arrives.
	            loadWithdrawInfo(); //重新選取的銀行卡，加載提現所需資料
	            break;
	        }
	    }
		super.onActivityResult(requestCode, resultCode, data);
	}
}
