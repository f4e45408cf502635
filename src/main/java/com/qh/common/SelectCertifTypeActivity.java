/*
 * Fetches identity document types from the server and lets the user pick one, returning its id as
 * "typeId" and its name as "typeName". The list stays invisible during the request and is shown
 * again on success or error, with a toast on error. The adapter and click listener are set only
 * after the response has been parsed into certifTypes.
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
 * 选择证件类型
 * 
 */
public class SelectCertifTypeActivity extends MyActivity implements
		View.OnClickListener {

	private ListView listView = null;
	
	private List<Map<String, String>> certifTypes = new ArrayList<Map<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_region);
		setTitleWithBack(R.string.Title_SelIdCard);
		listView = (ListView) findViewById(R.id.listRegion);
		loadCertifTypes();
	}

	/**
	 * 加载证件类型
	 * 
	 */
	private void loadCertifTypes() {		
		// Hidden until the request finishes so that an empty list is not shown in the meantime.
		listView.setVisibility(View.INVISIBLE);
		HandlerThread thread = new HandlerThread(this, true);
		thread.setResultCallback(new HandlerThread.ResponseCallback() {
			@Override
			public void onSuccess(JSONObject json) throws Exception {
				// Parsing is skipped when returnData or idTypeList is an empty string, which
				// leaves the list with no rows.
				if (json.getString("returnData").length() > 0) {
					JSONObject jsonResult = json.getJSONObject("returnData");
					if (jsonResult.getString("idTypeList").length() > 0) {
						JSONArray arrayTypes = jsonResult.getJSONArray("idTypeList");
						for (int i = 0; i < arrayTypes.length(); i++) {
							JSONObject jsonType = arrayTypes.getJSONObject(i);
							Map<String, String> item = new HashMap<String, String>();
							// The id is stored as received, while the name is URL-decoded as
							// UTF-8.
							item.put("id", jsonType.getString("id"));
							item.put("name", URLDecoder.decode(jsonType.getString("name"), "UTF-8"));
							certifTypes.add(item);
						}
					}
				}
				listView.setVisibility(View.VISIBLE);
				SimpleAdapter adapter = new SimpleAdapter(
						SelectCertifTypeActivity.this, certifTypes,
						R.layout.list_single_textview, new String[] { "name" },
						new int[] { R.id.tv });
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent();
						// Both fields come from the row at the tapped position, which matches
						// certifTypes because the adapter was built from it.
						intent.putExtra("typeId", certifTypes.get(position).get("id"));
						intent.putExtra("typeName", certifTypes.get(position).get("name"));
						setResult(RESULT_OK, intent);
						finish();
					}
				});
			}

			@Override
			public void onError(int type, int request, String message) {
				// On error no adapter is set, so the list becomes visible again but without rows.
				Toast.makeText(SelectCertifTypeActivity.this, message, Toast.LENGTH_LONG).show();
				listView.setVisibility(View.VISIBLE);
			}
		});
		JSONObject jsonSend = new JSONObject();
		try {
			jsonSend.put("userId", AppConfig.userId);
			jsonSend.put("userPwd", AppConfig.userPwd);
		} catch (Exception e) {
			e.printStackTrace();
		}
		thread.requestData(true, "getIdTypeList", jsonSend.toString());
	}


}
