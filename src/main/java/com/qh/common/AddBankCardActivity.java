/*
 * Collects a bank card's bank, city, branch, holder name, card number and payment password, and
 * sends them to the server as an "addBankCard" request. Bank and city are not typed in: taps open
 * SelectBankActivity and SelectRegionActivity, and onActivityResult copies their answers into
 * bankName and bankCityId. The OK handler checks those two fields first, then the text fields, and
 * only then builds the JSON request. A successful reply returns RESULT_OK and closes the screen,
 * and a failure shows a toast.
 */
package com.qh.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qh.qh2298seller.R;
import com.qh.utils.CommonUtils;
import com.qh.utils.HandlerThread;
import com.qh.widget.MyActivity;

import java.net.URLEncoder;

import org.json.JSONObject;

public class AddBankCardActivity extends MyActivity {

	/**
	 * Request codes that onActivityResult compares against to tell which picker returned, so they
	 * must stay distinct.
	 */
	private final static int REQUEST_SELECT_BANK = 100;
	private final static int REQUEST_SELECT_REGION = 101;

	private LinearLayout bankNameLayout = null;
	private TextView bankNameView = null;
	private LinearLayout bankCityLayout = null;
	private TextView bankCityView = null;
	private EditText bankAddressEdit = null;
	private EditText userNameEdit = null;
	private EditText cardNoEdit = null;
	private EditText payPwdEdit = null;

	/**
	 * Both stay empty until a picker returns a value, and the OK handler refuses to submit while
	 * either is empty.
	 */
	private String bankName = "";
	private String bankCityId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_bank_card);
		setTitleWithBack(R.string.Title_AddBankCard);
		showBackButton();

		bankNameLayout = (LinearLayout) findViewById(R.id.layBankName);
		bankNameView = (TextView) findViewById(R.id.tvBankName);
		bankCityLayout = (LinearLayout) findViewById(R.id.layBankCity);
		bankCityView = (TextView) findViewById(R.id.tvBankCity);
		bankAddressEdit = (EditText) findViewById(R.id.edtBankAddress);
		userNameEdit = (EditText) findViewById(R.id.edtUserName);
		cardNoEdit = (EditText) findViewById(R.id.edtCardNo);
		payPwdEdit = (EditText) findViewById(R.id.edtPayPwd);

		// Making the bank row focusable lets it take focus when the screen opens and again when
		// validation sends the user back to it.
		bankNameLayout.setFocusable(true);
		bankNameLayout.setFocusableInTouchMode(true);
		bankNameLayout.requestFocus();
		bankNameLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddBankCardActivity.this,
						SelectBankActivity.class);
				startActivityForResult(intent, AddBankCardActivity.REQUEST_SELECT_BANK);
			}
		});
		bankCityLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddBankCardActivity.this,
						SelectRegionActivity.class);
				intent.putExtra("leve2", true);
				startActivityForResult(intent, AddBankCardActivity.REQUEST_SELECT_REGION);
			}
		});

		Button okButton = (Button) findViewById(R.id.btnAddrOk);
		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run top to bottom and stop at the first failure, so each tap shows one
				// toast and focuses only the field that failed.
				if (bankName.length() <= 0) {
					Toast.makeText(AddBankCardActivity.this, R.string.BankCard_BankName, Toast.LENGTH_SHORT).show();
					bankNameLayout.requestFocus();
				} else if (bankCityId.length() <= 0) {
					Toast.makeText(AddBankCardActivity.this, R.string.BankCard_BankCity,
							Toast.LENGTH_SHORT).show();
					bankCityLayout.requestFocus();
				} else if (bankAddressEdit.getText().toString().trim().length() <= 0) {
					Toast.makeText(AddBankCardActivity.this, R.string.BankCard_BankAddress,
							Toast.LENGTH_SHORT).show();
					bankAddressEdit.requestFocus();
				} else if (userNameEdit.getText().toString().trim().length() <= 0) {
					Toast.makeText(AddBankCardActivity.this, R.string.BankCard_UserName,
							Toast.LENGTH_SHORT).show();
					userNameEdit.requestFocus();
				} else if (cardNoEdit.getText().toString().trim().length() < 12) {
					if (cardNoEdit.getText().toString().trim().length() == 0)
						Toast.makeText(AddBankCardActivity.this, R.string.BankCard_CardNo, Toast.LENGTH_SHORT)
								.show();
					else
						Toast.makeText(AddBankCardActivity.this, R.string.BankCard_CardNoErrHint,
								Toast.LENGTH_SHORT).show();
					cardNoEdit.requestFocus();
				} else if (payPwdEdit.getText().toString().trim().length() < 6) {
					if (payPwdEdit.getText().toString().trim().length() == 0)
						Toast.makeText(AddBankCardActivity.this, R.string.BankCard_PayPwd, Toast.LENGTH_SHORT)
								.show();
					else
						Toast.makeText(AddBankCardActivity.this, R.string.BankCard_PayPwdErrHint,
								Toast.LENGTH_SHORT).show();
					payPwdEdit.requestFocus();
				} else {
					{
						HandlerThread sender = new HandlerThread(AddBankCardActivity.this, true);
						sender.setResultCallback(new HandlerThread.ResponseCallback() {

							@Override
							public void onSuccess(JSONObject json) throws Exception {
								setResult(RESULT_OK, null);
				            	finish();
							}

							@Override
							public void onError(int action, int error, String strReason) {
								// Action 2 with error -1 is shown as the payment-password message
								// and moves focus back to that field; every other failure shows
								// the reason text from the server.
								if (action == 2 && error == -1)
						        {
						        	Toast.makeText(AddBankCardActivity.this, R.string.BankCard_PayPwdErr, Toast.LENGTH_SHORT).show();
						            payPwdEdit.requestFocus();
						        }
								else
									Toast.makeText(AddBankCardActivity.this, strReason, Toast.LENGTH_LONG).show();
							}
			            });

			            JSONObject request = new JSONObject();
			            try {
			            	request.put("userId", AppConfig.userId);
			            	request.put("userPwd", AppConfig.userPwd);
			            	// The free-text values are URL-encoded as UTF-8 before they go into
			            	// the JSON, while cityId and the stored credentials are put in as they
			            	// are.
			            	request.put("bankName", URLEncoder.encode(bankName, "UTF-8"));
			            	request.put("cityId", bankCityId);
			            	request.put("openBank", URLEncoder.encode(bankAddressEdit.getText().toString().trim(), "UTF-8"));
			            	request.put("openName", URLEncoder.encode(userNameEdit.getText().toString().trim(), "UTF-8"));
			            	request.put("openCard", URLEncoder.encode(cardNoEdit.getText().toString().trim(), "UTF-8"));
			            	// The password never leaves as typed: the trimmed input goes through
			            	// CommonUtils.md5 three times in a row.
			            	request.put("payPwd", CommonUtils.md5(CommonUtils.md5(CommonUtils.md5(payPwdEdit.getText().toString().trim()))));

			            } catch (Exception e) {
			            	e.printStackTrace();
			            }

			            sender.requestData(true, "addBankCard", request.toString());
					}
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_SELECT_BANK) {
				// The "bank" extra becomes both the submitted value and the visible label, and the
				// colour change marks the row as filled in.
				bankName = data.getExtras().getString("bank");
				bankNameView.setText(bankName);
				bankNameView.setTextColor(getResources().getColor(R.color.clColor666));
			}
			if (requestCode == REQUEST_SELECT_REGION) {
				// The "id" extra is what gets submitted as cityId, while the "region" extra is
				// only the text shown to the user.
				bankCityId = data.getExtras().getString("id");
				bankCityView.setText(data.getExtras().getString("region"));
				bankCityView.setTextColor(getResources().getColor(R.color.clColor666));
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
}
