/*
 * Menu screen for managing goods that opens product lists, categories and mix settings. The
 * new-product button is guarded by a check that the seller has at least one receiving address.
 * Tapping New sends a getAddrReceive request through HandlerThread. Its success callback hands the
 * reply to handleAddressList, which either opens the product editor or shows a dialog leading to
 * address entry.
 */
package com.qh.qh2298seller;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.qh.common.AddressSelActivity;
import com.qh.common.AppConfig;
import com.qh.utils.CommonUtils;
import com.qh.utils.HandlerThread;
import com.qh.widget.MyActivity;
import com.qh.widget.MyAlertDialog;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsMangerActivity extends MyActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_manger);
		setTitleWithBack(R.string.Title_GoodsManger);
		
		// When the active API URL is the ppApiUrl one, the New and Drafts buttons are hidden, so
		// their listeners below are set but cannot fire.
		if (AppConfig.defaultApiUrl.equals(AppConfig.ppApiUrl)){
			findViewById(R.id.btnNew).setVisibility(View.GONE);
			findViewById(R.id.btnDrafts).setVisibility(View.GONE);
		}
		
		findViewById(R.id.btnNew).setOnClickListener(this);
		findViewById(R.id.btnSale).setOnClickListener(this);
		findViewById(R.id.btnOffline).setOnClickListener(this);
		findViewById(R.id.btnDrafts).setOnClickListener(this);
		findViewById(R.id.btnCategory).setOnClickListener(this);
		findViewById(R.id.btnMix).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		// All three list buttons open ProductListActivity and differ only in the "index" extra: 1
		// for Sale, 2 for Offline, 3 for Drafts.
		case  R.id.btnSale:
			Intent saleIntent = new Intent(this, ProductListActivity.class);
			saleIntent.putExtra("index", 1);
			startActivity(saleIntent);
			break;
		case  R.id.btnOffline:
			Intent offlineIntent = new Intent(this, ProductListActivity.class);
			offlineIntent.putExtra("index", 2);
			startActivity(offlineIntent);
			break;
		case  R.id.btnDrafts:
			Intent draftsIntent = new Intent(this, ProductListActivity.class);
			draftsIntent.putExtra("index", 3);
			startActivity(draftsIntent);
			break;
		case R.id.btnCategory:
			CommonUtils.startActivityTo(this, ProductCategoryActivity.class);
			break;
		case R.id.btnNew:
			this.requestAddressList();
			break;
		case R.id.btnMix:
			CommonUtils.startActivityTo(this, MixSetActivity.class);
			break;
		}
	}
	
	/**
	 * 请求地址列表
	 */
	private void requestAddressList() {
		// Request errors are shown as a long toast with the message passed to onError. The request
		// body carries only the stored user id and password.
		HandlerThread hThread = new HandlerThread(this);
		hThread.setResultCallback(new HandlerThread.ResponseCallback() {
			@Override
			public void onSuccess(JSONObject response) throws Exception {
				GoodsMangerActivity.this.handleAddressList(response);
			}

			@Override
			public void onError(int type, int code, String msg) {
				Toast.makeText(GoodsMangerActivity.this, msg,
						Toast.LENGTH_LONG).show();
			}
		});

		JSONObject jObject = new JSONObject();
		try {
			jObject.put("userId", AppConfig.userId);
			jObject.put("userPwd", AppConfig.userPwd);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		hThread.requestData(true, "getAddrReceive", jObject.toString());
	}
	
	/**
	 * 处理地址列表
	 */
	protected void handleAddressList(JSONObject response) throws Exception {
		JSONArray jArray = new JSONArray();
		
		// An empty returnData or addressList string leaves jArray empty and leads to the address
		// prompt. A missing key makes getString throw, and the exception leaves through onSuccess
		// without opening anything.
		if(response.getString("returnData").length()>0) {
			JSONObject jo = response.getJSONObject("returnData");
			if(jo.getString("addressList").length()>0) {
				jArray = jo.getJSONArray("addressList");
			}
		}

		// With at least one address, the editor opens with type "0" passed as a string extra.
		if (jArray.length() > 0) {
			CommonUtils.startActivityWithExtras(this, ProductEditActivity.class,
					new BasicNameValuePair[] { new BasicNameValuePair("type", "0")});
		} else {
			/**
			 * 提示去填写地址
			 */
			new MyAlertDialog.Builder(this)
					.setTitle(getString(R.string.Alert_Information))
					.setDetail(getString(R.string.Main_Alter_Hit))
					.setPositiveButton(getString(R.string.Alert_Ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// The dialog is not cancelable, so OK is the only way out; it
									// opens AddressSelActivity with an integer type of 1.
									Intent intent = new Intent(GoodsMangerActivity.this, AddressSelActivity.class);
									intent.putExtra("type", 1);
									startActivity(intent);
								}
							}).setCancelable(false).show();
		}
	}
}
