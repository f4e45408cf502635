/*
 * FragmentActivity counterpart of MyActivity: each lifecycle step calls the same MyActivity static
 * helpers, so fragment screens share the session restore, statistics and activity tracking. The
 * title helpers repeat MyActivity's logic, except that the back button calls finish directly.
 */
package com.qh.widget;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.qh.common.AppConfig;
import com.qh.qh2298seller.R;

public class MyFragmentActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Works only because this is an Activity, since restoreSession casts its context to one.
		MyActivity.restoreSession(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MyActivity.resumeStatistics(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MyActivity.pauseStatistics(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyActivity.removeActivity(this);
	}

	protected TextView setTitleText(String text) {
		// Same colour choice as MyActivity: the default colour when apiUrl equals defaultApiUrl,
		// the other colour otherwise.
		if(findViewById(R.id.layTitle) != null){
			if(AppConfig.apiUrl.equals(AppConfig.defaultApiUrl)){
				findViewById(R.id.layTitle).setBackgroundResource(R.color.clLoginBg);
			}
			else{
				findViewById(R.id.layTitle).setBackgroundResource(R.color.clLoginBgPP);
			}
		}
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
				finish();
			}
		});
		return button;
	}

	protected TextView setTitleWithBack(String title) {
		showBackButton();
		return setTitleText(title);
	}
	protected TextView setTitleWithBack(int resId) {
		return setTitleWithBack(getString(resId));
	}
}
