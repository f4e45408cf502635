/*
 * Edits the seller's mixed-purchase setting: a minimum amount, a minimum item count and an
 * apply-to-all flag. onCreate binds the three views into fields that both server callbacks later
 * read and write. It then fetches the current setting through "getSellerMixSetting" unless the
 * caller opted out. saveSetting checks the two inputs locally and posts them with the flag to
 * "setSellerMixSetting". On success it hands the flag back to the caller as "setAll" and closes.
 */
package com.qh.qh2298seller;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.qh.common.AppConfig;
import com.qh.utils.CommonUtils;
import com.qh.utils.HandlerThread;
import com.qh.widget.MyActivity;
import com.qh.widget.PriceInputFilter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 混采设置
 */
public class MixSetActivity extends MyActivity {

	/**
	 * Bound in onCreate before any request starts, so the callbacks below can use it without null
	 * checks.
	 */
	private EditText mixMoneyEdit = null;
	private EditText mixNumsEdit = null;
	private CheckBox selectAllCheck = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mix_set);

		setTitleWithBack(R.string.Title_MixSet);

		mixMoneyEdit = (EditText)findViewById(R.id.edtMixMoney);
		InputFilter[] filters = {new PriceInputFilter()};
		mixMoneyEdit.setFilters(filters);
		
		mixNumsEdit = (EditText)findViewById(R.id.edtMixNums);
		
		selectAllCheck = (CheckBox)findViewById(R.id.chkSelAll);

		((Button)findViewById(R.id.btnSave)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				saveSetting();
			}
		});
		
		// A missing extra reads as 0, so loading is the default. A caller that passes any nonzero
		// "noGetSetting" gets empty fields and no request.
		if (getIntent().getIntExtra("noGetSetting", 0) == 0)
			loadSetting();
	}

	// 读取混采设置
	private void loadSetting() {
		HandlerThread handlerThread = new HandlerThread(this);
		// The loading overlay is attached only for this fetch; the save request uses none.
		handlerThread.attachLoadingView((FrameLayout)findViewById(R.id.layAll), 
								(RelativeLayout)findViewById(R.id.layDispAll));
		handlerThread.setResultCallback(new HandlerThread.ResponseCallback() {
			@Override
			public void onSuccess(JSONObject result_data) throws Exception {
				if (result_data.has("returnData")) {
					JSONObject setting = result_data.getJSONObject("returnData");
					// If either stored value is not above zero, the setting is treated as absent.
					// For example, mixMoney "0" with mixNums "5" clears both fields and unticks
					// the box instead of showing half a rule.
					if (CommonUtils.parseDoubleSafe(setting.getString("mixMoney")) <= 0 ||
						CommonUtils.parseIntSafe(setting.getString("mixNums")) <= 0) {
						mixMoneyEdit.setText("");
						mixNumsEdit.setText("");
						selectAllCheck.setChecked(false);
					} else {
						mixMoneyEdit.setText(setting.getString("mixMoney"));
						mixNumsEdit.setText(setting.getString("mixNums"));
						// Only the exact string "1" ticks the box, which is the same encoding
						// saveSetting sends.
						selectAllCheck.setChecked(setting.getString("allSet").equals("1"));
					}
				}
			}
			
			@Override
			public void onError(int code, int status, String message) {
			}
		});
		JSONObject data  = new JSONObject();
		try {
			data.put("userId",    AppConfig.userId);
			data.put("userPwd",   AppConfig.userPwd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		handlerThread.reloadData(true, "getSellerMixSetting", data.toString());
	}
	
	// 保存混采设置
	protected void saveSetting() {
		// Each field is rejected if empty, then if not above zero. On failure, focus moves to the
		// offending field and nothing is sent, so "0" never reaches the server.
		if (mixMoneyEdit.getText().toString().length() <= 0 || CommonUtils.parseDoubleSafe(mixMoneyEdit.getText().toString()) <= 0) {
			Toast.makeText(this, R.string.MixSet_MoneyErrHint, Toast.LENGTH_SHORT).show();
			mixMoneyEdit.requestFocus();
			return;
		}
		if (mixNumsEdit.getText().toString().length() <= 0 || CommonUtils.parseIntSafe(mixNumsEdit.getText().toString()) <= 0) {
			Toast.makeText(this, R.string.MixSet_NumsErrHint, Toast.LENGTH_SHORT).show();
			mixNumsEdit.requestFocus();
			return;
		}

		HandlerThread handlerThread = new HandlerThread(this);
		handlerThread.setResultCallback(new HandlerThread.ResponseCallback() {
			@Override
			public void onSuccess(JSONObject result_data) throws Exception {
				Toast.makeText(MixSetActivity.this, getString(R.string.MixSet_SaveOkHint), Toast.LENGTH_SHORT).show();
				
				Intent intent = new Intent();
				// The caller gets the flag under "setAll", not the "allSet" key used in the
				// request.
				intent.putExtra("setAll", selectAllCheck.isChecked());
				setResult(RESULT_OK, intent);
				
				finish();
			}
			
			@Override
			public void onError(int code, int status, String message) {
			}
		});
		JSONObject data  = new JSONObject();
		try {
			data.put("userId",    AppConfig.userId);
			data.put("userPwd",   AppConfig.userPwd);
			data.put("mixMoney",  mixMoneyEdit.getText());
			data.put("mixNums",   mixNumsEdit.getText());
			data.put("allSet",    selectAllCheck.isChecked() ? "1" : "0");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		handlerThread.requestData(true, "setSellerMixSetting", data.toString());
	}
}
