/*
 * Shows the details of one withdrawal record that the history list passes in as a string map under
 * the intent extra "moneyHistroy". It copies each map entry into its own TextView and colours the
 * status by comparing it with the same localized labels the list uses.
 */
package com.qh.common;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.qh.qh2298seller.R;
import com.qh.widget.MyActivity;

import java.util.Map;

public class UserWithdrawDetailActivity extends MyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 获取传递的参数
        Intent intent = getIntent();
        // The key must match the putExtra in the history list, including its spelling, and the
        // activity must be started with this extra. The map carries the keys no, time, money,
        // bank, card, memo and status.
        @SuppressWarnings("unchecked")
        Map<String, String> moneyHistory = (Map<String, String>)intent.getSerializableExtra("moneyHistroy");

        setContentView(R.layout.activity_user_withdraw_detail);
        setTitleWithBack(R.string.Title_WithdrawDetail);

        TextView tvMoney = (TextView)findViewById(R.id.tvMoney);
        // The amount is shown as received, with the currency flag appended. For example, "100.00"
        // becomes "100.00" followed by the flag text.
        tvMoney.setText(moneyHistory.get("money") + getString(R.string.RMB_CHINESE_Flag));

        TextView tvStatus = (TextView)findViewById(R.id.tvStatus);
        tvStatus.setText(moneyHistory.get("status"));
        // Status holds a translated label, not a raw code, because the list already mapped "-1",
        // "0" and other values to these resource strings. The check must therefore use getString,
        // not the server code.
        if (moneyHistory.get("status").equals(getString(R.string.Withdraw_StatusErr)))
        {
            tvStatus.setTextColor(getResources().getColor(R.color.clPriceRedText));
        }
        else if (moneyHistory.get("status").equals(getString(R.string.Withdraw_StatusOk)))
        {
            tvStatus.setTextColor(getResources().getColor(R.color.clPriceGreen));
        }
        else
        {
            tvStatus.setTextColor(getResources().getColor(R.color.clColor333));
        }

        TextView tvTime = (TextView)findViewById(R.id.tvTime);
        tvTime.setText(moneyHistory.get("time"));

        TextView tvNo = (TextView)findViewById(R.id.tvNo);
        tvNo.setText(moneyHistory.get("no"));

        TextView tvBank = (TextView)findViewById(R.id.tvBank);
        tvBank.setText(moneyHistory.get("bank"));

        TextView tvCard = (TextView)findViewById(R.id.tvCard);
        tvCard.setText(moneyHistory.get("card"));

        TextView tvMemo = (TextView)findViewById(R.id.tvMemo);
        tvMemo.setText(moneyHistory.get("memo"));
    }
}
