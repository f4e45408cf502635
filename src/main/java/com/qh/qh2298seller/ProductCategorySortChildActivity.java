/*
 * Lets the seller reorder the child categories of one parent by dragging, then sends the new order
 * to the server. The parent map and child list arrive as intent extras, and the child list is
 * handed to a SortAdapter on the DragListView. When OK is pressed, isOrderChanged compares the
 * current list with the snapshot taken in onCreate. If the order differs, submitSort posts
 * "sortSellerCategory" and, on success, returns the parent id and the list from buildSortList to
 * the caller.
 */
package com.qh.qh2298seller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.qh.common.AppConfig;
import com.qh.utils.HandlerThread;
import com.qh.widget.DragListView;
import com.qh.widget.MyActivity;
import com.qh.widget.SortAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductCategorySortChildActivity extends MyActivity {
	private DragListView dragListView;
	private Map<String,String> parentCategory;
	private List<Map<String,String>> childCategories;
	/**
	 * Holds the child order as it was when the screen opened. It is the only reference
	 * isOrderChanged compares against.
	 */
	private List<Map<String,String>> originalChildCategories;
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//グローバル変数設定
		parentCategory=(Map<String,String>)getIntent().getSerializableExtra("parent");
		childCategories=(List<Map<String,String>>)getIntent().getSerializableExtra("childList");
		originalChildCategories=new ArrayList<>();
		// The snapshot is a separate ArrayList holding the same maps, so reordering
		// childCategories later does not change this starting order.
		originalChildCategories.addAll(childCategories);
		//画面を設定
		setContentView(R.layout.activity_product_sort_child);
		setTitleWithBack(parentCategory.get("name"));
		dragListView=(DragListView)findViewById(R.id.lvChildDrag);
		//分類リストを設定
		SortAdapter adapterMain=new SortAdapter(this,childCategories);
		dragListView.setAdapter(adapterMain);
		//OKボタン押下時
		findViewById(R.id.layBottomOk).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An unchanged order closes the screen with no request and no result set, so the
				// caller receives nothing.
				if(isOrderChanged())submitSort();else finish();
			}
		});
	}

	/**
	 * 並べ替え確定処理
	 */
	private void submitSort(){
		HandlerThread handlerThread=new HandlerThread(this);
		handlerThread.setResultCallback(new HandlerThread.ResponseCallback() {
			@Override
			public void onSuccess(JSONObject jsonObject) throws Exception {
				Intent intent=new Intent();
				intent.putExtra("parentId",parentCategory.get("id"));
				intent.putExtra("listChildDrag",(Serializable) buildSortList());
				setResult(RESULT_OK,intent);
				finish();
			}
			@Override
			public void onError(int errorCode, int headCode, String errorMessage) {
			}
		});
		JSONObject json=new JSONObject();
		try{
			json.put("userId",AppConfig.userId);
			json.put("userPwd",AppConfig.userPwd);
			json.put("idParent",parentCategory.get("id"));
			JSONArray categoryList=new JSONArray();
			List<Map<String,String>> listSort=buildSortList();
			for(int i=0;i<listSort.size();i++){
				JSONObject category=new JSONObject();
				category.put("id",listSort.get(i).get("id"));
				// The server takes 1-based sort values while pos is 0-based. For example, the
				// entry at pos "0" is sent with sort "1".
				category.put("sort",""+(Integer.valueOf(listSort.get(i).get("pos"))+1));
				categoryList.put(category);
			}
			json.put("categoryList",categoryList);
		}catch (Exception e){
			e.printStackTrace();
		}
		handlerThread.requestData(true,"sortSellerCategory",json.toString());
	}

	/**
	 * ドラッグされた後の並び順リストを新規作成して返す。
	 * @return 子カテゴリのリスト
	 */
	private List<Map<String,String>> buildSortList(){
		List<Map<String,String>> listSort=new ArrayList<>();
		// The order is read straight from childCategories, one entry per row the list view
		// reports. Each entry keeps only "id" plus its index as the string "pos".
		for(int i=0;i<dragListView.getCount();i++){
			Map<String,String> map=new HashMap<>();
			map.put("id",childCategories.get(i).get("id"));
			map.put("pos",i+"");
			listSort.add(map);
		}
		return listSort;
	}

	/**
	 * 初期化された後の子カテゴリに対して順序が変更されたか否か判定
	 * @return 変更されたらtrueを返す
	 */
	private boolean isOrderChanged(){
		boolean changed=false;
		for(int i=0;i<originalChildCategories.size();i++){
			// Ids are compared slot by slot, and the loop stops at the first mismatch. A list
			// returned to its starting order counts as unchanged.
			if(!childCategories.get(i).get("id").equals(originalChildCategories.get(i).get("id"))){
				changed=true;
				break;
			}
		}
		return changed;
	}

}
