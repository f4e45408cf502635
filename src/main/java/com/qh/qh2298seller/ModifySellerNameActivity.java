/*
 * Lets the seller edit their name. The field is prefilled from AppConfig.sellerName, and a blank
 * entry is rejected locally. The name is sent through "setSellerInfor". Only after the server
 * accepts it is the name written to AppConfig and the "sellerData" preferences, and the screen
 * returns RESULT_OK.
 */
package com.qh.qh2298seller;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.qh.common.AppConfig;
import com.qh.utils.CommonUtils;
import com.qh.utils.HandlerThread;
import com.qh.widget.MyActivity;

import org.json.JSONObject;

public class ModifySellerNameActivity extends MyActivity
{
    private EditText nameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_seller_name);

        setTitleWithBack(R.string.Title_ModifySellerName);

        nameEdit = (EditText) findViewById(R.id.etModifyName);

        if (!AppConfig.sellerName.equals("")) {
            nameEdit.setText(AppConfig.sellerName);
        }

        findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trim applies only to this check: "   " is rejected, but " ab " passes and is
                // sent untrimmed.
                if (nameEdit.getText().toString().trim().length() > 0) {
                    saveName();
                } else {
                    CommonUtils.showActivityToast(ModifySellerNameActivity.this, getString(R.string.Modify_Seller_Name_Error));
                }
            }
        });
    }

    private void saveName() {
        HandlerThread handlerThread = new HandlerThread(this);
        handlerThread.setResultCallback(new HandlerThread.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject result_data) throws Exception {

                SharedPreferences.Editor editor = getSharedPreferences("sellerData", MODE_PRIVATE).edit();
                // Reads the field again at success time instead of reusing the sent value. The two
                // match only if the text is not edited while the request runs.
                AppConfig.sellerName = nameEdit.getText().toString();
                editor.putString("name", AppConfig.sellerName);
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
            // Only the name carries data; the other profile keys go out as empty strings, as in
            // the region screen.
            req.put("name",      nameEdit.getText().toString());
            req.put("image",     "");
            req.put("tel",       "");
            req.put("region",    "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        handlerThread.requestData(true, "setSellerInfor", req.toString());
    }
}
