/*
 * Multi-select screen for business intentions. onCreate reads the caller's earlier selection, then
 * requests the category list. The success callback builds intentions, sets the adapter, and
 * re-checks rows whose id matches an earlier choice. The OK button collects the checked rows in
 * list order and returns them as the result.
 */
package com.qh.qh2298seller;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.qh.common.AppConfig;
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
 * 经营意向多选：列出一级商品分类，确定后把选中的{id, name}列表以"selectList"返回
 */
public class LoginIntentionActivity extends MyActivity {

	private ListView listView;
	/**
	 * Rows in server order; a ListView position is the index into this list.
	 */
	private List<Map<String, String>> intentions = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> selectedList;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_intention);
		setTitleWithBack(R.string.title_activity_login_intention);
		// The caller must pass "selectList", because the success callback iterates it without a
		// null check.
		selectedList = (List<Map<String, String>>) getIntent().getSerializableExtra("selectList");

		Button btnOK = (Button) findViewById(R.id.btnTitleText);
		btnOK.setText(R.string.Alert_Ok);
		btnOK.setVisibility(View.VISIBLE);
		btnOK.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.lvIntention);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		loadIntentions();
	}

	@Override
	public void onClick(View v) {
		ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
		SparseBooleanArray checked = listView.getCheckedItemPositions();
		// Walks every row index. Before the load finishes intentions is empty, so OK returns an
		// empty list.
		for (int i = 0; i < intentions.size(); i++) {
			if (checked.get(i)) {
				list.add(intentions.get(i));
			}
		}
		Intent intent = new Intent();
		// An ArrayList of HashMaps is Serializable, so the selection travels back as a single
		// extra.
		intent.putExtra("selectList", list);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void loadIntentions() {
		HandlerThread thread = new HandlerThread(this, true);
		thread.setResultCallback(new HandlerThread.ResponseCallback() {
			@Override
			public void onSuccess(JSONObject json) throws Exception {
				// A returnData or categoryList sent as an empty value skips parsing and leaves the
				// list empty.
				if (json.getString("returnData").length() > 0) {
					JSONObject data = json.getJSONObject("returnData");
					if (data.getString("categoryList").length() > 0) {
						JSONArray categoryList = data.getJSONArray("categoryList");
						for (int i = 0; i < categoryList.length(); i++) {
							JSONObject category = categoryList.getJSONObject(i);
							Map<String, String> item = new HashMap<String, String>();
							// Ids and names arrive URL-encoded and are decoded as UTF-8 before
							// use.
							item.put("id", URLDecoder.decode(category.getString("id"), "UTF-8"));
							item.put("name", URLDecoder.decode(category.getString("name"), "UTF-8"));
							intentions.add(item);
						}
					}
				}
				// The adapter is set even with no categories, which shows an empty list.
				listView.setAdapter(new SimpleAdapter(LoginIntentionActivity.this, intentions,
						R.layout.list_intention_detail, new String[] { "name" },
						new int[] { R.id.tvIntentionName }));
				// 已选的意向保持选中
				for (int i = 0; i < intentions.size(); i++) {
					// Compares every row with every earlier choice. Duplicate matches only
					// re-check an already checked row.
					for (Map<String, String> selected : selectedList) {
						if (intentions.get(i).get("id").equals(selected.get("id"))) {
							listView.setItemChecked(i, true);
						}
					}
				}
			}

			@Override
			public void onError(int type, int request, String message) {
				Toast.makeText(LoginIntentionActivity.this, message, Toast.LENGTH_LONG).show();
			}
		});
		JSONObject jsonSend = new JSONObject();
		try {
			jsonSend.put("userId", AppConfig.userId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		thread.requestData(true, "getCategoryData", jsonSend.toString());
	}
}
