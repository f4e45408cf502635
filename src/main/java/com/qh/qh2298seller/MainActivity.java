/*
 * Home screen of the seller app. It shows the seller's avatar and name from AppConfig, order and
 * message counters, and a home ad page in a WebView, and routes each tap to another screen. Data
 * comes from four server calls made through HandlerThread: home ad, order statistics, message
 * statistics and login. Each call's success callback writes fields here or in AppConfig and then
 * redraws the matching views. The message badge combines two counts held in static fields: one set
 * from the Rong broadcast or RongIM client, one from the message statistics call.
 * refreshMessageBadge must run after either changes, and switching account type flips
 * AppConfig.defaultApiUrl and then calls sellerLogin.
 */
package com.qh.qh2298seller;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qh.image.ImageLoader2;
import com.qh.common.AddressSelActivity;
import com.qh.common.AppConfig;
import com.qh.common.MessageFragmentActivity;
import com.qh.common.WebActivity;
import com.qh.utils.CommonUtils;
import com.qh.utils.HandlerThread;
import com.qh.widget.MyActivity;
import com.qh.widget.MyAlertDialog;
import com.qh.widget.ShareDialog;
import com.tencent.tauth.Tencent;

import io.rong.imkit.RongIM;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用首页
 */
public class MainActivity extends MyActivity {

	/**
	 * Request code for SellerSettingActivity; onActivityResult redraws the avatar and name only
	 * for this code, and only with RESULT_OK.
	 */
	private static final int USER_ICON_REQUEST_CODE = 100;
	private ImageView userIconView;
	private TextView userNameView;
	private ShareDialog shareDialog;
	private WebView homeWebView = null;
	/**
	 * Set by onReceivedError and never cleared within this activity, so after one load error a
	 * later finished page keeps the ad area hidden.
	 */
	private boolean homeAdFailed = false;
	/**
	 * Counts from the last successful order statistics call. They stay 0 until it succeeds, so the
	 * count-guarded buttons in onClick do nothing before then.
	 */
	private int payNums = 0, sendNums = 0, refundNums = 0, allGoodsNums = 0, refundListNums = 0;
	/**
	 * Static, so both counts are shared by every instance of this activity; refreshMessageBadge
	 * reads both and gives the Rong count priority.
	 */
	private static int rongUnreadCount = 0, msgSystemCount = 0;
	private MessageReceiver messageReceiver;

	/**
	 * Wires every clickable view to onClick, fills the header from AppConfig, registers the Rong
	 * receiver, sets up the ad WebView and starts the ad request. The order and message counts are
	 * loaded in onResume instead.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);
		findViewById(R.id.btnChangeType).setOnClickListener(this);
		findViewById(R.id.ivSetting).setOnClickListener(this);
		findViewById(R.id.layMsg).setOnClickListener(this);
		findViewById(R.id.layPreview).setOnClickListener(this);
		findViewById(R.id.layQrcode).setOnClickListener(this);
		findViewById(R.id.layShare).setOnClickListener(this);
		findViewById(R.id.layUserIcon).setOnClickListener(this);

		findViewById(R.id.btnNew).setOnClickListener(this);
		findViewById(R.id.btnGoods).setOnClickListener(this);
		findViewById(R.id.btnOrder).setOnClickListener(this);
		findViewById(R.id.btnRefund).setOnClickListener(this);
		findViewById(R.id.btnMoney).setOnClickListener(this);
		findViewById(R.id.btnSend).setOnClickListener(this);
		findViewById(R.id.btnMyAddress).setOnClickListener(this);

		findViewById(R.id.btnSendNums).setOnClickListener(this);
		findViewById(R.id.btnRefundNums).setOnClickListener(this);
		findViewById(R.id.btnSaleNums).setOnClickListener(this);
		findViewById(R.id.btnMsgCenter).setOnClickListener(this);

		// The four badges start hidden; loadOrderStats and loadMessageStats show each one only for
		// a count above zero.
		findViewById(R.id.tvNumsSend).setVisibility(View.GONE);
		findViewById(R.id.tvNumsRefund).setVisibility(View.GONE);
		findViewById(R.id.tvNumsAll).setVisibility(View.GONE);
		findViewById(R.id.tvNumsMsg).setVisibility(View.GONE);

		Button btnChangeType = (Button)findViewById(R.id.btnChangeType);
		// The account type switch is offered only when AppConfig.pushSwitchOn is set.
		if(AppConfig.pushSwitchOn){
			btnChangeType.setVisibility(View.VISIBLE);
		}else{
			btnChangeType.setVisibility(View.GONE);
		}
		userIconView = (ImageView)findViewById(R.id.ivUserIcon);
		// Draws the avatar from AppConfig.sellerImage with the default user icon as placeholder;
		// sellerLogin and onActivityResult repeat this same call after the value changes.
		ImageLoader2.loadImage("/2298seller/cache/", userIconView, AppConfig.sellerImage, (int) getResources().getDimension(R.dimen.user_img_width), (int) getResources().getDimension(R.dimen.user_img_height), R.drawable.icon_user_default, null);
		userNameView = (TextView)findViewById(R.id.tvUserName);
		userNameView.setText(AppConfig.sellerName);

		// Registered here and unregistered in onDestroy, so the badge keeps updating from
		// broadcasts while the activity is paused or stopped.
		messageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.RONG_MSG_RECEIVER");
		registerReceiver(messageReceiver, filter);

		findViewById(R.id.layHomeAd).setVisibility(View.GONE);
		this.homeWebView = (WebView) this.findViewById(R.id.webHome);
		this.homeWebView.getSettings().setJavaScriptEnabled(true);
		this.homeWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link followed inside the ad opens in WebActivity, titled with the app
				// name; returning true keeps the home WebView on the ad itself. The URL is
				// percent-decoded first, and if decoding throws UnsupportedEncodingException the
				// raw URL is passed on.
				super.shouldOverrideUrlLoading(view, url);
				try {
					url = URLDecoder.decode(url, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				Intent intent = new Intent(MainActivity.this, WebActivity.class);
				intent.putExtra("title", MainActivity.this.getString(R.string.app_name));
				intent.putExtra("url", url);
				MainActivity.this.startActivity(intent);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The ad area stays hidden (see the GONE set above) until a page has finished
				// loading, and stays hidden after a load error.
				if (!homeAdFailed) {
					MainActivity.this.findViewById(R.id.layHomeAd).setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// The flag keeps onPageFinished from showing the area again, for this load or any
				// later one.
				homeAdFailed = true;
				MainActivity.this.findViewById(R.id.layHomeAd).setVisibility(View.GONE);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
		// Clears the WebView cache, disk files included, before the first load so the ad content
		// is fetched anew.
		this.homeWebView.clearCache(true);
		this.loadHomeAd();

		// A launch intent with msgSystem set to 1 opens the message center straight at index 1;
		// any other value, or a missing extra read as 0, opens nothing.
		int msgSystem = getIntent().getIntExtra("msgSystem", 0);
		if(msgSystem == 1){
			Intent intent = new Intent(this, MessageFragmentActivity.class);
			intent.putExtra("index", 1);
			startActivity(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Counts are refreshed on each return to the foreground, but only while logged in.
		if(AppConfig.loggedIn){
			this.loadOrderStats();
			this.loadMessageStats();
			// Reads the Rong total directly so the badge is current even when no broadcast
			// arrived; skipped when RongIM or its client is not available.
			if(RongIM.getInstance()!=null && RongIM.getInstance().getRongIMClient()!=null){
				rongUnreadCount = RongIM.getInstance().getRongIMClient().getTotalUnreadCount();
				this.refreshMessageBadge();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try{
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered; the catch keeps that from escaping onDestroy.
			unregisterReceiver(messageReceiver);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Updates the Rong unread badge from the RONG_MSG_RECEIVER broadcast. A missing numsRongMsg
	 * key reads as 0 and clears the count.
	 */
	private class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			rongUnreadCount = intent.getIntExtra("numsRongMsg", 0);
			refreshMessageBadge();
		}
	}

	/**
	 * Fetches the home ad with getSellerHomeAd and fills homeWebView. Inline HTML in contentAd
	 * wins over urlAd: with contentAd empty and urlAd set, the URL is loaded; with both empty
	 * nothing is loaded and the ad area stays hidden. urlAd is read with getString, so a reply
	 * without it throws before anything loads. Errors are ignored.
	 */
	private void loadHomeAd() {
		HandlerThread rd = new HandlerThread(this);
		rd.setResultCallback(new HandlerThread.ResponseCallback() {
			@Override
			public void onSuccess(JSONObject json) throws Exception {
				JSONObject rst = json.getJSONObject("returnData");
				String url = URLDecoder.decode(rst.getString("urlAd"), "UTF-8");
				String content = "";
				if(rst.has("contentAd")) {
					content = URLDecoder.decode(rst.getString("contentAd"), "UTF-8");
				}
				if(content.length()>0){
					MainActivity.this.homeWebView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
				}else if(url.length()>0){
					MainActivity.this.homeWebView.loadUrl(url);
				}
			}
			@Override
			public void onError(int errorType, int errorCode, String message) { }
		});
		JSONObject postData = new JSONObject();
		try {
			postData.put("userId", AppConfig.userId);
			postData.put("userPwd", AppConfig.userPwd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		rd.requestData(false, "getSellerHomeAd", postData.toString());
	}

	/**
	 * Fetches the personal message count, shows it on tvNumsMsg when above zero, and stores it in
	 * msgSystemCount for the header badge. Errors are ignored, which leaves the previous count in
	 * place.
	 */
	private void loadMessageStats(){
		HandlerThread rd = new HandlerThread(this);
		rd.setResultCallback(new HandlerThread.ResponseCallback() {
			@Override
			public void onSuccess(JSONObject json) throws Exception {
				JSONObject rst = json.getJSONObject("returnData");
				msgSystemCount = CommonUtils.parseIntSafe(rst.getString("numsPersonal"));
				TextView tvNumsMsg = (TextView) findViewById(R.id.tvNumsMsg);
				if (msgSystemCount > 0) {
					tvNumsMsg.setVisibility(View.VISIBLE);
					tvNumsMsg.setText(String.valueOf(msgSystemCount));
				} else {
					tvNumsMsg.setVisibility(View.GONE);
				}
				// Redraws the header badge after msgSystemCount changes; the Rong count still
				// takes priority there.
				refreshMessageBadge();
			}
			@Override
			public void onError(int errorType, int errorCode, String message) { }
		});
		JSONObject postData = new JSONObject();
		try {
			postData.put("userId", AppConfig.userId);
			postData.put("userPwd", AppConfig.userPwd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		rd.requestData(false, "getSellerMessageStatistics", postData.toString());
	}

	/**
	 * A positive Rong count shows its number and hides the dot icon; otherwise a positive system
	 * count shows only the dot; otherwise both are hidden. For example, Rong 0 with system 3 gives
	 * the dot alone, and Rong 2 with system 3 gives "2". onClick for layMsg reads tvMsgRong's
	 * visibility to pick the message tab, so the two must stay in step.
	 */
	protected void refreshMessageBadge(){
		ImageView ivMsgSystem = (ImageView) findViewById(R.id.ivMsgSystem);
		TextView tvMsgRong = (TextView) findViewById(R.id.tvMsgRong);
		if(rongUnreadCount>0){
			ivMsgSystem.setVisibility(View.GONE);
			tvMsgRong.setText(String.valueOf(rongUnreadCount));
			tvMsgRong.setVisibility(View.VISIBLE);
		}else if(msgSystemCount>0){
			tvMsgRong.setVisibility(View.GONE);
			ivMsgSystem.setVisibility(View.VISIBLE);
		}else{
			tvMsgRong.setVisibility(View.GONE);
			ivMsgSystem.setVisibility(View.GONE);
		}
	}

	/**
	 * Fetches order counts and redraws the refund hint and three badges. numsPay, numsSend and
	 * numsRefund are read with getString, so a missing one throws and the fields after it keep
	 * their old values. numsAllGoods falls back to 0 and numsRefundList to the refund count.
	 */
	private void loadOrderStats(){
        HandlerThread rd = new HandlerThread(this);
        rd.setResultCallback(new HandlerThread.ResponseCallback() {
            @Override            public void onSuccess(JSONObject json) throws Exception {
				JSONObject rst = json.getJSONObject("returnData");
				payNums = CommonUtils.parseIntSafe(rst.getString("numsPay"));
				sendNums = CommonUtils.parseIntSafe(rst.getString("numsSend"));
				refundNums = CommonUtils.parseIntSafe(rst.getString("numsRefund"));
				if(rst.has("numsAllGoods")){
					allGoodsNums = CommonUtils.parseIntSafe(rst.getString("numsAllGoods"));
				}else{
					allGoodsNums = 0;
				}
				if(rst.has("numsRefundList")){
					refundListNums = CommonUtils.parseIntSafe(rst.getString("numsRefundList"));
				}else{
					refundListNums = refundNums;
				}
				TextView tvRefundNumsHint = (TextView) findViewById(R.id.tvRefundNumsHint);
				// The hint shows refundListNums but is chosen by refundNums. With numsRefund 2 and
				// numsRefundList 5, the formatted hint receives 5 while the tvNumsRefund badge
				// below shows 2; with numsRefund 0 the fixed Hit2 text is used whatever the list
				// count.
				if(refundNums > 0){
					tvRefundNumsHint.setText(Html.fromHtml(String.format(MainActivity.this.getString(R.string.Main_Menu_Refund_Hit), refundListNums)));
				}else{
					tvRefundNumsHint.setText(R.string.Main_Menu_Refund_Hit2);
				}
				TextView tvNumsSend = (TextView) findViewById(R.id.tvNumsSend);
				if(sendNums > 0){
					tvNumsSend.setVisibility(View.VISIBLE);
					tvNumsSend.setText(String.valueOf(sendNums));
				}else{
					tvNumsSend.setVisibility(View.GONE);
				}
				TextView tvNumsRefund = (TextView) findViewById(R.id.tvNumsRefund);
				if(refundNums > 0){
					tvNumsRefund.setVisibility(View.VISIBLE);
					tvNumsRefund.setText(String.valueOf(refundNums));
				}else{
					tvNumsRefund.setVisibility(View.GONE);
				}
				TextView tvNumsAll = (TextView) findViewById(R.id.tvNumsAll);
				if(allGoodsNums > 0){
					tvNumsAll.setVisibility(View.VISIBLE);
					tvNumsAll.setText(String.valueOf(allGoodsNums));
				}else{
					tvNumsAll.setVisibility(View.GONE);
				}
            }
            @Override
            public void onError(int errorType, int errorCode, String message) { }
        });
		JSONObject postData = new JSONObject();
		try {
			postData.put("userId", AppConfig.userId);
			postData.put("userPwd", AppConfig.userPwd);
		} catch (Exception e) {
			e.printStackTrace();
		}
        rd.requestData(false, "getSellerOrderStatistics", postData.toString());
    }

	/**
	 * Logs in again, copies the returned profile into AppConfig, writes it to the sellerData
	 * preferences and restyles the screen for the active endpoint. Called after btnChangeType
	 * flips AppConfig.defaultApiUrl; on failure the flip is undone.
	 */
	private void sellerLogin() {
		HandlerThread rd = new HandlerThread(this, true);
		rd.setResultCallback(new HandlerThread.ResponseCallback() {
			@Override
			public void onSuccess(JSONObject json) throws Exception {
				JSONObject rst = json.getJSONObject("returnData");
				AppConfig.sellerName = URLDecoder.decode(rst.getString("name"), "UTF-8");
				AppConfig.sellerUrl = rst.getString("url");
				AppConfig.sellerImage = rst.getString("image");
				AppConfig.sellerMobile = rst.getString("mobile");
				AppConfig.sellerQrcode = rst.getString("qrcode");
				AppConfig.regionId = rst.getString("regionId");
				AppConfig.regionName = URLDecoder.decode(rst.getString("regionName"), "UTF-8");
				// True only when goodsAuth is present and its value equals the string "0"; a
				// numeric 0 in the JSON arrives as an Integer and compares unequal, giving false.
				AppConfig.goodsAuthOn = rst.has("goodsAuth") && rst.get("goodsAuth").equals("0");

				// apply writes asynchronously. LoginOk and isPP store the current loggedIn and
				// pushSwitchOn values, which this method does not change.
				SharedPreferences.Editor ed = getSharedPreferences("sellerData", MODE_PRIVATE).edit();
				ed.putString("UserName", AppConfig.userId);
				ed.putString("UserPwd", AppConfig.userPwd);
				ed.putBoolean("LoginOk", AppConfig.loggedIn);
				ed.putString("name", AppConfig.sellerName);
				ed.putString("image", AppConfig.sellerImage);
				ed.putString("mobile", AppConfig.sellerMobile);
				ed.putString("url", AppConfig.sellerUrl);
				ed.putString("qrcode", AppConfig.sellerQrcode);
				ed.putString("regionId", AppConfig.regionId);
				ed.putString("regionName", AppConfig.regionName);
				ed.putBoolean("isPP", AppConfig.pushSwitchOn);
				ed.putBoolean("goodsAuth", AppConfig.goodsAuthOn);
				ed.apply();

				Button btnChangeType = (Button)findViewById(R.id.btnChangeType);
				RelativeLayout layUserInfo = (RelativeLayout) findViewById(R.id.layUserInfo);
				ImageView imgUserType = (ImageView) findViewById(R.id.imgUserType);
				// The ppApiUrl endpoint hides the new, refund and address entries together with
				// viewNew, viewRefund and viewMyAddress; any other endpoint shows them all.
				if(AppConfig.defaultApiUrl.equals(AppConfig.ppApiUrl)){
					layUserInfo.setBackgroundResource(R.color.clLoginBgPP);
					btnChangeType.setText(R.string.Main_ToQH);
					imgUserType.setBackgroundResource(R.drawable.logo_user_pp);
					findViewById(R.id.btnNew).setVisibility(View.GONE);
					findViewById(R.id.viewNew).setVisibility(View.GONE);
					findViewById(R.id.btnRefund).setVisibility(View.GONE);
					findViewById(R.id.viewRefund).setVisibility(View.GONE);
					findViewById(R.id.btnMyAddress).setVisibility(View.GONE);
					findViewById(R.id.viewMyAddress).setVisibility(View.GONE);
				}else{
					layUserInfo.setBackgroundResource(R.color.clLoginBg);
					btnChangeType.setText(R.string.Main_ToPP);
					imgUserType.setBackgroundResource(R.drawable.logo_user_qh);
					findViewById(R.id.btnNew).setVisibility(View.VISIBLE);
					findViewById(R.id.viewNew).setVisibility(View.VISIBLE);
					findViewById(R.id.btnRefund).setVisibility(View.VISIBLE);
					findViewById(R.id.viewRefund).setVisibility(View.VISIBLE);
					findViewById(R.id.btnMyAddress).setVisibility(View.VISIBLE);
					findViewById(R.id.viewMyAddress).setVisibility(View.VISIBLE);
				}

				// Runs after the name was saved, so the preferences keep the empty name while the
				// screen shows the user id instead.
				if(AppConfig.sellerName.length()<=0){
					AppConfig.sellerName = AppConfig.userId;
				}
				ImageLoader2.loadImage("/2298seller/cache/", userIconView, AppConfig.sellerImage, (int) getResources().getDimension(R.dimen.user_img_width), (int) getResources().getDimension(R.dimen.user_img_height), R.drawable.icon_user_default, null);
				userNameView.setText(AppConfig.sellerName);
				// Counts are reloaded once the new login succeeds.
				loadOrderStats();
				loadMessageStats();
			}

			@Override
			public void onError(int errorType, int errorCode, String message) {
				Toast.makeText(MainActivity.this, message, Toast.LENGTH_LONG).show();
				// Reverses the flip made by btnChangeType, so when it started from apiUrl or
				// ppApiUrl, defaultApiUrl returns to that value.
				if(AppConfig.defaultApiUrl.equals(AppConfig.ppApiUrl)){
					AppConfig.defaultApiUrl = AppConfig.apiUrl;
				}else{
					AppConfig.defaultApiUrl = AppConfig.ppApiUrl;
				}
			}
		});
		JSONObject postData = new JSONObject();
		try {
			postData.put("userId", AppConfig.userId);
			postData.put("userPwd", AppConfig.userPwd);
		} catch (Exception e) {
			e.printStackTrace();
		}
		rd.requestData(true, "sellerLogin", postData.toString());
	}

	@Override
	public void onClick(View v){
		switch (v.getId()) {
			case R.id.layUserIcon:
				CommonUtils.startActivityForResultWithExtras(this, SellerSettingActivity.class, USER_ICON_REQUEST_CODE, new BasicNameValuePair[0]);
				break;
			case R.id.ivSetting:
				CommonUtils.startActivityTo(this, SettingActivity.class);
				break;
			case R.id.layMsg:
				// Opens the message center on index 0 when the Rong count badge is showing and on
				// index 1 otherwise, following the rule in refreshMessageBadge.
				int index = 0;
				TextView tvRong = (TextView)findViewById(R.id.tvMsgRong);
				if(tvRong.getVisibility() != View.VISIBLE) {
					index = 1;
				}
				Intent intent = new Intent(this, MessageFragmentActivity.class);
				intent.putExtra("index", index);
				startActivity(intent);
				break;
			case R.id.layPreview:
				Intent webIntent = new Intent(this, WebActivity.class);
				webIntent.putExtra("title", AppConfig.sellerName);
				webIntent.putExtra("url", AppConfig.sellerUrl);
				startActivity(webIntent);
				break;
			case R.id.layQrcode:
				CommonUtils.startActivityTo(this, SellerQrcodeActivity.class);
				break;
			case R.id.layShare:
				// Built once, on the first tap, with the name, image and URL of that moment; a
				// later login that changes them does not rebuild it.
				if(shareDialog == null) {
					shareDialog = new ShareDialog(this, AppConfig.sellerName, getString(R.string.Share_SellerHint1), AppConfig.sellerImage, AppConfig.sellerUrl);
				}
				shareDialog.show();
				break;
			case R.id.btnChangeType:
				// Flips defaultApiUrl before logging in, and sellerLogin's onError flips it back.
				// A value equal to neither URL becomes apiUrl.
				if(AppConfig.defaultApiUrl.equals(AppConfig.apiUrl)){
					AppConfig.defaultApiUrl = AppConfig.ppApiUrl;
				}else{
					AppConfig.defaultApiUrl = AppConfig.apiUrl;
				}
				sellerLogin();
				break;
			case R.id.btnGoods:
				CommonUtils.startActivityTo(this, GoodsMangerActivity.class);
				break;
			case R.id.btnNew:
				this.loadReceiveAddress();
				break;
			case R.id.btnOrder:
				Intent orderIntent = new Intent(this, OrderListActivity.class);
				// Each order list launch carries the three counts last loaded here, all 0 before
				// the first statistics reply.
				orderIntent.putExtra("flag", "0");
				orderIntent.putExtra("type", 1);
				orderIntent.putExtra("numsSend", sendNums);
				orderIntent.putExtra("numsPay", payNums);
				orderIntent.putExtra("numsRefund", refundNums);
				startActivity(orderIntent);
				break;
			case R.id.btnRefund:
				CommonUtils.startActivityTo(this, RefundListActivity.class);
				break;
			case R.id.btnMoney:
				CommonUtils.startActivityTo(this, SellerAccountActivity.class);
				break;
			case R.id.btnSend:
				// Taps on the count-guarded entries do nothing while their count is 0.
				if(sendNums > 0) {
					CommonUtils.startActivityTo(this, OrderSendActivity.class);
				}
				break;
			case R.id.btnMyAddress:
				Intent intentMyAddress = new Intent(this, AddressSelActivity.class);
				intentMyAddress.putExtra("type", 1);
				startActivity(intentMyAddress);
				break;
			case R.id.btnSendNums:
				if(sendNums > 0) {
					Intent intentSend = new Intent(this, OrderListActivity.class);
					intentSend.putExtra("flag", "0");
					intentSend.putExtra("type", 2);
					intentSend.putExtra("numsSend", sendNums);
					intentSend.putExtra("numsPay", payNums);
					intentSend.putExtra("numsRefund", refundNums);
					startActivity(intentSend);
				}
				break;
			case R.id.btnRefundNums:
				if(refundNums > 0) {
					Intent intentRefund = new Intent(this, OrderListActivity.class);
					intentRefund.putExtra("flag", "0");
					intentRefund.putExtra("type", 7);
					intentRefund.putExtra("numsSend", sendNums);
					intentRefund.putExtra("numsPay", payNums);
					intentRefund.putExtra("numsRefund", refundNums);
					startActivity(intentRefund);
				}
				break;
			case R.id.btnSaleNums:
				if(allGoodsNums > 0) {
					Intent intentProducts = new Intent(this, ProductListActivity.class);
					intentProducts.putExtra("index", 0);
					startActivity(intentProducts);
				}
				break;
			case R.id.btnMsgCenter:
				Intent msgIntent = new Intent(this, MessageFragmentActivity.class);
				msgIntent.putExtra("index", 1);
				startActivity(msgIntent);
				break;
		}
	}

	/**
	 * Loads the receive address list before a new product can be added; onAddressLoaded decides
	 * where to go. Errors show the server message as a toast.
	 */
	private void loadReceiveAddress() {
		HandlerThread.ResponseCallback resultCallback = new HandlerThread.ResponseCallback() {
			@Override
			public void onSuccess(JSONObject json) throws Exception {
				onAddressLoaded(json);
			}
			@Override
			public void onError(int errorType, int errorCode, String message) {
				Toast.makeText(MainActivity.this, message, Toast.LENGTH_LONG).show();
			}
		};
		HandlerThread rd = new HandlerThread(this);
		JSONObject json = new JSONObject();
		try {
			json.put("userId", AppConfig.userId);
			json.put("userPwd", AppConfig.userPwd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		rd.setResultCallback(resultCallback);
		rd.requestData(true, "getAddrReceive", json.toString());
	}

	/**
	 * Opens ProductEditActivity with type "0" when at least one address exists; otherwise shows a
	 * non-cancelable alert whose OK button opens address selection with type 1. An empty string in
	 * returnData or addressList counts as no addresses, and the length checks keep getJSONObject
	 * and getJSONArray from throwing on it.
	 */
	protected void onAddressLoaded(JSONObject json) throws Exception {
		JSONArray dataList = new JSONArray();
		if (json.getString("returnData").length() > 0) {
			JSONObject retData = json.getJSONObject("returnData");
			if (retData.getString("addressList").length() > 0) {
				dataList = retData.getJSONArray("addressList");
			}
		}

		if (dataList.length() > 0) {
			CommonUtils.startActivityWithExtras(this, ProductEditActivity.class, new BasicNameValuePair[]{
					new BasicNameValuePair("type", "0")
			});
		} else {
			new MyAlertDialog.Builder(this).setTitle(getString(R.string.Alert_Information))
					.setDetail(getString(R.string.Main_Alter_Hit))
					.setPositiveButton(getString(R.string.Alert_Ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(MainActivity.this, AddressSelActivity.class);
							intent.putExtra("type", 1);
							startActivity(intent);
						}
					}).setCancelable(false).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result, whatever its code, goes to the Tencent SDK first with no listener, before
		// the RESULT_OK filter below.
		Tencent.onActivityResultData(requestCode, resultCode, data, null);
		if(resultCode != Activity.RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}

		switch (requestCode){
			case USER_ICON_REQUEST_CODE:
				// Redraws from the AppConfig values as they are now, without reading anything from
				// the returned intent.
				ImageLoader2.loadImage("/2298seller/cache/", userIconView, AppConfig.sellerImage, (int)getResources().getDimension(R.dimen.user_img_width), (int)getResources().getDimension(R.dimen.user_img_height), R.drawable.icon_user_default, null);
				userNameView.setText(AppConfig.sellerName);
				break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Time of the last back press that showed the exit hint; starting at 0 means the first press
	 * always shows it.
	 */
	private long lastBackTime = 0;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event){
		boolean result = false;
		int keyCode = event.getKeyCode();
		int action = event.getAction();
		if (keyCode == KeyEvent.KEYCODE_BACK && action == KeyEvent.ACTION_DOWN ) {
			// Back needs two presses within 2000 ms. A press at 10000 shows the hint and stores
			// 10000; one at 11500 (1500 apart) finishes; one at 12500 (2500 apart) shows the hint
			// again and restarts the window. Only ACTION_DOWN of back is consumed; its ACTION_UP
			// and all other keys go to super.
			if(System.currentTimeMillis()-lastBackTime>2000L){
				Toast.makeText(this, getString(R.string.Main_BackHint), Toast.LENGTH_SHORT).show();
				lastBackTime = System.currentTimeMillis();
			}else{
				finish();
			}
			result = true;
		} else {
			result = super.dispatchKeyEvent(event);
		}

		return result;
	};
}
