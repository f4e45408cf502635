/*
 * Lets a seller tick products shown in one category and either delete them from that category or
 * move them to chosen categories, then hands the changed product list back to the caller. The
 * intent supplies all categories, the product list and the current category. selectedFlags runs
 * parallel to productList: row checkboxes set it, the delete and move requests read it, and each
 * successful request rebuilds it. MoveCategoryDialog keeps its own selectedCategories array
 * parallel to allCategory. After a successful request the list is filtered, the adapter rebuilt
 * and modified set, so the back button, done button or back key return productList as
 * "modifyList".
 */
package com.qh.qh2298seller;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qh.image.ImageLoader2;
import com.qh.common.AppConfig;
import com.qh.utils.CommonUtils;
import com.qh.utils.HandlerThread;
import com.qh.utils.ViewHolder;
import com.qh.widget.BaseListAdapter;
import com.qh.widget.MyActivity;
import com.qh.widget.MyAlertDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductCategoryManageActivity extends MyActivity {
	/**
	 * Category entries from the intent; those with id "-1" are removed in onCreate, so the dialog
	 * rows, selectedCategories and submitMove all index this same filtered list.
	 */
	private List<Map<String,String>> allCategory;
	private List<Map<String,String>> productList;
	private Map<String,String> category;
	private ListView listView;
	private ProductListAdapter adapter;
	/**
	 * One slot per productList row, 1 for ticked and 0 for not; it must be re-created whenever
	 * productList is replaced, since getView and both request loops index it by row position.
	 */
	private int[] selectedFlags;
	/**
	 * Set only in the success callbacks; it decides whether finishing returns "modifyList" with
	 * RESULT_OK or leaves the platform's default cancelled result.
	 */
	private boolean modified=false;
	private LinearLayout bottomLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Unchecked casts of the extras; productList and category must be present, as both are
		// dereferenced below without a null check.
		allCategory=(List<Map<String, String>>) getIntent().getSerializableExtra("allCategory");
		productList=(List<Map<String, String>>) getIntent().getSerializableExtra("productList");
		category=(Map<String, String>) getIntent().getSerializableExtra("category");
		setContentView(R.layout.activity_product_category_manage);
		
		// The current category's "name" is filled into the title format string.
		setTitleText(String.format(getString(R.string.Product_Category_Manage_Title),category.get("name")));
		
		ImageButton back=(ImageButton) findViewById(R.id.btnTitleBack);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(modified==true){
					Intent intent=new Intent();
					intent.putExtra("modifyList", (Serializable)productList);
					setResult(RESULT_OK,intent);
				}
				finish();
			}
		});
		
		// The title-bar text button acts as a done button with the same result handling as back.
		Button ok=(Button) findViewById(R.id.btnTitleText);
		ok.setVisibility(View.VISIBLE);
		ok.setText(getString(R.string.Product_Category_Manage_Done));
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(modified==true){
					Intent intent=new Intent();
					intent.putExtra("modifyList", (Serializable)productList);
					setResult(RESULT_OK,intent);
				}
				finish();
			}
		});
		
		listView=(ListView) findViewById(R.id.lvProduct);
		if (allCategory!=null) {
			// Removal goes through the iterator so it does not break the iteration; every entry
			// must carry an "id", since equals is called on it.
			for (Iterator<Map<String, String>> iterator = allCategory.iterator(); iterator.hasNext();) {
				Map<String, String> map=iterator.next();
				if (map.get("id").equals("-1")) {
					iterator.remove();
				}
			}
		}
		// The adapter shares the productList reference; after a request both are replaced
		// together.
		adapter=new ProductListAdapter(ProductCategoryManageActivity.this, productList);
		listView.setAdapter(adapter);
		
		// A fresh int array is all zeros, so nothing starts ticked.
		selectedFlags=new int[productList.size()];
		
		// The "-1" category offers no delete, only the move action.
		if(category.get("id").equals("-1")){
			findViewById(R.id.layDel).setVisibility(View.GONE);
		}
		
		bottomLayout=(LinearLayout) findViewById(R.id.layBottom);
		
		findViewById(R.id.layDel).setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// hasSelectedProduct itself shows the toast when nothing is ticked, so this
				// handler only acts on true.
				if(hasSelectedProduct()){
					new MyAlertDialog.Builder(ProductCategoryManageActivity.this)
					.setTitle(getString(R.string.Product_Category_Manage_del_Dialog_Title))
					.setDetail(getString(R.string.Product_Category_Manage_del_Dialog_Msg))
					.setPositiveButton(getString(R.string.Alert_Ok), new DialogInterface.OnClickListener() {				
						@Override
						public void onClick(DialogInterface dialog, int which) {
							deleteSelectedProducts();
						}
					})
					.setNegativeButtonText(getString(R.string.Alert_Cancel), null)
					.show();
				}
			}
		});
		
		findViewById(R.id.laySort).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(hasSelectedProduct()){
					// The dialog receives allCategory after the "-1" entries were filtered out.
					new MoveCategoryDialog(ProductCategoryManageActivity.this, allCategory).show();
				}
			}
		});
	}
	
	/**
	 * Stops at the first flag equal to 1; with no ticks, or an empty list, it toasts and returns
	 * false.
	 */
	private boolean hasSelectedProduct(){
		boolean hasSelectedProduct=false;
		for (int i : selectedFlags) {
			if (i==1) {
				hasSelectedProduct=true;
				break;
			}
		}
		if(hasSelectedProduct==false){
			CommonUtils.showActivityToast(ProductCategoryManageActivity.this, getString(R.string.Product_Category_Manage_Pick_Product_Null));
		}
		return hasSelectedProduct;
	}
	
	/**
	 * The request is built from selectedFlags as they stand when the dialog is confirmed, and the
	 * success callback filters by those same flags, so the list the server was told about is the
	 * one removed.
	 */
	private void deleteSelectedProducts(){
		HandlerThread thread=new HandlerThread(ProductCategoryManageActivity.this);
		thread.setResultCallback(new HandlerThread.ResponseCallback() {		
			@Override
			public void onError(int jsonPackCode, int netError, String msg) {}	
			@Override
			public void onSuccess(JSONObject json) throws Exception {
				CommonUtils.showActivityToast(ProductCategoryManageActivity.this, getString(R.string.Product_Category_Manage_del_Success));
				List<Map<String, String>> list=new ArrayList<Map<String,String>>();
				// Keeps unticked rows in order, e.g. flags {1,0,1} over three products leave only
				// the second, and the new flag array has length 1.
				for (int i = 0; i < selectedFlags.length; i++) {
					if (selectedFlags[i]==0) {
						list.add(productList.get(i));
					}
				}
				productList=list;
				selectedFlags=new int[productList.size()];
				// With nothing left, the bottom action bar is hidden and an empty tip naming the
				// category is shown.
				if (productList.size()==0) {
					bottomLayout.setVisibility(View.GONE);
					showNullData((FrameLayout)findViewById(R.id.layParent), String.format(getString(R.string.Product_Category_Manage_Null_Tip), category.get("name")), -1);
				}
				// A new adapter is set rather than the old one refreshed, because productList now
				// refers to a different list object.
				adapter=new ProductListAdapter(ProductCategoryManageActivity.this, productList);
				listView.setAdapter(adapter);
				modified=true;
			}
		});
		JSONObject jsonRequest = new JSONObject();
		// A JSON error is only printed, and the request is still sent with whatever fields were
		// added before it.
		try {
			jsonRequest.put("userId", AppConfig.userId);
			jsonRequest.put("userPwd", AppConfig.userPwd);
			jsonRequest.put("categoryId", category.get("id"));
			JSONArray jsonArrayList=new JSONArray();
			// Ticked product ids are sent in list order, each as an object holding only "id".
			for (int i = 0; i < selectedFlags.length; i++) {
				if (selectedFlags[i]==1) {
					JSONObject jsonProduct=new JSONObject();
					jsonProduct.put("id", productList.get(i).get("id"));
					jsonArrayList.put(jsonProduct);
				}
			}
			jsonRequest.put("productList", jsonArrayList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		thread.requestData(true, "delSellerProductCategory", jsonRequest.toString());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Puts the result in place before the key goes on to the default handling, so a back press
		// still returns the changed list.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			if(modified==true){
				Intent intent=new Intent();
				intent.putExtra("modifyList", (Serializable)productList);
				setResult(RESULT_OK,intent);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Binds each product row and ties its checkbox to selectedFlags by position.
	 */
	private class ProductListAdapter extends BaseListAdapter{
		ProductListAdapter(Context context, List<Map<String, String>> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder=ViewHolder.get(context, convertView, parent, R.layout.list_product_manage);
			ImageView ivSelect=(ImageView) viewHolder.findView(R.id.ivCheckbox);
			ImageView ivImage=(ImageView) viewHolder.findView(R.id.imgPhoto);
			TextView tvTitle=(TextView) viewHolder.findView(R.id.txtTitle);
			
			// Views are recycled through ViewHolder, so the tick state is reset from selectedFlags
			// on every bind rather than kept in the view.
			if(selectedFlags[position]==0){
				ivSelect.setSelected(false);
			}else if(selectedFlags[position]==1){
				ivSelect.setSelected(true);
			}
			// The position is stored as the tag because one recycled view serves many rows; the
			// listener reads the row back from it.
			ivSelect.setTag(position);
			ivSelect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Flips both the view's selected state and the matching flag so they stay in
					// step.
					int i = Integer.valueOf(v.getTag().toString());
					if (v.isSelected()) {
						v.setSelected(false);
						selectedFlags[i] = 0;
					} else {
						v.setSelected(true);
						selectedFlags[i] = 1;
					}
				}
			});
			
			// Loads the product image at the list image dimensions into the given cache folder,
			// with product_default as the placeholder.
			ImageLoader2.loadImage("/2298seller/cache/", ivImage, dataList.get(position).get("image"), (int)getResources().getDimension(R.dimen.product_list_image_width), (int)getResources().getDimension(R.dimen.product_list_image_height), R.drawable.product_default, null);
			tvTitle.setText(dataList.get(position).get("title"));
			return viewHolder.getConvertView();
		}	
	}

	/**
	 * Bottom-anchored dialog listing allCategory with multi-select checkboxes; confirming sends
	 * the move request.
	 */
	private class MoveCategoryDialog extends Dialog{
		private Context context;
		private View contentView;
		private ListView categoryListView;
		/**
		 * Parallel to the list passed in, which is allCategory; submitMove reads allCategory at
		 * these same indices.
		 */
		private int[] selectedCategories;
		
		MoveCategoryDialog(Context context, List<Map<String, String>> list){
			super(context,R.style.Dialog);
			this.context=context;

			contentView= LayoutInflater.from(context).inflate(R.layout.dialog_move_category, null);
			categoryListView=(ListView) contentView.findViewById(R.id.lvCategory);
			selectedCategories=new int[list.size()];
			
			// preselect the category the products currently belong to
			for (int i = 0; i < list.size(); i++) {
				// TextUtils.equals tolerates a missing id, and only the first matching row is
				// ticked.
				if(TextUtils.equals(list.get(i).get("id"), category.get("id"))){
					selectedCategories[i]=1;
					break;
				}
			}
			categoryListView.setAdapter(new CategoryMoveAdapter(this.context, list));
			
			contentView.findViewById(R.id.layCancle).setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			
			contentView.findViewById(R.id.layOk).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Confirming requires at least one ticked category; otherwise a toast is shown
					// and the dialog stays open.
					boolean hasSelectedCategory=false;
					for (int i : selectedCategories) {
						if(i==1){
							hasSelectedCategory=true;
							break;
						}
					}
					if(hasSelectedCategory==false){
						CommonUtils.showActivityToast(ProductCategoryManageActivity.this, getString(R.string.Product_Category_Manage_Pick_Category_Null));
					}else{
						submitMove();
					}
				}
			});
			
			setContentView(contentView);
			// The window is anchored at the screen bottom.
			if(getWindow()!=null){
				getWindow().getAttributes().gravity = Gravity.BOTTOM;
			}
		}
		
		@Override
		public void show() {
			// The width is set to the full display width before super.show so the dialog spans the
			// screen.
			Display display = getWindowManager().getDefaultDisplay();
			if(getWindow()!=null){
				WindowManager.LayoutParams layoutParams=getWindow().getAttributes();
				layoutParams.width =  display.getWidth();
				getWindow().setAttributes(layoutParams);
			}	
			super.show();
		}
		
		@Override
		protected void onStart() {
			// Each start slides the content up from the bottom; the animation listener does
			// nothing.
			Animation translateAnimation=AnimationUtils.loadAnimation(getContext(), R.anim.push_bottom_in);
			translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
			translateAnimation.setAnimationListener(new Animation.AnimationListener() {			
				@Override
				public void onAnimationStart(Animation animation) {	}			
				@Override
				public void onAnimationRepeat(Animation animation) {}			
				@Override
				public void onAnimationEnd(Animation animation) {}
			});
			contentView.startAnimation(translateAnimation);
			
			super.onStart();
		}
		
		private void submitMove(){
			HandlerThread thread=new HandlerThread(context);
			thread.setResultCallback(new HandlerThread.ResponseCallback(){
				@Override
				public void onError(int jsonPackCode, int netError, String msg) {}			
				@Override
				public void onSuccess(JSONObject json) throws Exception {
					CommonUtils.showActivityToast(ProductCategoryManageActivity.this, getString(R.string.Product_Category_Manage_del_Success));
					// The dialog closes before the product list is rebuilt.
					dismiss();
					
					// moved products leave this list unless the current category is still among the targets
					boolean leftOriginalCategory=true;
					// Example: current category "5" with targets "5" and "8" gives false, so
					// productList stays as it is and only the ticks are cleared.
					for (int i = 0; i < selectedCategories.length; i++) {
						if(selectedCategories[i]==1 && TextUtils.equals(allCategory.get(i).get("id"), category.get("id"))){
							leftOriginalCategory=false;
							break;
						}
					}
					if(leftOriginalCategory){
						List<Map<String, String>> list=new ArrayList<Map<String,String>>();
						for (int i = 0; i < selectedFlags.length; i++) {
							if (selectedFlags[i]==0) {
								list.add(productList.get(i));
							}
						}
						productList=list;
					}
					// Ticks are cleared in both cases, sized to the possibly shorter list.
					selectedFlags=new int[productList.size()];
					if (productList.size()<=0) {
						bottomLayout.setVisibility(View.GONE);
						showNullData((FrameLayout)ProductCategoryManageActivity.this.findViewById(R.id.layParent), String.format(getString(R.string.Product_Category_Manage_Null_Tip), category.get("name")), -1);
					}else{
						// Unlike the delete path, this one also shows the bar again when products
						// remain.
						bottomLayout.setVisibility(View.VISIBLE);	
					}
					adapter=new ProductListAdapter(ProductCategoryManageActivity.this, productList);
					listView.setAdapter(adapter);
					modified=true;
				}
			});
			JSONObject jsonRequest = new JSONObject();
			try {
				jsonRequest.put("userId", AppConfig.userId);
				jsonRequest.put("userPwd", AppConfig.userPwd);
				// Sends the current category as "categoryOld", the ticked product ids and the
				// ticked target category ids, each as an object holding only "id".
				jsonRequest.put("categoryOld", category.get("id"));
				JSONArray jsonArrayProductList=new JSONArray();
				for (int i = 0; i < selectedFlags.length; i++) {
					if (selectedFlags[i]==1) {
						JSONObject jsonProduct=new JSONObject();
						jsonProduct.put("id", productList.get(i).get("id"));
						jsonArrayProductList.put(jsonProduct);
					}
				}
				jsonRequest.put("productList", jsonArrayProductList);
				JSONArray jsonArrayCategoryList=new JSONArray();
				for (int i = 0; i < selectedCategories.length; i++) {
					if (selectedCategories[i]==1) {
						JSONObject jsonCategory=new JSONObject();
						jsonCategory.put("id", allCategory.get(i).get("id"));
						jsonArrayCategoryList.put(jsonCategory);
					}
				}
				jsonRequest.put("categoryList", jsonArrayCategoryList);
			} catch (Exception e) {
				e.printStackTrace();
			}
			thread.requestData(true, "moveSellerProductCategory", jsonRequest.toString());
		}

		class CategoryMoveAdapter extends BaseListAdapter{
			CategoryMoveAdapter(Context context, List<Map<String, String>> list){
				super(context,list);
			}
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder=ViewHolder.get(context, convertView, parent, R.layout.list_move_category);
				RelativeLayout rlayCategory=(RelativeLayout) holder.findView(R.id.layMoveCategory);
				TextView tvSpace=(TextView) holder.findView(R.id.tvSpace);
				TextView tvName=(TextView) holder.findView(R.id.tvName);
				ImageView ivCkBox=(ImageView) holder.findView(R.id.ivCkBox);
				
				// Type "1" rows get the plain background and larger text, type "2" rows are
				// indented by tvSpace with smaller text; any other type keeps the styling of the
				// recycled view.
				if(dataList.get(position).get("type").equals("1")){
					rlayCategory.setBackgroundColor(getResources().getColor(R.color.clActivityBackground));
					tvSpace.setVisibility(View.GONE);
					tvName.setTextSize(14);
				}else if(dataList.get(position).get("type").equals("2")){
					rlayCategory.setBackgroundColor(getResources().getColor(R.color.clColorF5));
					tvSpace.setVisibility(View.VISIBLE);
					tvName.setTextSize(12);
				}
				tvName.setText(dataList.get(position).get("name"));
	
				ivCkBox.setTag(position);
				// Tick state is restored from selectedCategories on each bind because views are
				// recycled.
				if (selectedCategories[position] == 1) {
					ivCkBox.setSelected(true);
				} else if (selectedCategories[position] == 0) {
					ivCkBox.setSelected(false);
				}
				ivCkBox.setOnClickListener(new View.OnClickListener() {	
					@Override
					public void onClick(View v) {
						// The row index comes from the tag; the view state and selectedCategories
						// are flipped together.
						int i = Integer.valueOf(v.getTag().toString());
						if (v.isSelected()) {
							v.setSelected(false);
							selectedCategories[i] = 0;
						} else {
							v.setSelected(true);
							selectedCategories[i] = 1;
						}
					}
				});
				return holder.getConvertView();
			}	
		}
	}
}
