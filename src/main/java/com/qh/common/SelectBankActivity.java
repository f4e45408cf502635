/*
 * Fetches the bank list from the server and lets the user pick one, returning its name as the
 * "bank" extra. The list stays invisible while the request runs and is shown again on either
 * success or error, with a toast carrying the error message. The adapter and click listener are
 * installed only after the response has been parsed into banks, so row positions match that list.
 */
package com.qh.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.qh.qh2298seller.R;
import com.qh.utils.HandlerThread;
import com.qh.widget.MyActivity;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择银行
 *
 */
public class SelectBankActivity extends MyActivity implements View.OnClickListener {

    private ListView listView = null;

    private List<Map<String, String>> banks = new ArrayList<Map<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_region);
        setTitleWithBack(R.string.Title_SelBank);
        listView = (ListView) findViewById(R.id.listRegion);
        loadBanks();
    }

    /**
     * 加载银行
     *
     */
    private void loadBanks() {
        // Hidden until the request finishes so that an empty list is not shown in the meantime.
        listView.setVisibility(View.INVISIBLE);
        HandlerThread thread = new HandlerThread(this, true);
        thread.setResultCallback(new HandlerThread.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) throws Exception {
                // An empty returnData or bankList string skips parsing, leaving the list with no
                // rows.
                if (json.getString("returnData").length() > 0) {
                    JSONObject jsonResult = json.getJSONObject("returnData");
                    if (jsonResult.getString("bankList").length() > 0) {
                        JSONArray arrayBanks = jsonResult.getJSONArray("bankList");
                        for (int i = 0; i < arrayBanks.length(); i++) {
                            JSONObject jsonBank = arrayBanks.getJSONObject(i);
                            Map<String, String> item = new HashMap<String, String>();
                            // Both id and name arrive URL-encoded and are decoded as UTF-8.
                            item.put("id", URLDecoder.decode(jsonBank.getString("id"), "UTF-8"));
                            item.put("name", URLDecoder.decode(jsonBank.getString("name"), "UTF-8"));
                            banks.add(item);
                        }
                    }
                }
                listView.setVisibility(View.VISIBLE);
                // Each row shows only the name field of its map.
                SimpleAdapter adapter = new SimpleAdapter(SelectBankActivity.this, banks,
                        R.layout.list_single_textview, new String[]{"name"}, new int[]{R.id.tv});
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Only the name is returned to the caller, not the id.
                        String bank = banks.get(position).get("name");
                        Intent intent = new Intent();
                        intent.putExtra("bank", bank);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }

            @Override
            public void onError(int type, int request, String message) {
                Toast.makeText(SelectBankActivity.this, message, Toast.LENGTH_LONG).show();
                // On error no adapter is set, so the list becomes visible again but without rows.
                listView.setVisibility(View.VISIBLE);
            }
        });
        JSONObject jsonSend = new JSONObject();
        try {
            jsonSend.put("userId", AppConfig.userId);
            jsonSend.put("userPwd",AppConfig.userPwd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sends the stored user credentials; the response is handled in the callback set above.
        thread.requestData(true, "getBankList", jsonSend.toString());
    }


}
