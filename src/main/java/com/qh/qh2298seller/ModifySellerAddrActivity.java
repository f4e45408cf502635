/*
 * Lets the seller change their region. Tapping the address row opens SelectRegionActivity for a
 * result. onActivityResult keeps the chosen id and name in fields and sets regionChosen, which
 * gates the OK button. submitAddress sends the id through "setSellerInfor". Only after success
 * does it copy id and name into AppConfig and the "sellerData" preferences, so the rest of the app
 * and later launches see the new region.
 */
package com.qh.qh2298seller;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.qh.common.AppConfig;
import com.qh.common.SelectRegionActivity;
import com.qh.utils.CommonUtils;
import com.qh.utils.HandlerThread;
import com.qh.widget.MyActivity;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ModifySellerAddrActivity extends MyActivity
{
    /**
     * Matched in onActivityResult to recognise the region picker's reply.
     */
    private static final int REQUEST_CODE_REGION = 100;

    private String regionId = "";
    private String regionName = "";

    /**
     * Stays false until the picker returns RESULT_OK. Pressing OK before that shows an error
     * instead of resubmitting the current region.
     */
    private boolean regionChosen;
    private TextView addrText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_seller_addr);

        setTitleWithBack(R.string.Title_ModifySellerAddr);

        addrText = (TextView) findViewById(R.id.tvModifyAddr);

        findViewById(R.id.layModifyAddr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.startActivityForResultWithExtras(ModifySellerAddrActivity.this, SelectRegionActivity.class, REQUEST_CODE_REGION, new BasicNameValuePair[0]);
            }
        });

        // The current region is shown only as a starting value; it does not set regionChosen.
        if (!AppConfig.regionName.equals("")) {
            addrText.setText(AppConfig.regionName);
        }

        findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (regionChosen) {
                    submitAddress();
                } else {
                    CommonUtils.showActivityToast(ModifySellerAddrActivity.this, getString(R.string.Modify_Seller_Addr_Error));
                }
            }
        });
    }

    private void submitAddress() {
        HandlerThread handlerThread = new HandlerThread(this);
        handlerThread.setResultCallback(new HandlerThread.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject result_data) throws Exception {
                CommonUtils.showActivityToast(ModifySellerAddrActivity.this, getString(R.string.Modify_Seller_Info_successs));
                SharedPreferences.Editor editor = getSharedPreferences("sellerData", MODE_PRIVATE).edit();
                // AppConfig and preferences change only here, after the server accepted the
                // request. A failed request leaves the old region in place everywhere.
                AppConfig.regionId = regionId;
                AppConfig.regionName = regionName;
                editor.putString("regionId", AppConfig.regionId);
                editor.putString("regionName", AppConfig.regionName);
                editor.apply();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(int code, int status, String message) {
            }
        });
        JSONObject req = new JSONObject();
        try {
            req.put("userId",    AppConfig.userId);
            req.put("userPwd",   AppConfig.userPwd);
            req.put("name",      "");
            req.put("image",     "");
            req.put("tel",       "");
            // Only the region carries a new value; the other profile keys are sent as empty
            // strings.
            req.put("region",    regionId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        handlerThread.requestData(true, "setSellerInfor", req.toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_REGION:
                    // A cancelled picker leaves any earlier choice intact; picking again
                    // overwrites both id and name.
                    regionChosen = true;
                    regionId = data.getStringExtra("id");
                    regionName = data.getStringExtra("region");
                    addrText.setText(regionName);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
