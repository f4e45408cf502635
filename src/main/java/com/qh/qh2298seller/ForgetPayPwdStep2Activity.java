/*
 * Second screen of resetting the payment password: it shows the account id in the phone field,
 * collects a new password twice, checks it locally and posts it to the setForgetPayPwd API.
 * validateInput must pass before submitNewPassword builds the request. The reply comes back
 * through messageHandler, which routes a success message to onPasswordResponse and a failure
 * message to a network-error toast. Leaving by either back route, or finishing successfully,
 * closes every activity registered with MyApplication rather than just this one.
 */
package com.qh.qh2298seller;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.qh.common.AppConfig;
import com.qh.common.MyApplication;
import com.qh.utils.CommonUtils;
import com.qh.utils.HttpThread;
import com.qh.widget.MyActivity;

import org.json.JSONObject;

public class ForgetPayPwdStep2Activity extends MyActivity {

	private EditText pwdEdit;
	private EditText pwdAgainEdit;
	/**
	 * Receives HttpThread results. Code 1 carries the server's response text under the "data" key
	 * and goes to onPasswordResponse. Code 2 shows the generic HTTP error toast, and other codes
	 * are ignored.
	 */
	@SuppressLint("HandlerLeak")
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String data = msg.getData().getString("data");

			switch (msg.what) {
			case 1:
				ForgetPayPwdStep2Activity.this.onPasswordResponse(data);
				break;
			case 2:
				Toast.makeText(ForgetPayPwdStep2Activity.this,ForgetPayPwdStep2Activity.this.getString(R.string.Error_HttpErr), Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pay_pwd_step2);
		
		MyApplication.getInstance().addActivity(this);
		this.setTitleText(R.string.Title_Forget_Pay_Pwd_Step2);	
		this.findViewById(R.id.btnTitleBack).setVisibility(View.VISIBLE);
		this.findViewById(R.id.btnTitleBack).setOnClickListener(this);
		
		EditText phoneEdit = (EditText) this.findViewById(R.id.etPhone);
		phoneEdit.setText(String.format(this.getString(R.string.Forget_pwd_intent_phone), AppConfig.userId));
		
		this.pwdEdit = (EditText) this.findViewById(R.id.etPwd);
		this.pwdAgainEdit = (EditText) this.findViewById(R.id.etPwdAgain);
		
		this.findViewById(R.id.btnSecondStep).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.btnSecondStep:
			if (this.validateInput()) {
				submitNewPassword();
			}
			break;
		case R.id.btnTitleBack:
			MyApplication.getInstance().finishAllActivities();
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rslt;
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MyApplication.getInstance().finishAllActivities();
			rslt = true;	
		}
		else {
			rslt = super.onKeyDown(keyCode, event);
		}
		
		return rslt;
	}
	
	/**
	 * Checks the trimmed fields in order and stops at the first failure with its own toast. The
	 * length-under-6 test also covers empty text, so "12345 " trims to five characters and is
	 * rejected with Forget_PwdErr1.
	 */
	private boolean validateInput(){
		boolean rslt;
		
		if (this.pwdEdit.getText().toString().trim().equals("") || this.pwdEdit.getText().toString().trim().length()<6) {
			rslt = false;
			CommonUtils.showActivityToast(this, this.getString(R.string.Forget_PwdErr1));
		}
		else if (this.pwdAgainEdit.getText().toString().trim().equals("") || this.pwdAgainEdit.getText().toString().trim().length()<6) {
			rslt = false;
			CommonUtils.showActivityToast(this, this.getString(R.string.Forget_PwdErr2));
		}
		else if (!this.pwdEdit.getText().toString().trim().equals(this.pwdAgainEdit.getText().toString().trim())) {
			rslt = false;
			CommonUtils.showActivityToast(this, this.getString(R.string.Forget_PwdErr3));
		}
		else {
			rslt = true;
		}
		
		return rslt;
	}
	
	private void submitNewPassword(){
		String pwdNew = this.pwdEdit.getText().toString().trim();
		// Only the first field is scanned, which is enough because validation already required
		// both fields to match.
		if (CommonUtils.containsChineseBlock(pwdNew)) {
			Toast.makeText(this, R.string.Error_Have_Chinese, Toast.LENGTH_SHORT).show();	
			pwdEdit.requestFocus();
		}else {
		
			JSONObject jObject = new JSONObject();
			try {
				jObject.put("userId", AppConfig.userId);
				// The stored login password is sent as it is, while only the new password is
				// passed through md5 before sending.
				jObject.put("userPwd", AppConfig.userPwd);
				jObject.put("newPwd", CommonUtils.md5(pwdNew));
			} catch (Exception e) {
				e.printStackTrace();
			}
	
			HttpThread httpThread = new HttpThread(messageHandler);
			httpThread.execute(this, true, AppConfig.defaultApiUrl, "setForgetPayPwd", jObject.toString());
		}
	} 
	
	private void onPasswordResponse(String response) {
		/**
		 * Response data
		 * {status:状态(1为成功,0则失败),statusMsg:错误消息(当未0时才有),}
		 */
		try {
			JSONObject jResponse = new JSONObject(response);
			// These defaults make a reply without a status count as failure and add nothing after
			// the error text.
			String statusCode = "0";
			String statusMsg = "";
			
			if(jResponse.has("status")) {
				statusCode = jResponse.getString("status"); 
			}
			
			if(jResponse.has("statusMsg")) {
				statusMsg = jResponse.getString("statusMsg");
			}
			
			if (statusCode.equals("1")) {
				CommonUtils.showActivityToast(this, this.getString(R.string.Forget_pwd_Success));
				MyApplication.getInstance().finishAllActivities();
			}
			else {
				Toast.makeText(this, this.getString(R.string.Forget_pwd_Error) + statusMsg, Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
