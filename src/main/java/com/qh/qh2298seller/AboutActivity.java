/*
 * About screen that fills three text views from string resources, inserting the build's version
 * name into the About_AppVersion format string.
 */
package com.qh.qh2298seller;

import android.os.Bundle;
import android.widget.TextView;

import com.qh.widget.MyActivity;

/**
 * 关于：版本号、公司简介和版权
 */
public class AboutActivity extends MyActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		setTitleWithBack(R.string.Title_About);

		((TextView) findViewById(R.id.tvAppVersion)).setText(String.format(getString(R.string.About_AppVersion), BuildConfig.VERSION_NAME));
		((TextView) findViewById(R.id.tvCompanyIntro)).setText(R.string.About_CompanyIntro);
		((TextView) findViewById(R.id.tvCompany)).setText(R.string.About_CopyRight);
	}
}
