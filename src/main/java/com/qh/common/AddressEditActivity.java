/*
 * Edits an existing receiving address or creates a new one, depending on the "type" extra, and
 * fills the form from the launching intent's extras. A tap on the region row opens
 * SelectRegionActivity, whose answer sets regionId and the region text. OK validates the fields in
 * order and then sends "edtAddrReceive" (with the address id) or "addAddrReceive" (without it). In
 * edit mode a title-bar button deletes the address through "delAddrReceive", unless the
 * "islastadd" extra is "1", in which case a dialog blocks the delete. Every successful request
 * sets RESULT_OK and finishes the activity.
 */
package com.qh.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qh.qh2298seller.R;
import com.qh.utils.CommonUtils;
import com.qh.utils.HandlerThread;
import com.qh.widget.MyActivity;
import com.qh.widget.MyAlertDialog;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressEditActivity extends MyActivity {

	private final static int REQUEST_SELECT_REGION = 101;

	/**
	 * 0 means edit and any other value means add. getIntExtra falls back to 0, so an intent
	 * without "type" opens in edit mode.
	 */
	private int editMode = 0;
	private LinearLayout regionLayout = null;
	private TextView regionView = null;
	private EditText streetEdit = null;
	private EditText nameEdit = null;
	private EditText telEdit = null;
	private EditText zipEdit = null;
	private CheckBox defaultCheck = null;

	private String addressId = "";
	private String regionId = "";
	/**
	 * "1" marks the only remaining address. onCreate overwrites this with the extra, which is null
	 * when the extra is absent, so the delete handler checks for null first.
	 */
	private String isLastAddress = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_edit);

		Intent data = getIntent();
		editMode = data.getIntExtra("type", 0);
		addressId = data.getStringExtra("id");
		regionId = data.getStringExtra("regionId");
		String regionName = data.getStringExtra("regionName");
		String street = data.getStringExtra("street");
		String name = data.getStringExtra("name");
		String tel = data.getStringExtra("tel");
		String zip = data.getStringExtra("zip");
		String def = data.getStringExtra("default");
		isLastAddress = data.getStringExtra("islastadd");

		TextView titlename = (TextView) findViewById(R.id.txtTitle);

		// In edit mode the title reads as editing, and in add mode it reuses the add-button text.
		if (editMode == 0)
			titlename.setText(getString(R.string.AddressSel_TitleEdit));
		else
			titlename.setText(getString(R.string.AddressSel_BtnAdd));


		showBackButton();
		Button btndel = (Button) findViewById(R.id.btnTitleText);

		// The listener is attached in both modes, but in add mode the button is GONE and cannot be
		// tapped.
		if (editMode == 0) {
			btndel.setVisibility(View.VISIBLE);
			btndel.setText(R.string.Delete_Hint);
		} else
			btndel.setVisibility(View.GONE);
		btndel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The last remaining address cannot be deleted and only an information dialog
				// appears. Any other address needs confirmation before deleteAddress runs.
				if (isLastAddress != null && isLastAddress.equals("1")) {
					new MyAlertDialog.Builder(AddressEditActivity.this)
							.setTitle(getString(R.string.Alert_Information))
							.setDetail(getString(R.string.AddressSel_Alter_OneAddress))
							.setPositiveButton(getString(R.string.Alert_Ok), null)
							.setCancelable(false).show();
				}else {
					new AlertDialog.Builder(AddressEditActivity.this)
							.setTitle(getString(R.string.Alert_Question))
							.setMessage(getString(R.string.AddressSel_DeleteHint))
							.setPositiveButton(getString(R.string.Alert_Ok), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									deleteAddress();
								}
							})
							.setNeutralButton(getString(R.string.Alert_Cancel), null).show();
				}
			}
		});

		regionView = (TextView) findViewById(R.id.txtAddrRegion);
		streetEdit = (EditText) findViewById(R.id.edtAddrStreet);
		nameEdit = (EditText) findViewById(R.id.edtAddrName);
		telEdit = (EditText) findViewById(R.id.edtAddrTel);
		zipEdit = (EditText) findViewById(R.id.edtAddrZip);
		defaultCheck = (CheckBox) findViewById(R.id.chkAddrDefault);

		// Prefill happens only in edit mode. Each extra is null-checked so a missing one leaves
		// its field blank, and the checkbox is ticked only when "default" is exactly "1".
		if (editMode == 0) {
			if (regionName != null) {
				// The hint is hidden once a region name is shown; onActivityResult does the same
				// after a new pick.
				findViewById(R.id.tvRegionHint).setVisibility(View.GONE);
				regionView.setText(regionName);
			}
			if (street != null)
				streetEdit.setText(street);
			if (name != null)
				nameEdit.setText(name);
			if (tel != null)
				telEdit.setText(tel);
			if (zip != null)
				zipEdit.setText(zip);
			if (def != null) {
				if (def.equals("1"))
					defaultCheck.setChecked(true);
				else
					defaultCheck.setChecked(false);
			}
		}

		regionLayout = (LinearLayout) findViewById(R.id.layAddrRegion);
		regionLayout.setFocusable(true);
		regionLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddressEditActivity.this,
						SelectRegionActivity.class);
				startActivityForResult(intent, AddressEditActivity.REQUEST_SELECT_REGION);
			}
		});

		Button okButton = (Button) findViewById(R.id.btnAddrOk);
		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Validation looks at the displayed region text, not at regionId, and stops at the
				// first failing field with a toast and focus on that field.
				if (regionView.getText().toString().trim().length() <= 0) {
					Toast.makeText(AddressEditActivity.this, R.string.AddressSel_NoReginHint,
							Toast.LENGTH_SHORT).show();
					regionLayout.requestFocus();
				} else if (streetEdit.getText().toString().trim().length() <= 0) {
					Toast.makeText(AddressEditActivity.this, R.string.AddressSel_NoStreetHint,
							Toast.LENGTH_SHORT).show();
					streetEdit.requestFocus();
				} else if (nameEdit.getText().toString().trim().length() <= 0) {
					Toast.makeText(AddressEditActivity.this, R.string.AddressSel_NoUserHint, Toast.LENGTH_SHORT)
							.show();
					nameEdit.requestFocus();
				} else if (CommonUtils.isDigitsOfLength(telEdit.getText()
						.toString().trim(), 11) == false) {
					Toast.makeText(AddressEditActivity.this, R.string.AddressSel_NoTelHint, Toast.LENGTH_SHORT)
							.show();
					telEdit.requestFocus();
				} else if (CommonUtils.isDigitsOfLength(zipEdit.getText()
						.toString().trim(), 6) == false) {
					Toast.makeText(AddressEditActivity.this, R.string.AddressSel_NoZipHint, Toast.LENGTH_SHORT)
							.show();
					zipEdit.requestFocus();
				} else {
					HandlerThread sender = new HandlerThread(
							AddressEditActivity.this);
					sender.setResultCallback(new HandlerThread.ResponseCallback() {

						@Override
						public void onSuccess(JSONObject json) throws Exception {
							setResult(RESULT_OK);
							finish();
						}

						// On failure the handler does nothing, so the form stays open with its
						// input intact.
						@Override
						public void onError(int action, int error, String strReason) {

						}
					});

					JSONObject request = new JSONObject();
					try {
						request.put("userId", AppConfig.userId);
						request.put("userPwd", AppConfig.userPwd);
						// Only an edit sends the address id, which tells the server which record
						// to change.
						if (editMode == 0)
							request.put("id", addressId);
						request.put("name", URLEncoder.encode(nameEdit.getText()
								.toString().trim(), "UTF-8"));
						request.put("tel", URLEncoder.encode(telEdit.getText()
								.toString().trim(), "UTF-8"));
						request.put("regionId", regionId);
						// regionName is the only text value put in without URL-encoding; the other
						// text fields are encoded as UTF-8.
						request.put("regionName", regionView.getText().toString()
								.trim());
						request.put("street", URLEncoder.encode(streetEdit
								.getText().toString().trim(), "UTF-8"));
						request.put("zip", URLEncoder.encode(zipEdit.getText()
								.toString().trim(), "UTF-8"));
						request.put("default", defaultCheck.isChecked() ? "1"
								: "0");

					} catch (Exception e) {
						e.printStackTrace();
					}

					// The same request body goes to a different server action depending on the
					// mode.
					if (editMode == 0) {
						sender.requestData(true, "edtAddrReceive",
								request.toString());
					} else {
						sender.requestData(true, "addAddrReceive",
								request.toString());
					}

				}
			}
		});
	}

	/**
	 * Sends the stored credentials and the address id. On success it sets RESULT_OK and finishes,
	 * the same outcome as a save.
	 */
	private void deleteAddress() {
		HandlerThread sender = new HandlerThread(AddressEditActivity.this);
		sender.setResultCallback(new HandlerThread.ResponseCallback() {

			@Override
			public void onSuccess(JSONObject json) throws Exception {
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onError(int action, int error, String strReason) {
			}
		});

		JSONObject request = new JSONObject();
		try {
			request.put("userId", AppConfig.userId);
			request.put("userPwd", AppConfig.userPwd);
			request.put("id", addressId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		sender.requestData(true, "delAddrReceive", request.toString());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only region-picker results are handled. The "id" extra becomes the regionId that gets
		// submitted, and the "region" extra is shown.
		if (resultCode == RESULT_OK
				&& requestCode == REQUEST_SELECT_REGION) {
			regionId = data.getExtras().getString("id");
			findViewById(R.id.tvRegionHint).setVisibility(View.GONE);
			regionView.setText(data.getExtras().getString("region"));
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
}
