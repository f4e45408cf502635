/*
 * Lets the user choose a two-level product category and returns the chosen ids and names to the
 * calling screen. loadCategories fetches the main categories from "getCategoryData" and
 * pre-selects the previously chosen main entry, or the first one. Picking a main entry parses that
 * entry's stored children JSON in loadSubCategories and rebuilds the sub list. Tapping a sub item,
 * or a saved pair from earlier use, sets the result and finishes. selectedMainIndex is shared by
 * the click handlers and MainCategoryAdapter, which uses it to highlight the active row.
 */
package com.qh.qh2298seller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qh.common.AppConfig;
import com.qh.utils.HandlerThread;
import com.qh.utils.ViewHolder;
import com.qh.widget.BaseListAdapter;
import com.qh.widget.MyActivity;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductEditCategoryActivity extends MyActivity {
    private ListView mainListView=null;
    private ListView subListView=null;
    /**
     * -1 means nothing is chosen yet. The main list click handler and loadCategories set it before
     * loadSubCategories runs, so the sub click handler can read the parent from it.
     */
    private int selectedMainIndex=-1;
    private int selectedSubIndex=-1;
    private Map<String,String> selectedCategory;
    private List<Map<String,String>> mainCategories;
    private List<Map<String,String>> subCategories;
    private MainCategoryAdapter mainAdapter;
    /**
     * Stays true until the previously chosen sub category is first found and highlighted. After
     * that, switching main entries does not re-highlight the old choice.
     */
    private boolean initialSubSelection=true;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_edit_catrgory);
        setTitleWithBack(R.string.Title_ProductEditCategory);
		selectedCategory=(Map<String,String>)getIntent().getSerializableExtra("mapCategory");
		List<Map<String,String>> savedCategories=(List<Map<String,String>>)getIntent().getSerializableExtra("saveCategory");
		mainCategories=new ArrayList<>();
		subCategories=new ArrayList<>();
		//画面コントロールを検索
		ListView lstSave=(ListView)findViewById(R.id.lstSave);
		mainListView=(ListView)findViewById(R.id.lstMain);
		subListView =(ListView)findViewById(R.id.lstSub);
		//親カテゴリを設定
		mainAdapter=new MainCategoryAdapter(this,mainCategories);
		mainListView.setAdapter(mainAdapter);
		mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedMainIndex=position;
				// Redraws every visible row so MainCategoryAdapter moves the highlight to the
				// newly clicked position.
				mainAdapter.notifyDataSetInvalidated();
				Map<String,String> map=(Map<String,String>)parent.getItemAtPosition(position);
				loadSubCategories(map.get("id"),map.get("children"));
			}
		});
		//保存した分類の表示有無判断
		LinearLayout laySaveCategory=(LinearLayout) findViewById(R.id.laySaveCategory);
		// The saved-category section is shown only when the caller passed at least one earlier
		// pair.
		if(savedCategories.size()>0){
			laySaveCategory.setVisibility(View.VISIBLE);
		}else{
			laySaveCategory.setVisibility(View.GONE);
		}
		//以前設定した分類を設定
		lstSave.setAdapter(new SaveCategoryAdapter(this,savedCategories));
		lstSave.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				Map<String,String> map=(Map<String,String>)adapterView.getItemAtPosition(i);
				Intent intent=new Intent();
				intent.putExtra("category1Id",map.get("id1"));
				intent.putExtra("category1Name",map.get("name1"));
				intent.putExtra("category2Id",map.get("id2"));
				intent.putExtra("category2Name",map.get("name2"));
				setResult(RESULT_OK,intent);
				finish();
			}
		});
		//分類情報入手利用
		loadCategories();
    }

	/**
	 * 初期化分類取得
	 */
	private void loadCategories(){
		HandlerThread handlerThread=new HandlerThread(this);
		handlerThread.attachLoadingView((FrameLayout)findViewById(R.id.layAll),(LinearLayout)findViewById(R.id.layDispAll));
		handlerThread.setResultCallback(new HandlerThread.ResponseCallback() {
			@Override
			public void onSuccess(JSONObject jsonObject) throws Exception {
				// Both checks test the text form of the field, so an empty returnData or
				// categoryList leaves the current main list untouched.
				if (jsonObject.getString("returnData").length() > 0) {
					JSONObject returnData = jsonObject.getJSONObject("returnData");
					if (returnData.getString("categoryList").length() > 0) {
						mainCategories.clear();
						JSONArray categoryList = returnData.getJSONArray("categoryList");
						for (int i = 0; i < categoryList.length(); i++) {
							JSONObject oJson = (JSONObject) categoryList.opt(i);
							Map<String,String> map = new HashMap<>();
							map.put("id", URLDecoder.decode(oJson.getString("id"), "UTF-8"));
							map.put("title", URLDecoder.decode(oJson.getString("name"), "UTF-8"));
							if(oJson.has("children")){
								// The children array is wrapped as {"children":[...]} so
								// loadSubCategories can parse it back with JSONObject and
								// getJSONArray("children"). Entries without children get "", which
								// loadSubCategories treats as an empty sub list.
								map.put("children","{\"children\":"+ oJson.getString("children")+"}");
							}else{
								map.put("children", "");
							}
							mainCategories.add(map);
						}
						boolean isMainSelected=false;
						//以前選択した親カテゴリを探す
						if(!TextUtils.isEmpty(selectedCategory.get("category1Id"))) {
							for (int i = 0; i < mainCategories.size(); i++) {
								if(TextUtils.equals(mainCategories.get(i).get("id"),selectedCategory.get("category1Id"))){
									isMainSelected=true;
									selectedMainIndex=i;
									break;
								}
							}
						}
						//ないばあい先頭に設定
						if(!isMainSelected)selectedMainIndex=0;
						mainListView.setSelection(selectedMainIndex);
						mainAdapter.notifyDataSetChanged();
						// The size check keeps an empty category list from indexing entry 0,
						// though selectedMainIndex is still left at 0.
						if (mainCategories.size() > 0)
							loadSubCategories(mainCategories.get(selectedMainIndex).get("id"),mainCategories.get(selectedMainIndex).get("children"));
					}
				}
			}
			@Override
			public void onError(int errorCode, int headCode, String errorMessage) {
			}
		});
		JSONObject json=new JSONObject();
		try{
			json.put("userId",AppConfig.userId);
		}catch (Exception e){
			e.printStackTrace();
		}
		handlerThread.reloadData(true,"getCategoryData",json.toString());
	}

	/**
	 * 親カテゴリに対して子カテゴリを表示する
	 * @param id 親カテゴリのID
	 * @param jsonChildren 親カテゴリのJSON文字列
	 */
	protected void loadSubCategories(String id, String jsonChildren) {
		boolean isSelected=false;
		subCategories.clear();
		// A parse failure is only logged, so any entries already added stay and the sub list may
		// be partial.
		if(jsonChildren.length()>0){
			try{
				JSONArray categoryList=new JSONObject(jsonChildren).getJSONArray("children");
				for(int i=0;i<categoryList.length();i++){
					JSONObject oJson=(JSONObject)categoryList.opt(i);
					Map<String,String> map=new HashMap<>();
					map.put("id",URLDecoder.decode(oJson.getString("id"), "UTF-8"));
					map.put("title",URLDecoder.decode(oJson.getString("name"), "UTF-8"));
					subCategories.add(map);
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		SubCategoryAdapter adapter=new SubCategoryAdapter(this,subCategories);
		subListView.setAdapter(adapter);
		// Each call builds a fresh adapter and clears the highlight, so a sub choice never carries
		// over to another main entry.
		selectedSubIndex=-1;
		//初期選択項目処理
		if(!TextUtils.isEmpty(selectedCategory.get("category2Id")) && initialSubSelection){
			for(int i=0;i<subCategories.size();i++){
				if(TextUtils.equals(subCategories.get(i).get("id"),selectedCategory.get("category2Id"))){
					selectedSubIndex=i;
					initialSubSelection=false;
					isSelected=true;
					break;
				}
			}
		}
		if(isSelected)
			subListView.setSelection(selectedSubIndex);
		//項目を選択した場合は、呼び出し元に結果を返す
		subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String,String> map=(Map<String,String>)parent.getItemAtPosition(position);
				Intent intent=new Intent();
				// The parent name and id come from the highlighted main row, not from the tapped
				// view.
				intent.putExtra("category1Id",mainCategories.get(selectedMainIndex).get("id"));
				intent.putExtra("category1Name",mainCategories.get(selectedMainIndex).get("title"));
				intent.putExtra("category2Id",map.get("id"));
				intent.putExtra("category2Name",map.get("title"));
				setResult(RESULT_OK,intent);
				finish();
			}
		});
	}

	/**
	 * 主カテゴリ用処理
	 */
	class MainCategoryAdapter extends BaseListAdapter {
		MainCategoryAdapter(Context context, List<Map<String, String>> data) {
			super(context, data);
		}
		@Override
		public View getView(int pos, View convert, ViewGroup parent) {
			ViewHolder holder=ViewHolder.get(context,convert,parent,R.layout.list_category_main);
			TextView titleView=(TextView)holder.findView(R.id.title);
			// The selected row gets a white background and blue text, and all other rows get the
			// grey style. Rows are recycled, so both branches must set every attribute.
			if(selectedMainIndex==pos) {
				holder.getConvertView().setBackgroundResource(R.color.white);
				titleView.setTextColor(getResources().getColorStateList(R.color.clAppStyleBlue));
			}else{
				holder.getConvertView().setBackgroundResource(R.color.clColorE6);
				titleView.setTextColor(getResources().getColorStateList(R.color.clColor75));
			}
			// This reads mainCategories directly, which is the same list the adapter was
			// constructed with.
			titleView.setText(mainCategories.get(pos).get("title"));
			return holder.getConvertView();
		}
	}

	/**
	 * 従カテゴリ用処理
	 */
	class SubCategoryAdapter extends BaseListAdapter {
		SubCategoryAdapter(Context context, List<Map<String, String>> data) {
			super(context, data);
		}
		@Override
		public View getView(int pos, View convert, ViewGroup parent) {
			ViewHolder holder=ViewHolder.get(context,convert,parent,R.layout.list_category_sub);
			TextView titleView=(TextView)holder.findView(R.id.title);
			if(selectedSubIndex==pos) {
				titleView.setTextColor(getResources().getColorStateList(R.color.clAppStyleBlue));
			}else{
				titleView.setTextColor(getResources().getColorStateList(R.color.clColor999));
			}
			titleView.setText(dataList.get(pos).get("title"));
			return holder.getConvertView();
		}
	}

	/**
	 * 以前設定した分類に対しての処理
	 */
	class SaveCategoryAdapter extends BaseListAdapter{
		SaveCategoryAdapter(Context context, List<Map<String,String>> data) {
			super(context, data);
		}
		@Override
		public View getView(int pos, View convert, ViewGroup parent) {
			ViewHolder holder=ViewHolder.get(context,convert,parent,R.layout.list_category_save);
			TextView title=(TextView)holder.findView(R.id.title);
			// Shows each saved pair as "main>sub" using the name1 and name2 keys the caller
			// supplied.
			title.setText(dataList.get(pos).get("name1")+">"+dataList.get(pos).get("name2"));
			return holder.getConvertView();
		}
	}
}
