/*
 * Shows a two-level category tree loaded by the "getSellerCategoryData" request, flattened into
 * one list of string maps in which each parent row (type "1") is followed by its child rows (type
 * "2", with idParent set to the parent's id). Ticks live in each row's "select" field. Every
 * resume reloads the list, and the load callback first copies ticked rows into selectedCategories
 * so that isCategorySelected can restore them in the rebuilt rows. The done button returns id/name
 * maps of ticked rows without children as the "selCategory" extra with RESULT_OK. hasChildren
 * drives both hiding a row's checkbox and filtering that result.
 */
package com.qh.qh2298seller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qh.common.AppConfig;
import com.qh.utils.CommonUtils;
import com.qh.utils.HandlerThread;
import com.qh.utils.ViewHolder;
import com.qh.widget.BaseListAdapter;
import com.qh.widget.MyActivity;
import com.qh.widget.MyAlertDialog;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectProductCategoryActivity extends MyActivity {

	/**
	 * Rows shown by the list, each a map with type, id, idParent, name, nums and select ("1"
	 * ticked, "0" not). The adapter is built on this same instance, so it is only ever cleared and
	 * refilled, never reassigned.
	 */
	private List<Map<String, String>> categories;
	/**
	 * Ids to mark as ticked when rows are rebuilt. It starts as the caller's "selCategory" extra,
	 * of which only "id" is read, and from the second load on it is replaced by the rows ticked on
	 * this screen.
	 */
	private List<Map<String, String>> selectedCategories;
	private CategoryAdapter adapter;
	/**
	 * Created on the first load and reused on later resumes; its callback is set again before each
	 * request.
	 */
	private HandlerThread dataThread; 

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_product_category);
		setTitleWithBack(R.string.Title_SelectProductCategory);
		
		ListView listView = (ListView)findViewById(R.id.lvSort);
		categories = new ArrayList<>();
		Intent intent = getIntent();
		selectedCategories = (List<Map<String, String>>)intent.getSerializableExtra("selCategory");
		adapter = new CategoryAdapter(this, categories);
		listView.setAdapter(adapter);
		
		Button btnTitleText = (Button)findViewById(R.id.btnTitleText);
		btnTitleText.setText(R.string.Message_DoneHint);
		btnTitleText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				List<Map<String, String>> resResult = new ArrayList<>();
				// Only rows whose "select" is "1" are returned. A parent row, whose checkbox is
				// hidden, is never returned.
				for(int i = 0; i < categories.size(); i++){
					if(categories.get(i).get("select").equals("1") && !hasChildren(categories.get(i).get("id"))){
						Map<String, String> map = new HashMap<>();
						map.put("id", categories.get(i).get("id"));
						map.put("name", categories.get(i).get("name"));
						resResult.add(map);
					}				
				}
				// With nothing eligible ticked, the screen stays open and only an alert is shown.
				if(resResult.size() <= 0){
					new MyAlertDialog.Builder(SelectProductCategoryActivity.this)  
					.setTitle(getString(R.string.SelCusCategory_NoSel))
					.setPositiveButton(getString(R.string.Alert_Ok), null)
					.show();
				}
				else{
					Intent intent = new Intent(); 
				    // The cast holds because resResult is an ArrayList, which is Serializable.
				    intent.putExtra( "selCategory", (Serializable)resResult); 
				    setResult(RESULT_OK, intent); 
				    finish(); 
				}
			}
		});
		
		// Opens ProductCategoryActivity; on return, onResume reloads the list, so categories
		// changed there appear here.
		findViewById(R.id.layBottom).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CommonUtils.startActivityTo(SelectProductCategoryActivity.this, ProductCategoryActivity.class);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume; tick state is rebuilt from the ticks held so far, at first
		// the incoming selection.
		loadCategories();
	}

	private void loadCategories() {
		if (dataThread == null) {
			dataThread = new HandlerThread(this);
			dataThread.attachLoadingView((FrameLayout)findViewById(R.id.layAll), (FrameLayout)findViewById(R.id.layDispAll));
		}
		dataThread.setResultCallback(new HandlerThread.ResponseCallback() {
			
			@SuppressWarnings("rawtypes")
			@Override
			public void onSuccess(JSONObject data) throws Exception {
				// Expected shape is returnData.categoryList, each entry with id, URL-encoded name,
				// nums and a children array of entries of the same form.
				JSONArray categorysArray = data.getJSONObject("returnData").getJSONArray("categoryList");
				
				// Ticks made on this screen carry over a reload. Cleared in place rather than
				// replaced, because the adapter holds this same list instance.
				if(categories != null && categories.size() > 0) {
					selectedCategories = new ArrayList<>();
					for (Map<String, String> row : categories)
						if (row.get("select").equals("1")) selectedCategories.add(row);
				}
				if(categories != null)
					categories.clear();
				
				if(categorysArray.length() > 0 ){
					for (int index = 0; index < categorysArray.length(); index++) {
						JSONObject fObject = categorysArray.getJSONObject(index);
						Map<String, String> fatherMap = new HashMap<>();
						fatherMap.put("type", "1");
						fatherMap.put("id", fObject.getString("id"));
						fatherMap.put("idParent", "");
						// Names arrive URL-encoded and are decoded as UTF-8, so "%20" or "+"
						// becomes a space.
						fatherMap.put("name", URLDecoder.decode(fObject.getString("name"), "UTF-8"));
						fatherMap.put("nums", fObject.getString("nums"));
						if(isCategorySelected(fObject.getString("id")))
							fatherMap.put("select", "1");
						else 
							fatherMap.put("select", "0");
						categories.add(fatherMap);
						
						JSONArray sonArray = fObject.getJSONArray("children");
						for(int index1 = 0; index1 < sonArray.length(); index1++){
							Map<String, String> soMap = new HashMap<>();
							JSONObject sonObject = sonArray.getJSONObject(index1);
							soMap.put("type", "2");
							soMap.put("id", sonObject.getString("id"));
							// A child's idParent is its parent's id, which is what hasChildren
							// matches.
							soMap.put("idParent", fObject.getString("id"));
							soMap.put("name", URLDecoder.decode(sonObject.getString("name"), "UTF-8"));
							soMap.put("nums", sonObject.getString("nums"));
							if(isCategorySelected(sonObject.getString("id")))
								soMap.put("select", "1");
							else 
								soMap.put("select", "0");
							categories.add(soMap);
						}
					}
					adapter.notifyDataSetChanged();
				}
				else {
					// The adapter is notified even when nothing came back, so rows from an earlier
					// load disappear before the empty message shows.
					adapter.notifyDataSetChanged();
					showNullData((FrameLayout)findViewById(R.id.layDispAll), 
							getString(R.string.Product_Sort_Data_null), -1);
				}
				// The done button and bottom bar come back only here; onError is empty, so after a
				// failed request they stay hidden.
				findViewById(R.id.btnTitleText).setVisibility(View.VISIBLE);
				findViewById(R.id.layBottom).setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onError(int resultcode, int errorCode, String errorString) {
				
			}
		});
		
		JSONObject sendObject = new JSONObject();
		try {
			sendObject.put("userId", AppConfig.userId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		dataThread.reloadData(true, "getSellerCategoryData", sendObject.toString());
		// Hidden while the request runs, so done cannot act on the list before it is rebuilt.
		findViewById(R.id.btnTitleText).setVisibility(View.GONE);
		findViewById(R.id.layBottom).setVisibility(View.GONE);
	}
	
	/**
	 * Linear scan of the selection held (at first the incoming one) by id string. It runs once per
	 * row, so the cost grows with rows times selected items.
	 */
	protected boolean isCategorySelected(String id) {
		boolean isSelected = false;
		
		// Example: with a selection of [{id:"5"},{id:"9"}], id "9" matches at index 1 and returns
		// true; id "7" scans both and returns false.
		for(int index = 0; index < selectedCategories.size(); index++){
			if(selectedCategories.get(index).get("id").equals(id)){
				isSelected = true;
				break;
			}
		}
		
		return isSelected;
	}

	private class CategoryAdapter extends BaseListAdapter{

		CategoryAdapter(Context mContext, List<Map<String, String>> mList) {
			super(mContext, mList);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Row views are recycled, so every branch below sets visibility, size and selection
			// again rather than relying on defaults.
			ViewHolder holder = ViewHolder.get(context, convertView, parent, R.layout.list_move_category);
			RelativeLayout layMoveCategory = (RelativeLayout)holder.findView(R.id.layMoveCategory);
			TextView tvEmpty = (TextView)holder.findView(R.id.tvSpace);
			TextView tvName = (TextView)holder.findView(R.id.tvName);
			ImageView ivCheckBox = (ImageView)holder.findView(R.id.ivCkBox);
			
			// Parents get the page background, no indent spacer and 14 text; children get a
			// lighter background, the spacer as an indent and 12 text.
			if(categories.get(position).get("type").equals("1")){
				layMoveCategory.setBackgroundColor(getResources().getColor(R.color.clActivityBackground));
				tvEmpty.setVisibility(View.GONE);
				tvName.setTextSize(14);
			}
			else if(categories.get(position).get("type").equals("2")){
				layMoveCategory.setBackgroundColor(getResources().getColor(R.color.clColorF5));
				tvEmpty.setVisibility(View.VISIBLE);
				tvName.setTextSize(12);
			}
			tvName.setText(categories.get(position).get("name"));
			
			// The position travels in the tag because one recycled view serves many rows; the
			// listener reads it back at click time.
			ivCheckBox.setTag(position);
			// Only leaf rows get a checkbox; a parent's select flag can still be "1" from the
			// incoming selection, but done skips it.
			if(hasChildren(categories.get(position).get("id"))){
				ivCheckBox.setVisibility(View.GONE);
			}
			else{
				ivCheckBox.setVisibility(View.VISIBLE);
				if(categories.get(position).get("select").equals("1")){
					ivCheckBox.setSelected(true);
				}
				else 
					ivCheckBox.setSelected(false);
			}
			ivCheckBox.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The flip is written both to the view and to the row map, so the tick
					// survives scrolling and reloads and is what done reads.
					int pos = Integer.valueOf(v.getTag().toString());
					boolean isSelected = v.isSelected();
					if(isSelected){
						v.setSelected(false);
						categories.get(pos).put("select", "0");
					}
					else {
						v.setSelected(true);
						categories.get(pos).put("select", "1");
					}
				}
			});
			
			return holder.getConvertView();
		}
	}
	
	/**
	 * True when any row names id as its idParent. It scans the whole list and is called per row
	 * from getView and from done, so the cost grows with the square of the row count.
	 */
	public boolean hasChildren(String id){
		boolean hasChild = false;
		for(int index = 0; index < categories.size(); index++){
			if(categories.get(index).get("idParent").equals(id)){
				hasChild = true;
				break;
			}
		}
		
		return hasChild;
	}

}
