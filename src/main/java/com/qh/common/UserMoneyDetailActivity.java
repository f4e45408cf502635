/*
 * Shows one balance-change record passed in by the history list as a serializable map under the
 * extra "moneyHistroy", filling the detail text views from its keys money, type, time, no, balance
 * and name. The map must be present and must hold a "money" value, since the sign check below
 * reads it directly.
 */
package com.qh.common;

import android.os.Bundle;
import android.widget.TextView;

import com.qh.qh2298seller.R;
import com.qh.widget.MyActivity;

import java.util.Map;

public class UserMoneyDetailActivity extends MyActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		@SuppressWarnings("unchecked")
		Map<String,String> moneyHistroy=(Map<String, String>)getIntent().getSerializableExtra("moneyHistroy");
				
		setContentView(R.layout.activity_user_money_detail);
		setTitleWithBack(R.string.Title_MoneyDetail);
		
		TextView tvMoney = (TextView) findViewById(R.id.tvMoney);
		// A money string that contains a minus sign is shown unchanged in green; any other value
		// gets a leading plus and red, so "12.50" is shown as "+12.50" followed by the currency
		// mark.
		if (moneyHistroy.get("money").contains("-")) {
			tvMoney.setText(moneyHistroy.get("money")+getString(R.string.RMB_CHINESE_Flag));
			tvMoney.setTextColor(getResources().getColor(R.color.clPriceGreen));
		} else {
			tvMoney.setText("+"+moneyHistroy.get("money")+getString(R.string.RMB_CHINESE_Flag));
			tvMoney.setTextColor(getResources().getColor(R.color.clPriceRedText));
		}
		
		((TextView) this.findViewById(R.id.tvType)).setText(moneyHistroy.get("type"));
		((TextView) this.findViewById(R.id.tvTime)).setText(moneyHistroy.get("time"));
		((TextView) this.findViewById(R.id.tvId)).setText(moneyHistroy.get("no"));
		((TextView) this.findViewById(R.id.tvBalance)).setText(moneyHistroy.get("balance")+ getString(R.string.RMB_CHINESE_Flag));
		((TextView) this.findViewById(R.id.tvAction)).setText(moneyHistroy.get("name"));
	}
}
