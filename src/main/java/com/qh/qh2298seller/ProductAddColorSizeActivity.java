/*
 * Lets the seller pick colors or sizes for one product category from a list supplied by the
 * server, rename entries, and return the chosen ones to the caller. onCreate reads the type, the
 * category and the previously chosen attributes from the intent, then requests the matching list.
 * The success callback fills the shared items list, re-marks earlier choices and refreshes the
 * grid. Each entry is a string map whose "select" flag ("0" or "1") is flipped by grid taps and
 * renames, and is read by the save button, which returns the selected maps under "listAddAttr"
 * with RESULT_OK.
 */
package com.qh.qh2298seller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductAddColorSizeActivity extends MyActivity {

	/**
	 * Each map holds "id", "name", "select" and, for colors only, "rgb"; this list is the
	 * adapter's data and the source the save button reads selection from.
	 */
	private List<Map<String, String>> items;//所有的属性
	/**
	 * Starts as the caller's list so earlier choices and custom names can be restored; on save it
	 * is cleared and refilled with maps taken from items.
	 */
	private List<Map<String, String>> selectedAttrs;//已经选择的属性
	private ColorSizeAdapter adapter;
	
	private String categoryId;
	private String attrType; //0：颜色  1：尺寸
	
	/**
	 * Id of the size entry whose name takes priority over any other size with the same name; see
	 * loadSizeList.
	 */
	private static final String DEFAULT_ID = "0:0";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_add_colorsize);
		
		// A type other than "0" or "1" sets no title and loads nothing, leaving the grid empty;
		// the "type" extra must be present.
		attrType = getIntent().getStringExtra("type");
		categoryId = getIntent().getStringExtra("categoryId");
		
		// Unchecked cast: the caller must pass a serializable list of string maps; a missing extra
		// gives an empty selection.
		selectedAttrs = (List<Map<String, String>>) getIntent().getSerializableExtra("listAttr");
		if(selectedAttrs == null){
			selectedAttrs = new ArrayList<Map<String,String>>();
		}
		
		if(attrType.equals("0")){
			setTitleWithBack(R.string.Title_ProductAddColor);
		}
		else if(attrType.equals("1")){
			setTitleWithBack(R.string.Title_ProductAddSize);
		}
		
		items = new ArrayList<Map<String,String>>();
		
		setupSaveButton();
		
		if(attrType.equals("0")){
			loadColorList();
		}
		else if(attrType.equals("1")){
			loadSizeList();
		}
		
		// The load calls above start the request before the adapter exists, and their success
		// callbacks call adapter.notifyDataSetChanged, so they depend on the response being
		// handled after this assignment.
		adapter = new ColorSizeAdapter(this, items);
		GridView gridView = (GridView) findViewById(R.id.gridView);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Flips the pick icon on the tapped view and the map's flag together without a full
			// refresh; getView redraws the icon from the flag whenever the cell is rebound.
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String isSelect = items.get(position).get("select");
				if(isSelect.equals("1")){
					((ImageView)view.findViewById(R.id.ivPick)).setSelected(false);
					items.get(position).put("select", "0");
				}
				else{
					((ImageView)view.findViewById(R.id.ivPick)).setSelected(true);
					items.get(position).put("select", "1");
				}
			}
		});
	}
	
	private void setupSaveButton(){
		TextView btnDone = (TextView) findViewById(R.id.btnTitleText);
		btnDone.setVisibility(View.VISIBLE);
		btnDone.setText(getString(R.string.product_edit_save));
		btnDone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The first pass only checks that something is picked, so an empty pick shows a
				// toast and leaves the caller's earlier list untouched.
				boolean existSelect = false;//是否存在被选中的项
				for(int i = 0; i < items.size(); i++){
					String isSelect = items.get(i).get("select");
					if(isSelect.equals("1")){
						existSelect = true;
						break;
					}
				}
				
				if(existSelect){
					// The maps added are the same objects held in items, so any renamed value
					// travels with them.
					selectedAttrs.clear();
					for(int i = 0; i < items.size(); i++){
						String isSelect = items.get(i).get("select");
						if(isSelect.equals("1")){
							selectedAttrs.add(items.get(i));
						}
					}
					
					Intent intent = new Intent();
					intent.putExtra("listAddAttr", (Serializable)selectedAttrs);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
				else{
					CommonUtils.showActivityToast(ProductAddColorSizeActivity.this, getString(R.string.product_edit_add_attr_error));
				}
			}
		});
	}
	
	private void loadColorList(){
		HandlerThread handlerThread = new HandlerThread(this);
		handlerThread.attachLoadingView((FrameLayout)findViewById(R.id.layAll), (LinearLayout)findViewById(R.id.layDispAll));
		handlerThread.setResultCallback(new HandlerThread.ResponseCallback() {
			public void onSuccess(JSONObject responseJSON) throws Exception {
				JSONArray colorList = responseJSON.getJSONObject("returnData").getJSONArray("colorList");
				if(colorList.length() > 0){
					for(int i = 0; i < colorList.length(); i++){
						JSONObject colorJSON = colorList.getJSONObject(i);
						Map<String, String> item = new HashMap<String, String>();
						item.put("id", colorJSON.getString("id"));
						// Names arrive URL-encoded and are decoded as UTF-8 before they are
						// displayed or compared.
						item.put("name", URLDecoder.decode(colorJSON.getString("name"), "UTF-8"));
						item.put("rgb", colorJSON.getString("rgb"));
						item.put("select", "0");
						
						items.add(item);
					}
					
					//加载已经选择的项
					for(int j = 0; j < selectedAttrs.size(); j++){
						// Matches each saved attribute to the fresh list by id and restores its
						// possibly edited name and its selection; a saved id no longer in the list
						// is not carried into the next save.
						for(int k = 0; k < items.size(); k++){
							if(selectedAttrs.get(j).get("id").equals(items.get(k).get("id"))){
								items.get(k).put("name", selectedAttrs.get(j).get("name"));
								items.get(k).put("select", "1");
							}
						}
					}
					
					adapter.notifyDataSetChanged();
				}
				else{
					// An empty list shows placeholder text in the display area instead of the
					// grid.
					showNullData((LinearLayout)findViewById(R.id.layDispAll), "暂无颜色", -1);
				}
			}
			
			public void onError(int statusCode, int errorCode, String errorInfo) {
				
			}
		});
		
		// The request carries only the category id; the try block is there because JSONObject.put
		// declares JSONException.
		JSONObject reqJSON = new JSONObject();
		try{
			reqJSON.put("categoryId", categoryId);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		handlerThread.reloadData(true, "getColorList", reqJSON.toString());
	}
	
	private void loadSizeList(){
		HandlerThread handlerThread = new HandlerThread(this);
		handlerThread.attachLoadingView((FrameLayout)findViewById(R.id.layAll), (LinearLayout)findViewById(R.id.layDispAll));
		handlerThread.setResultCallback(new HandlerThread.ResponseCallback() {
			public void onSuccess(JSONObject responseJSON) throws Exception {
				JSONArray sizeList = responseJSON.getJSONObject("returnData").getJSONArray("sizeList");
				if(sizeList.length() > 0){
					for(int i = 0; i < sizeList.length(); i++){
						JSONObject sizeJSON = sizeList.getJSONObject(i);
						Map<String, String> item = new HashMap<String, String>();
						item.put("id", sizeJSON.getString("id"));
						item.put("name", URLDecoder.decode(sizeJSON.getString("name"), "UTF-8"));
						item.put("select", "0");
						
						items.add(item);
					}
					
					//去除与默认项同名的其它项
					String defaultName = "";
					// Other sizes that share the name of the "0:0" entry are removed so the name
					// appears once. For example, if "0:0" and "3:7" are both named "M", "3:7" is
					// dropped. When no entry has the default id, defaultName stays empty and
					// nothing is removed.
					for(Map<String, String> map : items){
						if(map.get("id").equals(DEFAULT_ID)){
							defaultName = map.get("name");
						}
					}
					if(!TextUtils.isEmpty(defaultName)){
						// Removing through the iterator avoids a ConcurrentModificationException
						// while deleting during the walk.
						Iterator<Map<String, String>> it = items.iterator();
						while(it.hasNext()){
							Map<String, String> map = it.next();
							if(map.get("name").equals(defaultName) && !map.get("id").equals(DEFAULT_ID)){
								it.remove();
							}
						}
					}
					
					//加载已经选择的项
					for(int j = 0; j < selectedAttrs.size(); j++){
						// Runs after the duplicates are removed, so a saved size whose entry was
						// dropped is not reselected.
						for(int k = 0; k < items.size(); k++){
							if(selectedAttrs.get(j).get("id").equals(items.get(k).get("id"))){
								items.get(k).put("name", selectedAttrs.get(j).get("name"));
								items.get(k).put("select", "1");
							}
						}
					}
					
					adapter.notifyDataSetChanged();
				}
				else{
					showNullData((LinearLayout)findViewById(R.id.layDispAll), "暂无尺寸", -1);
				}
			}
			
			public void onError(int statusCode, int errorCode, String errorInfo) {
				
			}
		});
		
		JSONObject reqJSON = new JSONObject();
		try{
			reqJSON.put("categoryId", categoryId);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		handlerThread.reloadData(true, "getSizeList", reqJSON.toString());
	}
	
	/**
	 * Returns true when any entry other than currentId already has exactly newName. The match is
	 * case-sensitive and untrimmed, so "Red" against "Red " is not a duplicate.
	 */
	private boolean isNameDuplicate(String currentId, String newName){
		boolean duplicate = false;
		for(int j = 0; j < items.size(); j++){
			if(!items.get(j).get("id").equals(currentId)){
				if(items.get(j).get("name").equals(newName)){
					duplicate = true;
					break;
				}
			}
		}
		return duplicate;
	}
	
	/**
	 * Binds each grid cell to one map: the pick icon mirrors "select", and the edit button opens a
	 * rename dialog for that position.
	 */
	class ColorSizeAdapter extends BaseListAdapter{
		ColorSizeAdapter(Context context, List<Map<String, String>> listItems) {
			super(context, listItems);
		}
		
		public View getView(final int position, View convertView, ViewGroup parent) {
			// ViewHolder.get may return a recycled cell, so every field, including the pick state,
			// is set again on each call.
			ViewHolder vh = ViewHolder.get(context, convertView, parent, R.layout.item_add_attr);
			ImageView ivPick = (ImageView)vh.findView(R.id.ivPick);
			if(items.get(position).get("select").equals("0")){
				ivPick.setSelected(false);
			}
			else{
				ivPick.setSelected(true);
			}
			((TextView)vh.findView(R.id.tvAttrSize)).setText(dataList.get(position).get("name"));
			
			((ImageButton)vh.findView(R.id.btnEdit)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					final MyAlertDialog.Builder builder = new MyAlertDialog.Builder(ProductAddColorSizeActivity.this);
					// The title depends on the type, the current name fills the edit box, and
					// input is capped at 32 characters.
					builder.setTitle(attrType.equals("0") ? getString(R.string.product_post_custom_color_name) : getString(R.string.product_post_custom_size_name))
					.setEditText(getString(R.string.product_post_custom_edit_hint), items.get(position).get("name"))
					.setMaxLength(32)
					.setPositiveButton(getString(R.string.Alert_Ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String name = builder.getEditText().getText().toString();
							// A blank or spaces-only name is refused with a toast. The handlers
							// dismiss the dialog themselves and only on success, so it stays open
							// for another try.
							if(name.trim().length() <= 0){
								CommonUtils.showActivityToast(ProductAddColorSizeActivity.this, getString(R.string.product_post_custion_no_inputr));
							}
							else{
								boolean duplicate = isNameDuplicate(items.get(position).get("id"), name);
								if(duplicate){
									CommonUtils.showActivityToast(ProductAddColorSizeActivity.this, getString(R.string.product_post_custion_exist_name));
								}
								else{
									// A successful rename also selects the entry, and the
									// untrimmed text is stored as the name.
									items.get(position).put("name", name);
									items.get(position).put("select", "1");
									dialog.dismiss();
									adapter.notifyDataSetChanged();
								}
							}
						}
					})
					.setNegativeButtonText(getString(R.string.Alert_Cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.setAutoDismiss(false)
					.show();
				}
			});
			
			return vh.getConvertView();
		}
	}
}
