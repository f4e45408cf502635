/*
 * Lists the seller's refunds in pages of 15, with pull-to-refresh and load-more. The first load
 * and both gestures go through requestList, which sends "getRefundList" with the current
 * pageIndex, and handleResponse then adds that page's rows. pageIndex and pageBeforeRefresh hold
 * the paging state shared by the gestures and the callbacks: a refresh resets to page 1 but
 * remembers the old page so a failed refresh can put it back. Tapping a row opens its refund
 * detail, and an OK result from that screen reloads from page 1.
 */
package com.qh.qh2298seller;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qh.image.ImageLoader2;
import com.qh.utils.CommonUtils;
import com.qh.utils.HandlerThread;
import com.qh.widget.LoadMoreListView;
import com.qh.widget.MyActivity;
import com.qh.widget.RefreshableView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.qh.common.AppConfig;

public class RefundListActivity extends MyActivity implements View.OnClickListener {
	private List<Map<String, String>> refundList;
	/**
	 * Sent as the pageSize parameter on every request.
	 */
	private static final int PAGE_SIZE = 15;
	/**
	 * 1-based number of the next page to ask for; handleResponse advances it after each response
	 * that carries returnData.
	 */
	private int pageIndex = 1;
	/**
	 * Page to return to if a refresh fails.
	 */
	private int pageBeforeRefresh = 1;
	private HandlerThread requestThread = null;
	private RefundListAdapter adapter = null;
	private FrameLayout dispAllLayout = null;
	private RefreshableView refreshView = null;
	private LoadMoreListView loadMoreView = null;
	/**
	 * Request code that onActivityResult matches to trigger a reload.
	 */
	private static final int REQUEST_DETAIL = 104;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund_list);
		refundList = new ArrayList<Map<String, String>>();

		setTitleText(R.string.Title_RefundList);
		showBackButton();

		refreshView = (RefreshableView) findViewById(R.id.refreshableView);
		refreshView.setRefreshListener(new RefreshableView.RefreshListener() {

			@Override
			public void onRefresh() {
				// The old rows are cleared only when the page-1 response arrives. A failed refresh
				// therefore keeps the current list, and its paging.
				pageBeforeRefresh = pageIndex;
				pageIndex = 1;
				requestList(false);
			}
		}, 1);

		loadMoreView = (LoadMoreListView) findViewById(R.id.loadMoreListView);
		loadMoreView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// pageIndex already points at the next page here, because handleResponse advanced
				// it.
				requestList(false);
			}
		});

		loadMoreView.setCacheColorHint(0); // 去除拖动背景
		loadMoreView.setDivider(new ColorDrawable(getResources().getColor(
				R.color.clListDivider))); // 背景线条颜色
		loadMoreView
				.setDividerHeight((int) (0.5 * getResources().getDisplayMetrics().density)); // 线条高度
		adapter = new RefundListAdapter(this, refundList);
		loadMoreView.setAdapter(adapter);
		loadMoreView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A null item is taken as the retry row, so the failed load is retried instead of
				// opening a detail.
				if (parent.getAdapter().getItem(position) == null) { // 重试
					loadMoreView.retryLoad();
				} else {
					try {
						@SuppressWarnings("unchecked")
						Map<String, String> refundData = (Map<String, String>) parent
								.getItemAtPosition(position);
						Intent intent = new Intent(RefundListActivity.this,
								RefundDetailActivity.class);
						// Only the refund id is passed; the detail screen loads everything else
						// itself.
						intent.putExtra("refundId", refundData.get("id"));
						startActivityForResult(intent, REQUEST_DETAIL);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		FrameLayout layAll = (FrameLayout) findViewById(R.id.layAll);
		dispAllLayout = (FrameLayout) findViewById(R.id.layDispAll);
		requestThread = new HandlerThread(this, true);
		requestThread.attachLoadingView(layAll, dispAllLayout);
		requestThread.setResultCallback(new HandlerThread.ResponseCallback() {

			@Override
			public void onSuccess(JSONObject rootJson) throws Exception {
				handleResponse(rootJson);
			}

			@Override
			public void onError(int errorCode, int errorType,
					String errorMessage) {
				// The error is reported on whichever indicator is active. A failed load-more leaves
				// pageIndex unchanged, so a retry asks for the same page.
				if (refreshView.isRefreshing()) {
					pageIndex = pageBeforeRefresh;
					Toast.makeText(RefundListActivity.this, errorMessage,
							Toast.LENGTH_LONG).show();
					// Stops the refresh indicator after the error toast.
					refreshView.onRefreshComplete();
				} else {
					loadMoreView.onLoadError();
				}
			}
		});
		// The first load shows the loading view; refresh and load-more pass false.
		requestList(true);
	}

	private void requestList(boolean showLoading) {
		JSONObject paramObj = new JSONObject();
		try {
			paramObj.put("userId", AppConfig.userId);
			paramObj.put("userPwd", AppConfig.userPwd);
			// Both paging values are sent as strings, e.g. "2" and "15".
			paramObj.put("pageIndex", String.valueOf(pageIndex));
			paramObj.put("pageSize", String.valueOf(PAGE_SIZE));
		} catch (Exception e) {
			e.printStackTrace();
		}
		requestThread.reloadData(showLoading, "getRefundList",
				paramObj.toString());
	}

	private void handleResponse(JSONObject rootJson) throws Exception {
		// With an empty returnData the list and pageIndex are left unchanged, but the active
		// indicator is still finished below.
		if (rootJson.getString("returnData").length() > 0) {
			// Page 1 comes from the first load, a refresh or the reload after the detail screen,
			// and all of these replace the old rows.
			if (pageIndex == 1) {
				refundList.clear();
			}
			JSONObject returnDataObj = rootJson.getJSONObject("returnData");
			// dataCount is the total across all pages; a non-numeric value throws
			// NumberFormatException out of onSuccess.
			int count = Integer.valueOf(returnDataObj.getString("dataCount"));
			// With a count of 0 the refundList array is not read at all.
			if (count > 0) {
				JSONArray jsonArray = returnDataObj.getJSONArray("refundList");
				JSONObject jsonObj;
				Map<String, String> data;
				for (int i = 0; i < jsonArray.length(); i++) {
					jsonObj = (JSONObject) jsonArray.opt(i);
					data = new HashMap<String, String>();
					data.put("id", jsonObj.getString("id"));
					data.put("orderId", jsonObj.getString("orderId"));
					data.put("serial", jsonObj.getString("serial"));
					data.put("status", URLDecoder.decode(jsonObj.getString("status"), "UTF-8"));
					data.put("userId", jsonObj.getString("userId"));
					data.put("userLoginName", jsonObj.getString("userLoginName"));
					data.put("userName", URLDecoder.decode(jsonObj.getString("userName"), "UTF-8"));
					// Amounts are normalised to two decimals, e.g. "12.5" becomes "12.50".
					data.put("mnyOrder", String.format("%.2f", CommonUtils.parseDoubleSafe(jsonObj.getString("mnyOrder"))));
					data.put("mnyRefund", String.format("%.2f", CommonUtils.parseDoubleSafe(jsonObj.getString("mnyRefund"))));
					data.put("time", jsonObj.getString("time"));
					// Kept as raw JSON text and parsed per row in getView.
					data.put("productList", jsonObj.getString("productList"));
					refundList.add(data);
				}
			}

			if (refundList.size() <= 0) {
				refreshView.setVisibility(View.GONE);
				showNullData(dispAllLayout,
						getString(R.string.OrderList_NoData), -1);
			} else {
				hideNullData(dispAllLayout);
				refreshView.setVisibility(View.VISIBLE);
				// Shows loaded rows against the total, e.g. "30/42".
				Toast.makeText(
						this,
						String.valueOf(refundList.size()) + "/"
								+ String.valueOf(count), Toast.LENGTH_SHORT)
						.show();
			}
			pageIndex++;
			adapter.notifyDataSetChanged();
			// More pages are offered while fewer rows than dataCount are loaded, e.g. 30 of 42
			// allows more and 42 of 42 stops.
			loadMoreView
					.setCanLoadMore(refundList.size() < count);
		}
		// Ends whichever indicator started this request: the refresh header or the load-more
		// footer.
		if (refreshView.isRefreshing()) {
			refreshView.onRefreshComplete();
		} else {
			loadMoreView.onLoadFinished();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK from the detail screen reloads; other results and request codes are
		// ignored.
		switch (resultCode) {
		case RESULT_OK:
			switch(requestCode) {
			case REQUEST_DETAIL:
				// Resetting to page 1 makes handleResponse clear the list when the new page
				// arrives.
				pageIndex = 1;
				requestList(true);
				break;
			}
			break;
		}
	}
	private class RefundListAdapter extends BaseAdapter {
		List<Map<String, String>> items;
		Context context;

		RefundListAdapter(Context context, List<Map<String, String>> list) {
			items = list;
			this.context = context;
		}

		public int getCount() {
			return items.size();
		}

		public Object getItem(int position) {
			return items.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			if (items.size() <= 0) {
				vi = null;
			} else {
				if (convertView == null) {
					vi = LayoutInflater.from(RefundListActivity.this).inflate(
							R.layout.list_refund, null);
				}
				((TextView) vi.findViewById(R.id.tvRefundNo)).setText(items
						.get(position).get("serial"));
				((TextView) vi.findViewById(R.id.tvSellerName)).setText(items
						.get(position).get("userName"));
				((TextView) vi.findViewById(R.id.tvRefundStatus)).setText(items
						.get(position).get("status"));
				LinearLayout layProductList = (LinearLayout) vi
						.findViewById(R.id.layProductList);
				// A recycled row still holds the previous refund's product views, so they are
				// removed first.
				layProductList.removeAllViews();
				String productList = items.get(position).get("productList");
				try {
					// A parse error stops adding products for this row; the products already added
					// stay.
					JSONArray products = new JSONArray(productList);
					JSONObject product;
					for(int j = 0; j < products.length(); j++) {
						product = (JSONObject) products.opt(j);
						View productView = LayoutInflater.from(context).inflate(R.layout.layout_refund_product, null);
						layProductList.addView(productView);
						ImageView imgPhoto = (ImageView) productView.findViewById(R.id.imgPhoto);
						ImageLoader2.loadImage("/2298seller/cache/", imgPhoto,
								product.getString("image"), (int) getResources()
								.getDimension(R.dimen.order_list_image_width),
								(int) getResources().getDimension(
										R.dimen.order_list_image_height),
								R.drawable.product_default, null);
						((TextView) productView.findViewById(R.id.tvTitle)).setText(URLDecoder.decode(product.getString("title"), "UTF-8"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				((TextView) vi.findViewById(R.id.tvOrderMoney))
				.setText(String.format(
								getString(R.string.RefundList_MoneyUnit),
								CommonUtils.parseDoubleSafe(items.get(position).get(
										"mnyOrder"))));
				((TextView) vi.findViewById(R.id.tvRefundMoney)).setText(String
						.format(getString(R.string.RefundList_MoneyUnit),
								CommonUtils.parseDoubleSafe(items.get(position).get("mnyRefund"))));
			}
			return vi;
		}

	}
}
