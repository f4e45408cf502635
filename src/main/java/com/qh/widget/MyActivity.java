/*
 * Base Activity that hooks each lifecycle step into app-wide bookkeeping and offers title-bar and
 * empty-state helpers. onCreate registers the activity with MyApplication and restores the saved
 * login into AppConfig. onResume and onPause report to StatService, and onDestroy asks
 * MyApplication to finish the activity. The lifecycle helpers are public static so that
 * MyFragmentActivity can call the same code. The title helpers expect the layout to contain
 * txtTitle and, for the back button, btnTitleBack.
 */
package com.qh.widget;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.qh.common.AppConfig;
import com.qh.common.MyApplication;
import com.qh.qh2298seller.R;

public class MyActivity extends Activity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		restoreSession(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		resumeStatistics(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		pauseStatistics(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeActivity(this);
	}

	@Override
	public void onClick(View v) {

	}

	protected TextView setTitleText(String text) {
		if(findViewById(R.id.layTitle) != null){
			// The title background colour depends on whether apiUrl still equals the default.
			if(AppConfig.apiUrl.equals(AppConfig.defaultApiUrl)){
				findViewById(R.id.layTitle).setBackgroundResource(R.color.clLoginBg);
			}
			else{
				findViewById(R.id.layTitle).setBackgroundResource(R.color.clLoginBgPP);
			}
		}
		// txtTitle must exist in the content view, while layTitle is optional.
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtTitle.setText(text);
		return txtTitle;
	}
	protected TextView setTitleText(int resId) {
		return setTitleText(getString(resId));
	}
	protected ImageButton showBackButton() {
		ImageButton button = (ImageButton) findViewById(R.id.btnTitleBack);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes through closeActivity so that subclasses can change what the back button
				// does.
				closeActivity();
			}
		});
		return button;
	}
	protected void closeActivity() {
		this.finish();
	}

	protected TextView setTitleWithBack(String title) {
		showBackButton();
		return setTitleText(title);
	}
	protected TextView setTitleWithBack(int resId) {
		return setTitleWithBack(getString(resId));
	}

	/**
	 * context must be an Activity because of the casts. The restore runs only when the saved
	 * LoginOk flag is true and AppConfig.userId is empty, so login values already in memory are
	 * not replaced by the saved ones.
	 */
	public static void restoreSession(Context context) {
		MyApplication.getInstance().pushActivity((Activity) context);
		SharedPreferences prefs = context.getSharedPreferences("sellerData", Context.MODE_PRIVATE);
		if(prefs.getBoolean("LoginOk", false) && AppConfig.userId.equals("")){
			AppConfig.userId = prefs.getString("UserName", "");
			AppConfig.userPwd = prefs.getString("UserPwd", "");
			AppConfig.loggedIn = prefs.getBoolean("LoginOk", false);
			AppConfig.sellerName = prefs.getString("name", "");
			AppConfig.sellerImage = prefs.getString("image", "");
			AppConfig.sellerMobile = prefs.getString("mobile", "");
			AppConfig.sellerUrl = prefs.getString("url", "");
			AppConfig.sellerQrcode = prefs.getString("qrcode", "");
			AppConfig.regionId = prefs.getString("regionId", "");
			AppConfig.regionName = prefs.getString("regionName", "");
			AppConfig.pushSwitchOn = prefs.getBoolean("isPP", false);
			AppConfig.goodsAuthOn = prefs.getBoolean("goodsAuth", false);
		}
	}

	public static void resumeStatistics(Context context) {
		// Marks this activity as current before StatService is told it resumed.
		MyApplication.getInstance().setCurrentActivity((Activity) context);
		StatService.onResume(context);
	}
	public static void pauseStatistics(Context context) {
		StatService.onPause(context);
	}

	public static void removeActivity(Context context) {
		MyApplication.getInstance().finishActivity((Activity) context);
	}
	
	/**
	 * If the container already holds a layNullData view, that view is only shown again and text
	 * and drawableId are ignored. Otherwise a NullDataLayout is built and inserted at index 0,
	 * filling the container, and a drawableId of -1 means no drawable.
	 */
	protected void showNullData(ViewGroup container,String text,int drawableId){
		container.setVisibility(View.VISIBLE);
		View nullView = container.findViewById(R.id.layNullData);
		if(null != nullView){
			nullView.setVisibility(View.VISIBLE);
		}
		else{
			NullDataLayout nullLayout = new NullDataLayout(MyActivity.this);
			nullLayout.setTextTip(text);
			if(drawableId != -1){
				nullLayout.setTextDrawable(drawableId);
			}
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			container.addView(nullLayout,0,lp);
		}
	}

	/**
	 * Only hides the view, and does nothing when no layNullData view is found.
	 */
	protected void hideNullData(ViewGroup container) {
		View nullView = container.findViewById(R.id.layNullData);
		if(null != nullView){
			nullView.setVisibility(View.GONE);
		}
	}
}
