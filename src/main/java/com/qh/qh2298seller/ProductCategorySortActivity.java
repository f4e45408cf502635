/*
 * Shows the top-level seller categories in a draggable list, opens a child-sorting screen for a
 * category that has children, and saves the top-level order to the server. productList is flat:
 * each type "1" entry is followed by its child entries up to the next type "1", and
 * buildCategoryList, findChildren and onActivityResult all rely on that layout. Child orders
 * returned by ProductCategorySortChildActivity are written back into productList and set modified.
 * The bottom OK button saves only when the top-level order changed, and every path that finishes
 * after a change returns RESULT_OK without data.
 */
package com.qh.qh2298seller;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.qh.common.AppConfig;
import com.qh.utils.HandlerThread;
import com.qh.widget.DragListView;
import com.qh.widget.MyActivity;
import com.qh.widget.SortAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductCategorySortActivity extends MyActivity {
	private DragListView dragListView;
	private List<Map<String, String>> productList;
	/**
	 * Rows handed to SortAdapter; collectOrder and isOrderChanged read the order they hold when
	 * called.
	 */
	private List<Map<String, String>> sortedList;
	private static final int REQUEST_CODE = 100;
	private boolean modified=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		productList=(List<Map<String, String>>) getIntent().getSerializableExtra("listProduct");
		setContentView(R.layout.activity_product_sort);
		
		setTitleText(R.string.Title_ProductSort);		
		ImageButton back=(ImageButton) findViewById(R.id.btnTitleBack);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(modified){
					setResult(RESULT_OK);
				}
				finish();
			}
		});
		
		dragListView=(DragListView) findViewById(R.id.lvDrag);
		// Top-level entries only, excluding the "-1" category, each with its id, name, nums and
		// child count.
		sortedList=buildCategoryList();
		SortAdapter dragAdapter=new SortAdapter(ProductCategorySortActivity.this, sortedList);
		dragListView.setAdapter(dragAdapter);
		dragListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position indexes collectOrder, whose entries follow sortedList, so it
				// names the category shown at that row.
				Map<String, String> parentCategory=collectOrder().get(position);
				List<Map<String, String>> childList=findChildren(parentCategory.get("id"));
				// Only categories with children open the child-sorting screen.
				if(childList.size()!=0){
					Intent intent=new Intent(ProductCategorySortActivity.this, ProductCategorySortChildActivity.class);
					intent.putExtra("childList", (Serializable)childList);
					// The full parent entry is taken from productList; findCategory returns an
					// empty map if the id is missing.
					intent.putExtra("parent", (Serializable)findCategory(parentCategory.get("id"), productList));
					startActivityForResult(intent, REQUEST_CODE);
				}
			}
		});
		
		findViewById(R.id.layBottomOk).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With the order unchanged no request is sent, and the screen finishes right away.
				if(isOrderChanged()){
					saveSort();
				}else{
					if(modified){
						setResult(RESULT_OK);
					}
					finish();
				}
			}
		});
	}
	
	private void saveSort(){
		HandlerThread thread=new HandlerThread(ProductCategorySortActivity.this);
		thread.setResultCallback(new HandlerThread.ResponseCallback() {		
			@Override
			public void onError(int jsonPackCode, int netError, String msg) {}	
			@Override
			public void onSuccess(JSONObject json) throws Exception {
				setResult(RESULT_OK);
				finish();
			}
		});
		
		JSONObject jsonRequest = new JSONObject();
		try {
			jsonRequest.put("userId", AppConfig.userId);
			jsonRequest.put("userPwd", AppConfig.userPwd);
			// idParent is fixed at "0" here, with one {id, sort} object per row.
			jsonRequest.put("idParent", "0");
			JSONArray jsonArrayList=new JSONArray();
			List<Map<String, String>> list=collectOrder();
			for (int i = 0; i < list.size(); i++) {
				JSONObject jsonCategory=new JSONObject();
				jsonCategory.put("id", list.get(i).get("id"));
				// Sort values are 1-based, e.g. the row at index 2 is sent as "3".
				jsonCategory.put("sort", ""+(Integer.valueOf(list.get(i).get("pos"))+1));
				jsonArrayList.put(jsonCategory);
			}
			jsonRequest.put("categoryList", jsonArrayList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		thread.requestData(true, "sortSellerCategory", jsonRequest.toString());
	}
	
	private List<Map<String, String>> buildCategoryList() {
		List<Map<String, String>> list=new ArrayList<Map<String,String>>();
		if(productList!=null){
			for (Iterator<Map<String, String>> iterator = productList.iterator(); iterator.hasNext();) {
				Map<String, String> one=iterator.next();
				// Child rows and the "-1" entry are skipped; childNum counts the entries that
				// follow this one before the next type "1".
				if(one.get("type").equals("1") && !one.get("id").equals("-1")){
					Map<String, String> temp=new HashMap<String, String>();
					temp.put("id", one.get("id"));
					temp.put("name", one.get("name"));
					temp.put("nums", one.get("nums"));
					List<Map<String, String>> children=findChildren(one.get("id"));
					temp.put("childNum", children.size()+"");
					list.add(temp);
				}
			}
		}
		return list;
	}
	
	/**
	 * Pairs each sortedList id with its row index as "pos", for as many rows as the drag list
	 * reports.
	 */
	private List<Map<String, String>> collectOrder() {
		List<Map<String, String>> list=new ArrayList<Map<String,String>>();
		for (int i = 0; i < dragListView.getCount(); i++) {
			Map<String, String> temp=new HashMap<String, String>();
			temp.put("id", sortedList.get(i).get("id"));
			temp.put("pos", i+"");
			list.add(temp);
		}
		return list;
	}
	
	/**
	 * If parentId is not found, index stays 0 and the scan starts after the first entry.
	 */
	private List<Map<String, String>> findChildren(String parentId) {
		List<Map<String, String>> list=new ArrayList<Map<String,String>>();
		int index=0;
		for (int i = 0; i < productList.size(); i++) {
			Map<String, String> one=productList.get(i);
			if(parentId.equals(one.get("id"))){
				index=i;
				break;
			}
		}
		// children follow their parent until the next top-level category
		for (int j = index+1; j < productList.size(); j++) {
			Map<String, String> one=productList.get(j);
			if(!one.get("type").equals("1")){
				list.add(one);
			}else{
				break;
			}
		}
		return list;
	}
	
	/**
	 * Returns the first entry with a matching id, or a new empty map, never null.
	 */
	private Map<String, String> findCategory(String categoryId, List<Map<String, String>> categories) {
		for (int i = 0; i < categories.size(); i++) {
			if(categories.get(i).get("id").equals(categoryId)){
				return categories.get(i);
			}
		}
		return new HashMap<String, String>();
	}
	
	/**
	 * Rebuilds the original order from productList and compares ids row by row, e.g. original
	 * A,B,C against sortedList B,A,C differs at row 0 and returns true.
	 */
	private boolean isOrderChanged(){
		List<Map<String, String>> list=buildCategoryList();
		boolean isChanged=false;
		for (int i = 0; i < list.size(); i++) {
			if(!sortedList.get(i).get("id").equals(list.get(i).get("id"))){
				isChanged=true;
				break;
			}
		}
		return isChanged;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==RESULT_OK){
			if(requestCode==REQUEST_CODE){
				modified=true;
				String parentId=data.getStringExtra("parentId");
				@SuppressWarnings("unchecked")
				List<Map<String,String>> listDrag=(List<Map<String, String>>) data.getSerializableExtra("listChildDrag");
				// If parentId is not found, position stays 0 and the children are written from the
				// second entry on.
				int position=0;
				for (int i = 0; i < productList.size(); i++) {
					if(parentId.equals(productList.get(i).get("id"))){
						position=i;
						break;
					}
				}
				// rewrite the children after the parent in their new order
				List<Map<String, String>> tempProductList=new ArrayList<Map<String,String>>();
				// The copy keeps the old entries findable while productList is overwritten: with
				// children X,Y reordered to Y,X, after slot one becomes Y a lookup of X in
				// productList would no longer find it, but the copy still does.
				tempProductList.addAll(productList);
				for (int i = 0; i < listDrag.size(); i++) {
					String categoryId=listDrag.get(i).get("id");
					productList.set(position+i+1, findCategory(categoryId,tempProductList));
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With changes, the result is set and the activity finishes itself; otherwise the key goes
		// on to the default handling.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			if(modified==true){
				setResult(RESULT_OK);
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
