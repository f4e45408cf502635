/*
 * Loads the user's receiving addresses, picks one to show, and sends a refund request that carries
 * the chosen address and an optional note, closing with RESULT_OK once the server accepts it. The
 * load runs at start and again after a new address is added, and handleAddressData fills
 * addressList and the four address fields. The address row opens either the address editor or the
 * address selector, and their results come back through onActivityResult to update the same
 * fields. submitRefund reads those fields, so the send button stays hidden until an address has
 * been chosen. Back, from the title button or the key, goes through confirmExit.
 */
package com.qh.qh2298seller;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qh.common.AddressEditActivity;
import com.qh.common.AddressSelActivity;
import com.qh.common.AppConfig;
import com.qh.utils.HandlerThread;
import com.qh.utils.HandlerThread.ResponseCallback;
import com.qh.widget.MyActivity;
import com.qh.widget.MyAlertDialog;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RefundSendActivity extends MyActivity 
{
	/**
	 * Request codes that let onActivityResult tell the selector's result from the editor's.
	 */
	private static final int REQUEST_SELECT_ADDRESS = 100;						//选择地址页面请求
	private static final int REQUEST_EDIT_ADDRESS = 101;						//编辑地址页面请求
	
	/**
	 * Sent unchanged as "refundId" in the submit request.
	 */
	private String refundId = "";												//退款ID
	private HandlerThread submitThread = null;									//提交线程
	private HandlerThread loadThread = null;									//加载地址线程
	
	private EditText contentEdit = null;										//退款说明
	/**
	 * Filled only by handleAddressData, which appends, so it is cleared before any reload.
	 */
	private List<Map<String, String>> addressList = null;						//地址信息列表
	private Button sendButton = null;
	
	/**
	 * Current address, set from the loaded list or from the selector's result, and read by
	 * showAddress and submitRefund.
	 */
	private String addressId = "";
	private String addressName = "";
	private String addressTel = "";
	private String addressDetail = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund_send);
		setTitleWithBack(R.string.Title_RefundSend);
		
		refundId = getIntent().getStringExtra("refundId");
		
		addressList = new ArrayList<Map<String,String>>();
		
		contentEdit = (EditText) findViewById(R.id.edtContent);
		
		//后退按钮
		ImageButton btnBack = (ImageButton) findViewById(R.id.btnTitleBack);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				confirmExit();
			}
		});
		
		//详细地址布局
		RelativeLayout layAddr = (RelativeLayout) findViewById(R.id.layAddress);
		layAddr.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				// With no loaded addresses, the editor (type 1) is opened so one can be added, and
				// a RESULT_OK reloads the list. Otherwise the selector opens with the current id
				// so it can mark that address.
				if (addressList.size() <= 0) 
				{
					Intent intent = new Intent(RefundSendActivity.this, AddressEditActivity.class);
					intent.putExtra("type", 1);	
					
					startActivityForResult(intent, REQUEST_EDIT_ADDRESS); 
				}
				else
				{
					Intent intent = new Intent(RefundSendActivity.this, AddressSelActivity.class);
					
					intent.putExtra("id", addressId);
					intent.putExtra("type", 0);
					
					startActivityForResult(intent, REQUEST_SELECT_ADDRESS);
				}
			}
		});
		
		//发货按钮
		sendButton = (Button) findViewById(R.id.btnTitleText);
		sendButton.setText(R.string.RefundSend_BtnSend);
		// Hidden until an address is shown, by handleAddressData or by a selector result.
		sendButton.setVisibility(View.GONE);
		
		sendButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// Guards the submit, because the request needs the chosen address's name, phone
				// and detail.
				if (addressId.length() > 0)
				{
					submitRefund();
				}
				else
				{
					new MyAlertDialog.Builder(RefundSendActivity.this)
					.setTitle(getString(R.string.Alert_Warnning))
	        		.setDetail(R.string.RefundSend_AddressMustHint)
	        		.setPositiveButton(getString(R.string.Alert_Ok), null).show();
				}
			}
		});
		
		//加载地址信息线程
		loadThread = new HandlerThread(this);
		loadThread.attachLoadingView((FrameLayout) findViewById(R.id.layAll), (LinearLayout) findViewById(R.id.layDispAll));
		// Successful responses go to handleAddressData. onError is empty, so a failed load leaves
		// the page in its current state.
		loadThread.setResultCallback(new ResponseCallback() 
		{
			@Override
			public void onSuccess(JSONObject dataObject) throws Exception 
			{
				handleAddressData(dataObject);
			}
			
			@Override
			public void onError(int what, int statusCode, String content) 
			{
			}
		});
		
		//请求加载数据
		loadAddress();
	}
	
	//请求地址信息
	private void loadAddress()
	{
		JSONObject jsonReq = new JSONObject();
		try
		{
			jsonReq.put("userId", AppConfig.userId);
			jsonReq.put("userPwd", AppConfig.userPwd);
		}catch (JSONException e){
			e.printStackTrace();
		}
		
		// The request carries only the stored credentials. The address list comes back under
		// returnData.addressList.
		loadThread.reloadData(true, "getAddrReceive", jsonReq.toString());
	}
	
	//处理地址响应信息
	protected void handleAddressData(JSONObject jsonRsp) throws Exception
	{
		// getString returns the value as text, so an empty returnData or addressList is skipped
		// before it is parsed as an object or array. A missing key throws and leaves onSuccess.
		if (jsonRsp.getString("returnData").length() > 0)
    	{
			JSONObject jsonResult = jsonRsp.getJSONObject("returnData");
			if (jsonResult.getString("addressList").length() > 0)
			{
				JSONArray addrArray = jsonResult.getJSONArray("addressList");
				
				for (int idx = 0; idx < addrArray.length(); idx ++)
				{
					JSONObject dataItem = (JSONObject) addrArray.opt(idx);
					Map<String, String> mapAddr = new HashMap<String, String>();
					
					mapAddr.put("id", dataItem.getString("id"));
					// Name, phone and address come URL-encoded and are decoded here. submitRefund
					// encodes them again.
					mapAddr.put("name", URLDecoder.decode(dataItem.getString("name"), "UTF-8"));
					mapAddr.put("tel", URLDecoder.decode(dataItem.getString("mobile"), "UTF-8"));
					mapAddr.put("address", URLDecoder.decode(dataItem.getString("address"), "UTF-8"));
					mapAddr.put("default", dataItem.getString("default"));
					
					addressList.add(mapAddr);
				}
			}
    	}
		
		if(addressList.size() > 0)
		{
			// Uses the first entry whose "default" is "1", falling back to index 0. For example,
			// flags "0","1","1" select index 1.
			int addrIdx = 0;
			//查找默认的收货地址
			for (int idx = 0; idx < addressList.size(); idx ++)
			{
				if (addressList.get(idx).get("default").equals("1"))
				{
					addrIdx = idx;
					break;
				}
			}
			
			addressId = addressList.get(addrIdx).get("id");
			addressName = addressList.get(addrIdx).get("name");
			addressTel = addressList.get(addrIdx).get("tel");
			addressDetail = addressList.get(addrIdx).get("address");
			
			findViewById(R.id.tvAddrNo).setVisibility(View.GONE);
			findViewById(R.id.layAddrHave).setVisibility(View.VISIBLE);
			
			sendButton.setVisibility(View.VISIBLE);
			
			// Shows the note field and moves focus to it once an address exists.
			contentEdit.setVisibility(View.VISIBLE);
			contentEdit.setFocusable(true);
			contentEdit.setFocusableInTouchMode(true);
			contentEdit.requestFocus();
			
			showAddress();
		}
		else 
		{
			// With no address, the note field, its separator and the send button are hidden and
			// only the no-address hint stays, so the row tap leads to the editor.
			sendButton.setVisibility(View.GONE);
			
			findViewById(R.id.layAddrHave).setVisibility(View.GONE);
			findViewById(R.id.edtContent).setVisibility(View.GONE);
			findViewById(R.id.viewContent).setVisibility(View.GONE);
			
			findViewById(R.id.tvAddrNo).setVisibility(View.VISIBLE);
		}
	}
	
	//显示地址信息
	private void showAddress()
	{
		TextView txtName = (TextView) findViewById(R.id.txtAddrName);
		TextView txtMobile = (TextView) findViewById(R.id.txtAddrMobile);
		TextView txtAddress = (TextView) findViewById(R.id.txtAddrAddress);
		
		txtName.setText(addressName);
		txtMobile.setText(addressTel);
		txtAddress.setText(addressDetail);
	}
	
	//提交退款请求
	protected void submitRefund() 
	{
		// A new request thread is created for each tap, and a successful reply closes the page
		// with RESULT_OK for the caller.
		submitThread = new HandlerThread(RefundSendActivity.this);
		submitThread.setResultCallback(new ResponseCallback() 
		{
			@Override
			public void onSuccess(JSONObject dataObject) throws Exception {
				//请求成功, 结束当前页面
				setResult(RESULT_OK);
				finish();
			}

			// Nothing happens on a failed submit, so the page stays open and the send button can
			// be tapped again.
			@Override
			public void onError(int what, int statusCode, String content) {
			}
		});
		
		// 组装参数, 发送请求
		JSONObject jsonReq = new JSONObject();
		try 
		{
			jsonReq.put("userId", AppConfig.userId);
			jsonReq.put("userPwd", AppConfig.userPwd);
			jsonReq.put("refundId", refundId);
			
			// Fixed values: type "1", an empty payPwd, an empty imageList and an empty zip.
			jsonReq.put("type", "1");
			jsonReq.put("payPwd", "");
			
			// Text fields are URL-encoded as UTF-8. For example "a b" becomes "a+b".
			jsonReq.put("content", URLEncoder.encode(contentEdit.getText().toString(), "UTF-8"));
			
			JSONArray jsonImgArray = new JSONArray();
			jsonReq.put("imageList", jsonImgArray);
			
			jsonReq.put("name", URLEncoder.encode(addressName, "UTF-8"));
			jsonReq.put("tel", URLEncoder.encode(addressTel, "UTF-8"));
			jsonReq.put("address", URLEncoder.encode(addressDetail, "UTF-8"));
			jsonReq.put("zip", "");
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		submitThread.requestData(true, "setRefundRequest", jsonReq.toString());
	}
	
	//确认退出
	private void confirmExit()
	{
		// Asks for confirmation only when the note field holds text. An empty note closes at once.
		if (contentEdit.getText().length() > 0) 
		{
			new MyAlertDialog.Builder(this)
			.setTitle(getString(R.string.Alert_Information))
			.setDetail(R.string.RefundRefus_InputFlagHint)
			.setPositiveButton(getString(R.string.Alert_Ok), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface arg0, int arg1) 
				{
					//返回上一页面
					finish();
				}
			})
			.setNegativeButton(getString(R.string.Alert_Cancel), null)
			.show();
		}
		else 
		{
			//返回上一页面
			finish();
		}
	}

	//后退按钮事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	    // Sends the back key through confirmExit and returns true, so the system does not also
	    // close the page.
	    if (keyCode == KeyEvent.KEYCODE_BACK) 
	    {
	    	confirmExit();
	    	return true;
	    }
	    
	    return super.onKeyDown(keyCode, event);
	}
	
	//页面回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Cancelled or failed results change nothing.
		if (resultCode == RESULT_OK) 
		{
			switch (requestCode) 
			{
			case REQUEST_EDIT_ADDRESS:
				// Cleared first because handleAddressData appends. Without this, every address
				// would appear twice after the reload.
				addressList.clear();
				loadAddress();
				break;
			case REQUEST_SELECT_ADDRESS:
				// The selector returns its extras under "id", "name", "tel" and "addr".
				addressId = data.getExtras().getString("id");
				addressName = data.getExtras().getString("name");
				addressTel = data.getExtras().getString("tel");
				addressDetail = data.getExtras().getString("addr");
				
				// An empty id from the selector is treated as having no address. The list is
				// emptied so the next tap on the row opens the editor instead.
				if (addressId.length() > 0)
				{
					findViewById(R.id.tvAddrNo).setVisibility(View.GONE);
					findViewById(R.id.layAddrHave).setVisibility(View.VISIBLE);
					sendButton.setVisibility(View.VISIBLE);
					
					contentEdit.setVisibility(View.VISIBLE);
					
					showAddress();
				}
				else
				{
					addressList.clear();
					
					sendButton.setVisibility(View.GONE);
					
					findViewById(R.id.layAddrHave).setVisibility(View.GONE);
					findViewById(R.id.edtContent).setVisibility(View.GONE);
					findViewById(R.id.viewContent).setVisibility(View.GONE);
					
					findViewById(R.id.tvAddrNo).setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		}
	}
}
