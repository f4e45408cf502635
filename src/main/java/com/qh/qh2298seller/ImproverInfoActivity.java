/*
 * Collects the seller's contact details and business intentions, sends them to the
 * setSellerMoreInfor API, and on success logs the seller out and restarts at the login screen.
 * Intentions are picked on LoginIntentionActivity: the current list travels out as an extra, and
 * onActivityResult replaces it and rebuilds the comma-joined label. The submit button runs
 * validateInput first. submitInfo then builds the JSON body from the fields and the intention ids.
 */
package com.qh.qh2298seller;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.qh.common.AppConfig;
import com.qh.common.MyApplication;
import com.qh.utils.CommonUtils;
import com.qh.utils.HandlerThread;
import com.qh.widget.MyActivity;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 完善信息界面
 */
public class ImproverInfoActivity extends MyActivity {

	/**
	 * Request code that links the intention picker started in onClick to the result handled in
	 * onActivityResult.
	 */
	private static final int REQUEST_INTENTION_CODE = 0x65;

	private TextView intentionText;
	private EditText userNameEdit;
	private EditText companyEdit;
	private EditText addressEdit;
	private EditText phoneEdit;
	private EditText emailEdit;
	private TextView mobileText;
	/**
	 * Holds maps read by their "id" and "name" keys. It starts empty and is replaced wholesale by
	 * each OK result from the picker.
	 */
	private List<Map<String, String>> selectedIntentions;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_improver_info);
		
		MyApplication.getInstance().addActivity(this);
		setTitleWithBack(R.string.Title_ImproverInfo);
		
		intentionText = (TextView) findViewById(R.id.tvIntention);
		userNameEdit = (EditText) findViewById(R.id.etUserName);
		companyEdit = (EditText) findViewById(R.id.etCompany);
		addressEdit = (EditText) findViewById(R.id.etAddress);
		phoneEdit = (EditText) findViewById(R.id.etPhone);
		emailEdit = (EditText) findViewById(R.id.etEmail);
		mobileText = (TextView) findViewById(R.id.tvMobile);
		mobileText.setText(AppConfig.sellerMobile);

		selectedIntentions = new ArrayList<Map<String, String>>();
		findViewById(R.id.llIntention).setOnClickListener(this);
		findViewById(R.id.btnAddrOk).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnAddrOk:
			if (validateInput()) {
				submitInfo();
			}
			break;
		case R.id.llIntention:
			Intent intent = new Intent(this, LoginIntentionActivity.class);
			// The current selection goes out as the "selectList" extra, the same key the result is
			// read back from.
			intent.putExtra("selectList",(Serializable)selectedIntentions);		
			startActivityForResult(intent, REQUEST_INTENTION_CODE);
			break;
		}
	}
	
	/**
	 * Name, company, address and intention are required and checked in that order, showing only
	 * the first failure's toast. Phone and email are optional and not checked here.
	 */
	private boolean validateInput(){
		boolean rslt;
		
		if (userNameEdit.getText().toString().trim().length() == 0) {
			CommonUtils.showActivityToast(this, this.getString(R.string.Improver_UserNameError));
			rslt = false;
		}
		else if (companyEdit.getText().toString().trim().length() == 0) {
			CommonUtils.showActivityToast(this, this.getString(R.string.Improver_CompanyError));
			rslt = false;
		}
		else if (addressEdit.getText().toString().trim().length() == 0) {
			CommonUtils.showActivityToast(this, this.getString(R.string.Improver_AddressError));
			rslt = false;
		}
		else if (intentionText.getText().toString().trim().length() == 0) {
			CommonUtils.showActivityToast(this, this.getString(R.string.Improver_intentionError));
			rslt = false;
		}
		else {
			rslt = true;
		}
		
		return rslt;
	}
	
	private void submitInfo(){
		
		HandlerThread hThread = new HandlerThread(this,true);
		hThread.setResultCallback(new HandlerThread.ResponseCallback() {
			@Override
			public void onSuccess(JSONObject response) throws Exception {
				
				// The request body was already built from userPwd before this callback runs. Here
				// the in-memory session is cleared, then the cleared password and a false login
				// flag are written to the "sellerData" preferences.
				AppConfig.userPwd = "";
				AppConfig.loggedIn = false;
				AppConfig.sellerName = "";
				AppConfig.sellerUrl = "";
				AppConfig.sellerQrcode = "";
				AppConfig.sellerImage = "";
				AppConfig.sellerMobile = "";
				AppConfig.regionId = "";
				AppConfig.regionName = "";
				SharedPreferences mySharedPreferences = ImproverInfoActivity.this
						.getSharedPreferences("sellerData", Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = mySharedPreferences.edit();
				editor.putString("UserPwd", AppConfig.userPwd);
				editor.putBoolean("LoginOk", AppConfig.loggedIn);
				editor.commit();
				// All tracked activities are closed first, and the login screen then starts in a
				// fresh task with flag 3.
				MyApplication.getInstance().finishAllActivities();
				Intent intent = new Intent(ImproverInfoActivity.this,
						LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.putExtra("flag", 3);
				startActivity(intent);
			}
			@Override
			public void onError(int errorType, int errorCode, String message) {
				Toast.makeText(ImproverInfoActivity.this,
						message, Toast.LENGTH_LONG).show();
			}
		});
		
		JSONObject jObject = new JSONObject();
		try {
			jObject.put("userId", AppConfig.userId);
			jObject.put("userPwd", AppConfig.userPwd);
			// Only the contact name goes in unencoded. Mobile, company, address and the optional
			// fields are URL-encoded as UTF-8, so "No 5 Rd" is sent as "No+5+Rd".
			jObject.put("linkman", userNameEdit.getText().toString().trim());
			jObject.put("mobile", URLEncoder.encode(mobileText.getText().toString().trim(),"UTF-8"));
			
			jObject.put("company", URLEncoder.encode(companyEdit.getText().toString().trim(),"UTF-8"));
			jObject.put("address", URLEncoder.encode(addressEdit.getText().toString().trim(),"UTF-8"));
			
			// Optional fields are added only when non-blank, so an empty phone or email leaves its
			// key out of the body.
			if(phoneEdit.getText().toString().trim().length()>0)
				jObject.put("telephone", URLEncoder.encode(phoneEdit.getText().toString().trim(),"UTF-8"));
				
			if(emailEdit.getText().toString().trim().length()>0)
			    jObject.put("email", URLEncoder.encode(emailEdit.getText().toString().trim(),"UTF-8"));
			
			// Only each intention's id is sent, so two picks give [{"id":a},{"id":b}]; the names
			// are used only for the label.
			JSONArray jArray = new JSONArray();
			for (int i=0,jCount=this.selectedIntentions.size(); i<jCount; i++) {
				Map<String, String> intention = selectedIntentions.get(i);
				
				JSONObject jo = new JSONObject();
				jo.put("id", intention.get("id"));
				
				jArray.put(jo);
			}
			jObject.put("intention", jArray);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		hThread.requestData(true, "setSellerMoreInfor", jObject.toString());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or unrelated result keeps the previous selection and label.
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_INTENTION_CODE) {
			selectedIntentions = (List<Map<String, String>>) data.getExtras()
					.getSerializable("selectList");
			String txt = "";
			// Names are joined with commas and no spaces, so picks named A and B show as "A,B".
			for (int i=0,m=selectedIntentions.size(); i<m; i++) {
				if(txt.length()==0)
					txt = txt+ selectedIntentions.get(i).get("name");
				else 
				    txt = txt+","+ selectedIntentions.get(i).get("name");
			}
			intentionText.setText(txt);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
