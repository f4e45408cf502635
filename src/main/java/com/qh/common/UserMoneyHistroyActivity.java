/*
 * Pages through the seller's money history from the getSellerMoneyHistory service, fifteen records
 * per request, and shows them in a list whose rows open UserMoneyDetailActivity. pageIndex is
 * shared state: pull-to-refresh resets it to 1, load-more leaves it as is, and every non-empty
 * response advances it. The HandlerThread callback parses each page into string maps, clears
 * moneyList only for page 1, appends later pages, and tells the list whether more remain. The same
 * callback then ends whichever UI action started the request, choosing by whether the refresh view
 * is still refreshing.
 */
package com.qh.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qh.qh2298seller.R;
import com.qh.utils.CommonUtils;
import com.qh.utils.HandlerThread;
import com.qh.utils.ViewHolder;
import com.qh.widget.BaseListAdapter;
import com.qh.widget.LoadMoreListView;
import com.qh.widget.MyActivity;
import com.qh.widget.RefreshableView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserMoneyHistroyActivity extends MyActivity{
	private static final int pageSize=15;
	/**
	 * Page number of the next request, starting at 1; it is sent as a string and only advanced in
	 * onSuccess.
	 */
	private int pageIndex=1;
	/**
	 * Row data shared by the adapter, the success callback and the item click handler, each row
	 * keyed by no, name, time, money, balance and type.
	 */
	private List<Map<String, String>> moneyList;
	
	private RefreshableView refreshView=null;
	private LoadMoreListView listView=null;
	
	private HandlerThread loader; 
	private MoneyHistoryAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_money_histroy);
		setTitleWithBack(R.string.Title_MoneyHistroy);
		
		refreshView=(RefreshableView) findViewById(R.id.refreshableView);
		refreshView.setRefreshListener(new RefreshableView.RefreshListener() {
			@Override
			public void onRefresh() {
				// Resetting to page 1 makes the next success clear the list, so a refresh replaces
				// the rows instead of appending to them.
				pageIndex=1; 
				requestHistory(false);
			}
		}, 61);
		listView=(LoadMoreListView) findViewById(R.id.loadMoreListView);
		listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				requestHistory(false);
			}
		});

		listView.setCacheColorHint(0);
		moneyList=new ArrayList<Map<String,String>>();
		adapter=new MoneyHistoryAdapter(this, moneyList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A position whose adapter item is null is treated as a request to retry the last
				// page load rather than as a record.
				if(parent.getAdapter().getItem(position)==null){
					listView.retryLoad();
				}else{
					Intent intent = new Intent(UserMoneyHistroyActivity.this, UserMoneyDetailActivity.class);
			        // position indexes moneyList directly, so it must line up with the adapter's
			        // rows; the map is passed whole to the detail screen.
			        intent.putExtra("moneyHistroy", (Serializable)moneyList.get(position));
			        startActivity(intent);
				}
			}
		});
		
		//数据加载器
		setupLoader();
		
		//请求第1页数据
		requestHistory(true);
	}
	
	//数据加载器初始化
	private void setupLoader(){
		loader=new HandlerThread(this,true);
		loader.attachLoadingView((FrameLayout)findViewById(R.id.layAll),
				(LinearLayout)findViewById(R.id.layDispAll));
		loader.setResultCallback(new HandlerThread.ResponseCallback() {
			@Override
			public void onSuccess(JSONObject responseJson)throws Exception {
				int rsCount=0;
				// An empty returnData leaves the list, pageIndex and the load-more flag untouched;
				// only the toast and finish handling below still run.
				if(responseJson.getString("returnData").length()>0){
					// Clearing here, after the response arrives, keeps the old rows visible while
					// a refresh is pending.
					if(pageIndex==1)moneyList.clear(); //第1页时清空列表，后续页累加到尾部

					JSONObject jsonResult=responseJson.getJSONObject("returnData");

					// dataCount is the server's total record count, not the size of this page, and
					// drives the load-more decision below.
					rsCount=Integer.valueOf(jsonResult.getString("dataCount"));
					if(rsCount>0){ //0为无数据
						if(jsonResult.getString("moneyList").length()>0){
							JSONArray arrayMoney=jsonResult.getJSONArray("moneyList");
							for (int i = 0; i < arrayMoney.length(); i++) {
								JSONObject json = arrayMoney.getJSONObject(i);
								Map<String, String> moneyItem = new HashMap<String, String>();
								moneyItem.put("no", json.getString("no"));
								moneyItem.put("name", java.net.URLDecoder.decode(json.getString("name"),"UTF-8"));
								moneyItem.put("time", json.getString("time"));
								moneyItem.put("money", json.getString("money"));
								moneyItem.put("balance", json.getString("balance"));
								if (json.has("type")) {
									int type=CommonUtils.parseIntSafe(json.getString("type"));
									// The type code is a 1-based index into strMoneyType, so type
									// 2 takes element [1]; 0, negative or too-large codes give an
									// empty label.
									if(type>0 && type<=getResources().getStringArray(R.array.strMoneyType).length){
										moneyItem.put("type", getResources().getStringArray(R.array.strMoneyType)[type-1]);
									}else{
										moneyItem.put("type", "");
									}
								}else{
									moneyItem.put("type", "");
								}
								moneyList.add(moneyItem);
							}
						}
					}
					// Advanced even when the page held no rows, so the next load-more asks for the
					// following page.
					pageIndex++; //页码自增
					
					adapter.notifyDataSetChanged();
					//已经获取完毕，则没有更多了
					listView.setCanLoadMore(moneyList.size() < rsCount); //少于总条数才有更多

				}
				
				//列表无数据时显示提示
				if(moneyList.size()<=0){
					Toast.makeText(UserMoneyHistroyActivity.this, getString(
							R.string.MoneyHistroy_NoData), Toast.LENGTH_SHORT).show();
				}else{
					// Shows loaded count against total, such as "30/40"; rsCount stays 0 when
					// returnData was empty, giving "n/0".
					String countText = String.valueOf(moneyList.size()) + "/" + String.valueOf(rsCount);
					Toast.makeText(UserMoneyHistroyActivity.this, countText, Toast.LENGTH_SHORT).show();
				}
				//列表刷新完成
				if(refreshView.isRefreshing()){
					refreshView.onRefreshComplete();
				}else{
					listView.onLoadFinished();
				}
			}
			//错误回调
			@Override
			public void onError(int serviceId,int codeId,String message) {
				//列表刷新错误
				if(refreshView.isRefreshing()){
					// A failed refresh shows the server message; a failed page load only switches
					// the list to its error state, which the item click above can retry.
					Toast.makeText(UserMoneyHistroyActivity.this, message, Toast.LENGTH_LONG).show();
					refreshView.onRefreshComplete();
				}else{
					listView.onLoadError();
				}
			}
		});
	}
	
	//请求获取提现历史记录当前页
	private void requestHistory(boolean isLoading){
		// Credentials come from AppConfig on every call, and the paging values are sent as
		// strings.
		JSONObject params = new JSONObject();
		try {
			params.put("userId", AppConfig.userId);  
			params.put("userPwd", AppConfig.userPwd); 
			params.put("pageIndex",""+ pageIndex);
			params.put("pageSize",""+ pageSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// isLoading is true only for the first request from onCreate; refresh and load-more pass
		// false.
		loader.reloadData(isLoading,"getSellerMoneyHistory",params.toString());
	}

	private class MoneyHistoryAdapter extends BaseListAdapter{
		MoneyHistoryAdapter(Context context, List<Map<String, String>> productsList){
			super(context, productsList);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = ViewHolder.get(context, convertView, parent, R.layout.list_money_histroy);
			TextView tvName = (TextView) holder.findView(R.id.tvName);
			TextView tvMoney = (TextView) holder.findView(R.id.tvMoney);
			TextView tvType = (TextView) holder.findView(R.id.tvType);
			TextView tvTime = (TextView) holder.findView(R.id.tvTime);
			
			tvTime.setText(dataList.get(position).get("time"));
			
			if (dataList.get(position).get("money").contains("-")) {
				tvMoney.setText(dataList.get(position).get("money")+getString(R.string.RMB_CHINESE_Flag));
				tvMoney.setTextColor(getResources().getColor(R.color.clPriceGreen));
			} else {
				tvMoney.setText("+"+dataList.get(position).get("money")+getString(R.string.RMB_CHINESE_Flag));
				tvMoney.setTextColor(getResources().getColor(R.color.clPriceRedText));
			}
			tvType.setText(dataList.get(position).get("type"));
			tvName.setText(dataList.get(position).get("name"));
			return holder.getConvertView();
		}
	}
}
