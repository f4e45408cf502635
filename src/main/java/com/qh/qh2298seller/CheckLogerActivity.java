/*
 * Role chooser in which two panels toggle a single isSeller flag, shown through their selected
 * state, and Next routes on that flag.
 */
package com.qh.qh2298seller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.qh.widget.MyActivity;

/**
 * 待完善资料的账号登录后选择身份：卖家去完善信息，买家转到买家应用
 */
public class CheckLogerActivity extends MyActivity {

	private View buyerLay;
	private View sellerLay;
	/**
	 * Starts as seller. onCreate calls selectSeller(true) so the panels match this value from the
	 * start.
	 */
	private boolean isSeller = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkloginer);

		buyerLay = findViewById(R.id.rlBuyer);
		sellerLay = findViewById(R.id.rlSeller);
		buyerLay.setOnClickListener(this);
		sellerLay.setOnClickListener(this);
		findViewById(R.id.btnNextStep).setOnClickListener(this);
		selectSeller(true);
	}

	private void selectSeller(boolean seller) {
		isSeller = seller;
		sellerLay.setSelected(seller);
		buyerLay.setSelected(!seller);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlBuyer:
			selectSeller(false);
			break;
		case R.id.rlSeller:
			selectSeller(true);
			break;
		case R.id.btnNextStep:
			if (isSeller) {
				// The seller path leaves this screen open underneath, while the buyer path below
				// finishes it.
				startActivity(new Intent(this, ImproverInfoActivity.class));
			} else {
				// flag 2: 登录界面打开买家应用，未安装时提示下载
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("flag", 2);
				startActivity(intent);
				finish();
			}
			break;
		}
	}
}
