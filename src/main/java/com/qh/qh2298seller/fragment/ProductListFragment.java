/*
 * Shows the seller's products as one of four list kinds (offline, online, sold out or keyword
 * search) and lets the seller sort, page, select, delete and change the status of products.
 * loadProducts builds a "getSellerProduct" request from pageIndex, queryType, keyword and
 * sortOrder and hands it to requestThread. handleResponse then merges the returned rows into
 * productList, which ProductAdapter shares and draws, and advances pageIndex for the next page.
 * Each row map carries a "check" flag that the select-all box, the row checkboxes and both batch
 * actions read and write. After a status change, the code finds the sibling list in the same
 * FragmentManager and calls its refreshForTab, so the product reappears on the other list.
 */
package com.qh.qh2298seller.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qh.image.ImageLoader2;
import com.qh.common.AppConfig;
import com.qh.common.WebActivity;
import com.qh.qh2298seller.ProductEditActivity;
import com.qh.qh2298seller.R;
import com.qh.utils.CommonUtils;
import com.qh.utils.HandlerThread;
import com.qh.widget.BaseFragment;
import com.qh.widget.CopyLinkDialog;
import com.qh.widget.LoadMoreListView;
import com.qh.widget.MyAlertDialog;
import com.qh.widget.RefreshableView;
import com.qh.widget.ShareDialog;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductListFragment extends BaseFragment {
	
	/**
	 * Implemented by the host activity. handleResponse calls showGuide when the main endpoint is
	 * in use and the "productListGuide" flag in the "sellerData" preferences is not yet true.
	 */
	public interface GuideListener {
		public void showGuide();
	}
	
	/**
	 * List kinds, passed in through newInstance. For TYPE_OFFLINE and TYPE_ONLINE the kind is also
	 * sent as iType, and the status-change code finds a sibling list by comparing its listType
	 * with a tab number plus one.
	 */
	private static final int TYPE_OFFLINE = 1;
	private static final int TYPE_ONLINE = 2;
	private static final int TYPE_SOLD_OUT = 3;
	private static final int TYPE_SEARCH = 4;
	
	/**
	 * Both results are handled the same way in onActivityResult: a successful edit or clone
	 * reloads the list from page one.
	 */
	private static final int REQUEST_EDIT = 100;
	private static final int REQUEST_CLONE = 101;
	
	/**
	 * Sent as pageSize, so with 40 matching products the list fills after three loads (15, 30,
	 * then 40).
	 */
	private static final int PAGE_SIZE = 15;
	
	/**
	 * One-based page to request next. Every fresh load resets it to 1 first, and handleResponse
	 * increments it after each page it handles.
	 */
	private int pageIndex = 1;
	/**
	 * Rows of string fields keyed "id", "title", "image", "url", "priceBegin", "priceEnd",
	 * "status", "time", "numsSale", "numsStock", "check" and "mix". The adapter holds this same
	 * list instance, so any change here needs notifyDataSetChanged to show on screen.
	 */
	private List<Map<String,String>> productList = null;
	
	/**
	 * Loads every page of the list. The single and batch actions each build their own
	 * HandlerThread.
	 */
	private HandlerThread requestThread = null; // 请求数据线程
	/**
	 * Read from the "num" argument in onCreate, so it is set before onCreateView uses it to pick
	 * the layout and queryType.
	 */
	private int listType = TYPE_OFFLINE;
	private GuideListener guideListener;
	/**
	 * Set by loadData on the online list only. refreshForTab tests it when asked to refresh tab 1.
	 */
	private boolean guidePending = false;
	/**
	 * When true, handleResponse skips the "loaded/total" toast. refreshForTab sets it so that a
	 * refresh triggered by another list stays quiet.
	 */
	private boolean silentRefresh = false;
	/**
	 * Search text, set by search() and URL-encoded into keyInput on every request.
	 */
	private String keyword = "";
	/**
	 * Sent as iType. onCreateView sets it to 0 for search, 3 for sold out, and otherwise to
	 * listType.
	 */
	private int queryType = 1;
	
    /**
     * If the activity does not implement GuideListener the cast throws, the exception is caught,
     * and guideListener stays null.
     */
    @Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			guideListener = (GuideListener)activity;
		} catch (Exception e) {
			System.out.println("activity must implement NotifyShowActivityGuide ");
		}
	}

	/**
	 * Without arguments the fragment falls back to the offline list.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listType = (getArguments() != null ? getArguments().getInt("num") : TYPE_OFFLINE);
    }

    /**
     * Stores the list kind in the argument bundle so that onCreate can read it back under the same
     * "num" key.
     */
    public static ProductListFragment newInstance(int num) {
		ProductListFragment f = new ProductListFragment();
        Bundle args = new Bundle();
        args.putInt("num", num);
        f.setArguments(args);
        return f;
    }
	
    // 控件
    private RelativeLayout sortTimeButton = null;
    /**
     * These sort views are looked up only for the offline and online lists. For search and
     * sold-out lists they stay null, which is why every use of them first checks listType.
     */
    private TextView sortTimeText = null;
    private ImageView sortTimeIcon = null;
    private RelativeLayout sortSaleButton = null;
    private TextView sortSaleText = null;
    private ImageView sortSaleIcon = null;
    private RelativeLayout sortStockButton = null;
    private TextView sortStockText = null;
    private ImageView sortStockIcon = null;
    private RelativeLayout displayAllLayout = null;
    private ProductAdapter adapter = null;
    private RefreshableView refreshView = null;
    private LoadMoreListView listView = null;
    private RelativeLayout buttonLayout = null;
    private CheckBox selectAllBox = null;
    
    // 事件
	@Override  
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {  
		// Builds an empty productList before creating the adapter, because the adapter keeps a
		// reference to this exact list.
		super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_product_list, null);
        productList = new ArrayList<Map<String,String>>();
        
        LinearLayout sortButtons = (LinearLayout)v.findViewById(R.id.laySortButton);
        // Search and sold-out lists hide the sort bar, so their requests carry whatever sortOrder
        // currently holds.
        if (listType == TYPE_SEARCH) {
        	queryType = 0;
        	sortButtons.setVisibility(View.GONE);
        } else if (listType == TYPE_SOLD_OUT) {
        	queryType = listType;
        	sortButtons.setVisibility(View.GONE);
        } else {
	        sortTimeButton = (RelativeLayout)v.findViewById(R.id.btnSortTime);
	        sortSaleButton = (RelativeLayout)v.findViewById(R.id.btnSortSale);
	        sortStockButton = (RelativeLayout)v.findViewById(R.id.btnSortStock);
	        sortTimeText = (TextView)v.findViewById(R.id.txtSortTime);
	        sortSaleText = (TextView)v.findViewById(R.id.txtSortSale);
	        sortStockText = (TextView)v.findViewById(R.id.txtSortStock);
	        sortTimeIcon = (ImageView)v.findViewById(R.id.ivSortTime);
	        sortSaleIcon = (ImageView)v.findViewById(R.id.ivSortSale);
	        sortStockIcon = (ImageView)v.findViewById(R.id.ivSortStock);
	        
	        // A separate listener instance per button. The listener works out which button was
	        // pressed by comparing the view against the stored fields.
	        sortTimeButton.setOnClickListener(new SortClickListener());
	        sortSaleButton.setOnClickListener(new SortClickListener());
	        sortStockButton.setOnClickListener(new SortClickListener());
	        if (listType == TYPE_ONLINE) {
	        	sortTimeText.setText(R.string.ProductList_SortTime2);
	        } else {
	        	sortTimeText.setText(R.string.ProductList_SortTime1);
	        }
	        // queryType is sent as iType, the list selector, and is not the sort order. The sort
	        // order is sortOrder, sent as iSort. Search uses 0.
	        queryType = listType;
	        updateSortHighlight(sortOrder);
        }
		refreshView = (RefreshableView)v.findViewById(R.id.refreshableView);
		refreshView.setRefreshListener(new RefreshableView.RefreshListener() {
			@Override
			public void onRefresh() {
				// A pull-to-refresh starts again from page one without the full loading view.
				// handleResponse clears the old rows once page one arrives.
				pageIndex = 1;
				loadProducts(false, queryType, false);
			}
		}, 4);
        
		listView = (LoadMoreListView)v.findViewById(R.id.loadMoreListView);
		listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Continues from the current pageIndex, which handleResponse has already moved
				// past the last page loaded.
				loadProducts(false, queryType, false);
			}
		}); // 设置加载更多监听
		// A search list cannot be pulled to refresh. It reloads only through search().
		if (listType == TYPE_SEARCH) {
			refreshView.setVisibility(View.GONE);
		}
        // 设置listView属性
		listView.setCacheColorHint(0);
		listView.setDivider(new ColorDrawable(getResources().getColor(R.color.clListDivider)));
		// Divider thickness is half a density-independent pixel truncated to an int. At density
		// 2.0 this gives 1 px, and at density 1.5 it gives 0.75, which truncates to 0.
		listView.setDividerHeight((int)(getResources().getDisplayMetrics().density * 0.5));
		// The adapter and this fragment share productList, so rows added or removed here show up
		// after notifyDataSetChanged.
		adapter = new ProductAdapter(getActivity(), productList);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if (parent.getAdapter().getItem(position) == null) { // 重新加载
					listView.retryLoad();
				} else {
					// Only the main shop's endpoint opens the editor. Type "1" edits; the clone
					// button sends "2".
					if (AppConfig.defaultApiUrl.equals(AppConfig.apiUrl)) {
						Intent intent = new Intent(getActivity(), ProductEditActivity.class);
						// The position indexes productList directly, so the list on screen and
						// productList must stay in the same order.
						intent.putExtra("id", productList.get(position).get("id"));
						intent.putExtra("type", "1");
						startActivityForResult(intent, REQUEST_EDIT);
					}
		        }
			}
		});
		
        // 设置等待框
        FrameLayout allLayout = (FrameLayout)v.findViewById(R.id.layAll);
        
        // 显示无数据的界面
        displayAllLayout = (RelativeLayout)v.findViewById(R.id.layDispAll);
        
		// 加载数据线程
		requestThread = new HandlerThread(this, true);
		requestThread.attachLoadingView(allLayout, displayAllLayout);
		requestThread.setResultCallback(new HandlerThread.ResponseCallback() {
			@Override
			public void onSuccess(JSONObject jo) throws Exception {
				handleResponse(jo); // 得到jo的数据之后的处理
			}

			@Override
			public void onError(int requestType, int returnCode,String returnMsg) {
				// A failure ends whichever load is in progress. A pull-to-refresh shows the server
				// message and closes the refresh header, while a load-more marks the list footer
				// as failed.
				if (refreshView.isRefreshing()) {
					Toast.makeText(getActivity(), returnMsg, Toast.LENGTH_LONG).show();
					refreshView.onRefreshComplete();	
				} else {
					listView.onLoadError();
				}
			}
		});
		
		buttonLayout = (RelativeLayout)v.findViewById(R.id.layButton);
		// Hidden until handleResponse finds at least one row on a non-search list.
		buttonLayout.setVisibility(View.GONE);
	    selectAllBox = (CheckBox)v.findViewById(R.id.chkSelAll);
	    selectAllBox.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	            boolean isCheckAll = ((CheckBox)v).isChecked();
	            // Writes "1" or "0" into every row's check flag to match the box. With an empty
	            // list the loop never runs and the box keeps its new state.
	            for (int i = 0; i < productList.size(); i++) {
	                if (isCheckAll) {
	                    productList.get(i).put("check", "1");
	                    ((CheckBox)v).setChecked(true);
	                } else {
	                    productList.get(i).put("check", "0");
	                    ((CheckBox)v).setChecked(false);
	                }
	            }
	            adapter.notifyDataSetChanged();
	        }
	    });
	    Button btnDel = (Button)v.findViewById(R.id.btnDel);
	    btnDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both batch buttons act only when at least one row's check flag is "1". Otherwise
				// they show a hint toast.
				if (getSelectedCount() > 0) {
					confirmBatchDelete();
				} else {
					CommonUtils.showActivityToast(getActivity(), getString(R.string.ProductList_NoSelHint));
				}
			}
		});
	    Button btnOffline = (Button)v.findViewById(R.id.btnOffline);
	    // One button serves both lists: on the online list it batch-sets products online, and on
	    // the offline list it batch-sets them offline. Sold-out lists hide it.
	    if (listType == TYPE_ONLINE) {
	    	btnOffline.setText(R.string.ProductList_BatchOnline);
	    } else if (listType == TYPE_SOLD_OUT) {
	    	btnOffline.setVisibility(View.GONE);
	    } else {
	    	btnOffline.setText(R.string.ProductList_BatchOffline);
	    }
	    btnOffline.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getSelectedCount() > 0) {
					batchToggleStatus();
				} else {
					CommonUtils.showActivityToast(getActivity(), getString(R.string.ProductList_NoSelHint));
				}
			}
		});
        return v;  
	}
	
	/**
	 * Only RESULT_OK from the editor reloads, with the loading view shown and pageIndex reset to
	 * 1.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && (requestCode == REQUEST_EDIT || requestCode == REQUEST_CLONE)) {
			pageIndex = 1;
			loadProducts(true, queryType, false);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Search lists load nothing here and wait for search(). The online list also sets
	 * guidePending, which lets refreshForTab(1) reload it later.
	 */
	@Override
	public void loadData() {
		if (listType != TYPE_SEARCH) {
			loadProducts(true, queryType, false);
			if (listType == TYPE_ONLINE) {
				guidePending = true;
			}
		}
	}

	// 加载商品列表
	private void loadProducts(boolean showLoadingView, int iType, boolean silentRefresh) {
		// Stored in the field so that handleResponse, which runs after the reply, knows whether to
		// show the count toast.
		this.silentRefresh = silentRefresh;
		// The sort buttons stay disabled until handleResponse receives a non-empty list. This
		// blocks a second sort while a load is still in progress.
		if (listType != TYPE_SEARCH && listType != TYPE_SOLD_OUT) {
			sortTimeButton.setEnabled(false);
			sortSaleButton.setEnabled(false);
			sortStockButton.setEnabled(false);
		}
		JSONObject jo = new JSONObject();
		try {
			jo.put("userId", AppConfig.userId);
			jo.put("userPwd", AppConfig.userPwd);
			jo.put("pageIndex", String.valueOf(pageIndex));
			jo.put("pageSize", String.valueOf(PAGE_SIZE)); // 每页加载多少条数据
			jo.put("iType", String.valueOf(iType));
			jo.put("categoryId", "0");
			// The keyword is URL-encoded as UTF-8. handleResponse likewise URL-decodes the title
			// of each returned product.
			jo.put("keyInput", URLEncoder.encode(keyword, "UTF-8"));
			jo.put("iSort", String.valueOf(sortOrder));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// 调用接口
		requestThread.reloadData(showLoadingView, "getSellerProduct", jo.toString());
	}
	
	// 得到jo的数据之后的处理
	private void handleResponse(JSONObject jo) throws Exception {
		// When returnData is empty, only the refresh or load-more state is closed. The rows,
		// pageIndex and load-more flag are left unchanged.
		if (jo.getString("returnData").length() > 0) {
			// 列表数据处理
			if (pageIndex == 1) {
				// Page one replaces the list, and later pages append to it. For this reason every
				// fresh load resets pageIndex to 1 before it calls loadProducts.
				productList.clear();
			}
			JSONObject joReturnData = jo.getJSONObject("returnData");
			// dataCount is the server's total match count, not the size of this page. The toast
			// and the load-more check compare it with the rows held so far.
			int dataCount = Integer.valueOf(joReturnData.getString("dataCount"));

			if (dataCount > 0) {
				if (joReturnData.getString("productList").length() > 0) {
					JSONArray jaContent = joReturnData.getJSONArray("productList");
					for (int i = 0; i < jaContent.length(); i++) {
						JSONObject joPro = (JSONObject) jaContent.opt(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put("id", joPro.getString("id"));
						map.put("title", URLDecoder.decode(joPro.getString("title"), "UTF-8"));
						map.put("image", joPro.getString("image"));
						map.put("url", joPro.getString("url"));
						map.put("priceBegin", joPro.getString("priceBegin"));
						map.put("priceEnd", joPro.getString("priceEnd"));
						map.put("status", joPro.getString("status"));
						map.put("time", joPro.getString("time"));
						map.put("numsSale", joPro.getString("numsSale"));
						map.put("numsStock", joPro.getString("numsStock"));
						// Every new row starts unselected. Rows are cleared only on page one, so
						// existing selections survive a load-more.
						map.put("check", "0");
						map.put("mix", joPro.getString("mix"));
						productList.add(map);
					}
				}
				// The guide check runs after each non-empty page, not just the first, for as long
				// as the preference flag is false.
				if (AppConfig.defaultApiUrl.equals(AppConfig.apiUrl)) {
					SharedPreferences sp = getActivity().getSharedPreferences("sellerData", Context.MODE_PRIVATE);
					boolean productListGuide = sp.getBoolean("productListGuide", false);
					if (!productListGuide) {
						guideListener.showGuide();
					}
				}
			}
			
			// With no rows, the list and batch bar are hidden and a message takes their place.
			// Search lists get a message of their own.
			if (productList.size() <= 0) {
				refreshView.setVisibility(View.GONE);
				buttonLayout.setVisibility(View.GONE);
				if (listType == TYPE_SEARCH) {
					showNullData(displayAllLayout, getString(R.string.ProductList_NoSearchData), -1);
				} else {
					showNullData(displayAllLayout, getString(R.string.ProductList_NoData), -1);
				}
			} else {
				hideNullData(displayAllLayout);
				if (listType != TYPE_SEARCH && listType != TYPE_SOLD_OUT) {
					sortTimeButton.setEnabled(true);
					sortSaleButton.setEnabled(true);
					sortStockButton.setEnabled(true);
				}
				refreshView.setVisibility(View.VISIBLE);
				if (listType != TYPE_SEARCH) {
					buttonLayout.setVisibility(View.VISIBLE);
				}
			}

			// 提示已加载条数
			if (!silentRefresh && dataCount > 0) {
				// For example, after the second page of 40 matches the toast reads "30/40".
				String strLoadCount = String.valueOf(productList.size()) + "/" + String.valueOf(dataCount);
				Toast.makeText(getActivity(), strLoadCount, Toast.LENGTH_SHORT).show();
			}
			
			// Advanced after every handled reply, including an empty one, so the next load-more
			// asks for the following page.
			pageIndex++;
			adapter.notifyDataSetChanged();
			// Loading more stays possible while fewer rows are held than the total. With 40
			// matches, 15 or 30 rows allow it, and 40 rows stop it.
			if (productList.size() < dataCount) {
				listView.setCanLoadMore(true);
			} else {
				listView.setCanLoadMore(false);
			}
			// Recomputes the select-all box, because newly appended rows are unchecked.
			updateSelectAllState();
		}
		// Closes the pull-to-refresh header if one is open. Otherwise it tells the list that its
		// load-more has ended.
		if (refreshView.isRefreshing()) {
			refreshView.onRefreshComplete();
		} else {
			listView.onLoadFinished();
		}
	}
	
	// 调整排序展示
    private int sortOrder = 2;
	/**
	 * sortOrder (declared just above, default 2) holds the sort code sent as iSort: 1 and 2 sort
	 * by time, 3 and 4 by sales, 5 and 6 by stock. This method greys all three labels, then
	 * colours one label and shows its arrow. 3 and 5 show the up arrow and 4 and 6 the down arrow.
	 * Any other code, including 0 from search(), falls to the time branch, where only 1 shows the
	 * up arrow.
	 */
	protected void updateSortHighlight(int order) {
		sortTimeText.setTextColor(getResources().getColorStateList(R.color.clNormalTextGray2));
		sortSaleText.setTextColor(getResources().getColorStateList(R.color.clNormalTextGray2));
		sortStockText.setTextColor(getResources().getColorStateList(R.color.clNormalTextGray2));
		if (order == 5 || order == 6) {
			sortStockText.setTextColor(getResources().getColorStateList(R.color.clTitleBackground));
			sortTimeIcon.setVisibility(View.GONE);
			sortSaleIcon.setVisibility(View.GONE);
			sortStockIcon.setVisibility(View.VISIBLE);
			if (order == 5) {
				sortStockIcon.setBackgroundResource(R.drawable.icon_sort_up);
			} else {
				sortStockIcon.setBackgroundResource(R.drawable.icon_sort_down);
			}
		} else if (order == 3 || order == 4) {
			sortSaleText.setTextColor(getResources().getColorStateList(R.color.clTitleBackground));
			sortTimeIcon.setVisibility(View.GONE);
			sortStockIcon.setVisibility(View.GONE);
			sortSaleIcon.setVisibility(View.VISIBLE);
			if (order == 3) {
				sortSaleIcon.setBackgroundResource(R.drawable.icon_sort_up);
			} else {
				sortSaleIcon.setBackgroundResource(R.drawable.icon_sort_down);
			}
		} else {
			sortTimeText.setTextColor(getResources().getColorStateList(R.color.clTitleBackground));
			sortSaleIcon.setVisibility(View.GONE);
			sortStockIcon.setVisibility(View.GONE);
			sortTimeIcon.setVisibility(View.VISIBLE);
			if (order == 1) {
				sortTimeIcon.setBackgroundResource(R.drawable.icon_sort_up);
			} else {
				sortTimeIcon.setBackgroundResource(R.drawable.icon_sort_down);
			}
		}
	}
    
    // 顶部排序点击监听
    private class SortClickListener implements View.OnClickListener {
		/**
		 * Each button flips between its own two codes. A press that comes from another column
		 * starts at that button's default: time 2, sales 4, stock 5. For example, with sortOrder
		 * 2, sales gives 4, a second sales press gives 3, and time then gives 2. Since a press
		 * always changes the value, every click reloads from page one.
		 */
		@Override
		public void onClick(View v) {
			int oldSort = sortOrder;
			if (v == sortTimeButton) {
				if (sortOrder == 2) {
					sortOrder = 1;
				} else {
					sortOrder = 2;
				}
			}
			if (v == sortSaleButton) {
				if (sortOrder == 4) {
					sortOrder = 3;
				} else {
					sortOrder = 4;
				}
			}
			if (v == sortStockButton) {
				if (sortOrder == 5) {
					sortOrder = 6;
				} else {
					sortOrder = 5;
				}
			}
			// Scrolls back to the top before reloading, because the new order replaces the rows
			// from page one.
			if (oldSort != sortOrder) {
				updateSortHighlight(sortOrder);
				pageIndex = 1;
				listView.requestFocusFromTouch();
				listView.setSelection(0);
				loadProducts(true, queryType, false);
			}
		}
    }
    
    // 列表的适配器
    private class ProductAdapter extends BaseAdapter {
		/**
		 * The same list object as productList, so rows the fragment adds or removes appear here
		 * after notifyDataSetChanged.
		 */
		List<Map<String, String>> items;
		Context context;

		ProductAdapter(Context context, List<Map<String, String>> items) {
			this.items = items;
			this.context = context;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycles convertView when it is given one. Each bind resets every visibility and
			// listener, so a reused row keeps nothing from the product it last showed. With no
			// items it returns null.
			if (items.size() <= 0) {
				convertView = null;
			} else {
				View v = convertView;
				if (v == null) {
					v = LayoutInflater.from(context).inflate(R.layout.list_product, null);
				}
				
				ImageView checkBox = (ImageView) v.findViewById(R.id.ivCheckbox);
				if (items.get(position).get("check").equals("1")) {
					checkBox.setSelected(true);
				} else {
					checkBox.setSelected(false);
				}
				// The row index is stored as the tag, so the click handler marks the row bound at
				// that moment.
				checkBox.setTag(position);
				checkBox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Flips the row's check flag between "1" and "0", then refreshes the
						// select-all box so it is ticked only when every row is checked.
						int tag = Integer.valueOf(v.getTag().toString());
						if (v.isSelected()) {
							v.setSelected(false);
							items.get(tag).put("check", "0");
						} else {
							v.setSelected(true);
							items.get(tag).put("check", "1");
						}
						updateSelectAllState();
					}
				});
				if (listType == TYPE_SEARCH) {
					checkBox.setVisibility(View.GONE);
				} else {
					checkBox.setVisibility(View.VISIBLE);
				}
				
				// 加载图片
				ImageView imgPhoto = (ImageView) v.findViewById(R.id.imgPhoto);
				ImageLoader2.loadImage("/2298seller/cache/", imgPhoto, items.get(position).get("image"), 
				        (int)getResources().getDimension(R.dimen.product_list_image_width),
				        (int)getResources().getDimension(R.dimen.product_list_image_height), R.drawable.product_default, null);
				
				RelativeLayout layOffline = (RelativeLayout)v.findViewById(R.id.layOffline);
				// A status of "1" shows the offline overlay on the product image. The same value
				// drives the action buttons below and the request chosen by toggleProductStatus.
				if (items.get(position).get("status").equals("1")) {
					layOffline.setVisibility(View.VISIBLE);
				} else {
					layOffline.setVisibility(View.GONE);
				}

				((TextView) v.findViewById(R.id.txtTitle)).setText(items.get(position).get("title"));
				
				TextView txtPrice = ((TextView) v.findViewById(R.id.txtPrice));
				double priceBegin = CommonUtils.parseDoubleSafe(items.get(position).get("priceBegin"));
				double priceEnd = CommonUtils.parseDoubleSafe(items.get(position).get("priceEnd"));
				// One price when both ends are equal, otherwise a range. For example, 12.5 and 30
				// show as "12.50-30.00", and 8 and 8 show as "8.00".
				if (priceBegin == priceEnd) {
					txtPrice.setText(String.format("%.2f", priceBegin));
				} else {
					txtPrice.setText(String.format("%.2f-%.2f", priceBegin, priceEnd));
				}
				
				ImageView ivMix = (ImageView)v.findViewById(R.id.ivMix);
				if (items.get(position).get("mix").equals("1")) {
					ivMix.setVisibility(View.VISIBLE);
				} else {
					ivMix.setVisibility(View.GONE);
				}
				
				((TextView) v.findViewById(R.id.txtSaleNums)).setText(items.get(position).get("numsSale"));
				((TextView) v.findViewById(R.id.txtStockNums)).setText(items.get(position).get("numsStock"));
				((TextView) v.findViewById(R.id.txtTime)).setText(items.get(position).get("time"));
				
				ImageView btnClone = (ImageView)v.findViewById(R.id.btnClone);
				// Opens the editor with type "2" under REQUEST_CLONE. A successful result reloads
				// the list.
				btnClone.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), ProductEditActivity.class);
						intent.putExtra("id", productList.get(position).get("id"));
						intent.putExtra("type", "2");
						startActivityForResult(intent, REQUEST_CLONE);
					}
				});
				ImageView btnPreview = (ImageView)v.findViewById(R.id.btnPreview);
				View viewPreview = v.findViewById(R.id.viewPreview);
				btnPreview.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), WebActivity.class);
						intent.putExtra("title", productList.get(position).get("title"));
						// The main endpoint builds the preview address from productUrl, the id and
						// ".html". Any other endpoint appends the id to goodsInfoUrl.
						if (AppConfig.defaultApiUrl.equals(AppConfig.apiUrl)) {
							intent.putExtra("url", AppConfig.productUrl + productList.get(position).get("id") + ".html");
						} else {
							intent.putExtra("url", AppConfig.goodsInfoUrl + productList.get(position).get("id"));
						}
						startActivity(intent);
					}
				});
				ImageView btnTime = (ImageView)v.findViewById(R.id.btnTime);
				View viewTime = v.findViewById(R.id.viewTime);
				btnTime.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						toggleProductStatus(position);
					}
				});
				ImageView btnDel = (ImageView)v.findViewById(R.id.btnDel);
				btnDel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						confirmDelete(position);
					}
				});
				ImageView btnCopy = (ImageView)v.findViewById(R.id.btnCopy);
				View viewCopy = v.findViewById(R.id.viewCopy);
				btnCopy.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showCopyDialog(items.get(position).get("title"), items.get(position).get("url"));
					}
				});
				ImageView btnShare = (ImageView)v.findViewById(R.id.btnShare);
				View viewShare = v.findViewById(R.id.viewShare);
				btnShare.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showShareDialog(items.get(position).get("title"), items.get(position).get("image"), items.get(position).get("url"));
					}
				});
				// Sold-out rows hide copy, status and share. Status "1" rows show the go-online
				// icon and hide copy, share and preview. Other rows show the go-offline icon with
				// share and preview.
				if (listType == TYPE_SOLD_OUT) {
					btnCopy.setVisibility(View.GONE);
					viewCopy.setVisibility(View.GONE);
					btnTime.setVisibility(View.GONE);
					viewTime.setVisibility(View.GONE);
					btnShare.setVisibility(View.GONE);
					viewShare.setVisibility(View.GONE);
				} else {
					if (items.get(position).get("status").equals("1")) { // 下架的产品
						btnTime.setImageResource(R.drawable.icon_product_online);
						btnCopy.setVisibility(View.GONE);
						viewCopy.setVisibility(View.GONE);
						btnShare.setVisibility(View.GONE);
						viewShare.setVisibility(View.GONE);
						btnPreview.setVisibility(View.GONE);
						viewPreview.setVisibility(View.GONE);
					} else {
						btnTime.setImageResource(R.drawable.icon_product_offline);
						btnCopy.setVisibility(View.GONE);
						viewCopy.setVisibility(View.GONE);
						btnShare.setVisibility(View.VISIBLE);
						viewShare.setVisibility(View.VISIBLE);
						btnPreview.setVisibility(View.VISIBLE);
						viewPreview.setVisibility(View.VISIBLE);
					}
				}
				// Clone is hidden when the default endpoint equals ppApiUrl.
				if (AppConfig.defaultApiUrl.equals(AppConfig.ppApiUrl)) {
					btnClone.setVisibility(View.GONE);
					btnClone.setVisibility(View.GONE);
				}
				return v;
			}
			return null;
		}
	}
    
    /**
     * Stops at the first row whose flag is "0". An empty list therefore leaves the box checked.
     */
    protected void updateSelectAllState() {
    	boolean isAllSelected = true;
        for (int i = 0; i < productList.size() && isAllSelected; i++) {
            if (!productList.get(i).get("check").equals("0")) {
            	continue;
            }
            isAllSelected = false;
        }
        selectAllBox.setChecked(isAllSelected);
    }
	
    // 用于判断是否有选中,0：无选中，n>0：选中个数
    private int getSelectedCount() {
		// Counts only rows whose check flag is exactly "1".
		int selectedCount = 0;
		for (int i = 0; i < productList.size(); i++) {
			if (productList.get(i).get("check").equals("1")) {
				selectedCount++;
			}
		}
		return selectedCount;
    }
    
    // 修改商品上架下架状态
    private void toggleProductStatus(final int position) {
		// online is true when the row's status is "1". That case sends setSellerProductOnline
		// straight away, while any other status asks for confirmation before
		// setSellerProductOffline.
		final boolean online = productList.get(position).get("status").equals("1");
		String productId = productList.get(position).get("id");
		final HandlerThread statusRequest = new HandlerThread(this);
	    statusRequest.setResultCallback(new HandlerThread.ResponseCallback() {
			@Override
			public void onSuccess(JSONObject jo) throws Exception {
				// Outside search, the changed product is removed from this list and the sibling
				// list is refreshed: tab 0 refreshes the fragment with listType 1, and tab 1
				// refreshes listType 2.
				if (listType != TYPE_SEARCH) {
					productList.remove(position);
					adapter.notifyDataSetChanged();
					FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
					int type = 1;
					if (online) {
						Toast.makeText(getActivity(), getResources().getString(R.string.ProductList_OnlineOkHint), Toast.LENGTH_SHORT).show();
						type = 0;
					} else {
						Toast.makeText(getActivity(), getResources().getString(R.string.ProductList_OfflineOkHint), Toast.LENGTH_SHORT).show();
					}
					// Every fragment in the activity's manager is cast to this class, so the
					// manager must hold only these lists. The loop stops at the first list whose
					// kind matches.
					for (int i = 0; i < fragmentManager.getFragments().size(); i++) {
						ProductListFragment fragment = (ProductListFragment)fragmentManager.getFragments().get(i);
						if (fragment.listType == type + 1) {
							fragment.refreshForTab(type);
							break;
						}
					}
				} else {
					// The search list keeps the row and flips its status between "0" and "1", so
					// the row redraws with the other icon and buttons.
					if (online) {
						productList.get(position).put("status", "0");
					} else {
						productList.get(position).put("status", "1");
					}
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onError(int requestType, int returnCode, String returnMsg) {
			}
    	});
	    
		final JSONObject jo = new JSONObject();
		try {
			jo.put("userId", AppConfig.userId);
			jo.put("userPwd", AppConfig.userPwd);
			jo.put("productId", productId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (online) { // 下架的产品点时间图标
			statusRequest.requestData(true, "setSellerProductOnline", jo.toString());
		} else { // 上架的产品点时间图标
			new MyAlertDialog.Builder(getActivity()).setTitle(getString(R.string.Alert_Question)).setDetail(getString(R.string.ProductList_OfflineHint))
			.setPositiveButton(R.string.Alert_Ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					statusRequest.requestData(true, "setSellerProductOffline", jo.toString());
				}
			}).setNegativeButtonRes(R.string.Alert_Cancel, null).show();
	    }
    }
    
    // 删除单个商品
	private void confirmDelete(final int position) {
		// Deletes after confirmation, then removes the row at the captured position once the
		// server replies with success.
		new MyAlertDialog.Builder(getActivity()).setTitle(R.string.ProductList_DelHint).setDetail(R.string.ProductList_DelHint2)
		.setPositiveButton(R.string.Alert_Ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The id is read when OK is pressed, using the position captured when the row was
				// bound.
				String productId = productList.get(position).get("id");
				HandlerThread deleteRequest = new HandlerThread(ProductListFragment.this);
				deleteRequest.setResultCallback(new HandlerThread.ResponseCallback() {
					@Override
					public void onSuccess(JSONObject jo) throws Exception {
						Toast.makeText(getActivity(), getResources().getString(R.string.ProductList_DelOkHint), Toast.LENGTH_SHORT).show();
						// Removes the row locally without reloading, so pageIndex and dataCount
						// keep their old values until the next fresh load.
						productList.remove(position);
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onError(int requestType, int returnCode, String returnMsg) {
					}
				});
				JSONObject jo = new JSONObject();
				try {
					jo.put("userId", AppConfig.userId);
					jo.put("userPwd", AppConfig.userPwd);
					jo.put("productId", productId);
				} catch (Exception e) {
					e.printStackTrace();
				}
				deleteRequest.requestData(true, "delSellerProduct", jo.toString());
			}
		}).setNegativeButtonText(getString(R.string.Alert_Cancel), null).show();
	}
	/**
	 * Passes the product title and link to CopyLinkDialog along with three button labels.
	 */
	private void showCopyDialog(String productTitle, String productUrl) {
	    CopyLinkDialog dialog = new CopyLinkDialog(getActivity(), productTitle, productUrl);
	    dialog.setButtonTexts(getString(R.string.ProductList_CopyType1), getString(R.string.ProductList_CopyType2), getString(R.string.ProductList_CopyType3));
	    dialog.show();
	}
	/**
	 * Opens ShareDialog with the product title, a fixed hint text, the image address and the
	 * product link.
	 */
	private void showShareDialog(String title, String imageUrl, String targetUrl) {
	    ShareDialog dialog = new ShareDialog(getActivity(), title, getString(R.string.Share_ProductHint1), imageUrl, targetUrl);
	    dialog.show();
	}
	
	/**
	 * Because && binds tighter than ||, this reloads when tab is 0, or when tab is 1 and
	 * guidePending is set. The load asks silently for iType tab + 1 starting at page one. For
	 * example, refreshForTab(0) loads iType 1.
	 */
	public void refreshForTab(int tab) {
		if (guidePending && tab == TYPE_OFFLINE || tab == 0) {
			pageIndex = 1;
			loadProducts(false, tab + 1, true);
		}
	}
	
	// 搜索商品
	public void search(String keyword) {
		// A new search resets the page to one and sets sortOrder to 0, which updateSortHighlight
		// would treat as a time sort.
		this.keyword = keyword;
		pageIndex = 1;
		sortOrder = 0;
		loadProducts(true, queryType, false);
	}
	
    // 批量删除
    protected void confirmBatchDelete() {
		// Sends the ids of all checked rows in one delete request. On success, the list reloads
		// from page one instead of removing rows locally.
		new MyAlertDialog.Builder(getActivity()).setTitle(getString(R.string.Alert_Question)).setDetail(getString(R.string.ProductList_BatchDelHint))
		.setPositiveButton(getString(R.string.Alert_Ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
		    	HandlerThread deleteRequest = new HandlerThread(getActivity());
		    	deleteRequest.setResultCallback(new HandlerThread.ResponseCallback() {
					@Override
					public void onSuccess(JSONObject jo) throws Exception {
						// The rows are cleared at once and pageIndex is reset, so the reload fills
						// the list from scratch and any stale positions are gone.
						productList.clear();
						selectAllBox.setChecked(false);
						pageIndex = 1;
						loadProducts(true, queryType, false);
					}

					@Override
					public void onError(int requestType, int returnCode, String returnMsg) {
					}
		    	});
		        JSONObject jo = new JSONObject();
		    	try {
		    		jo.put("userId", AppConfig.userId);
		    		jo.put("userPwd", AppConfig.userPwd);
		    		JSONArray ja = new JSONArray();
		            // Builds a productList array of {"id": ...} objects, one for each row whose
		            // check flag is "1".
		            for (int j = 0; j < productList.size(); j++) {
		                if (productList.get(j).get("check").equals("1")) {
		                    JSONObject joInfo = new JSONObject();
		                    joInfo.put("id", productList.get(j).get("id"));
		                    ja.put(joInfo);
		                }
		            }
		            jo.put("productList", ja);
		    	} catch (Exception e) {
		    		e.printStackTrace();
		    	}
		    	deleteRequest.requestData(true, "delSellerProductBatch", jo.toString());
			}
		}).setNegativeButtonText(getString(R.string.Alert_Cancel), null).show();
    }
    
    // 批量上下架
    protected void batchToggleStatus() {
		// On the online list the batch goes online without asking. On the offline list a dialog
		// asks first. Sold-out lists send nothing, although their button is hidden anyway.
		final HandlerThread statusRequest = new HandlerThread(getActivity());
		statusRequest.setResultCallback(new HandlerThread.ResponseCallback() {
			@Override
			public void onSuccess(JSONObject jo) throws Exception {
				productList.clear();
				selectAllBox.setChecked(false);
				pageIndex = 1;
				loadProducts(true, queryType, false);
				// After reloading itself, the list refreshes its sibling: the online list passes
				// tab 0 to the listType 1 fragment, and any other list passes tab 1 to the
				// listType 2 fragment, which reloads only if its guidePending is set.
				FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
				int type = 1;
				if (listType == TYPE_ONLINE) {
					type = 0;
				}
				for (int i = 0; i < fragmentManager.getFragments().size(); i++) {
					ProductListFragment fragment = (ProductListFragment)fragmentManager.getFragments().get(i);
					if (fragment.listType == type + 1) {
						fragment.refreshForTab(type);
						break;
					}
				}
			}

			@Override
			public void onError(int requestType, int returnCode, String returnMsg) {
			}
		});
		final JSONObject jo = new JSONObject();
		try {
			jo.put("userId", AppConfig.userId);
			jo.put("userPwd", AppConfig.userPwd);
			JSONArray ja = new JSONArray();
			for (int j = 0; j < productList.size(); j++) {
				if (productList.get(j).get("check").equals("1")) {
					JSONObject joInfo = new JSONObject();
					joInfo.put("id", productList.get(j).get("id"));
					ja.put(joInfo);
				}
			}
			jo.put("productList", ja);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The request body is built before this choice, so the ids are those checked when the
		// button was pressed, even if the dialog is confirmed later.
		if (listType == TYPE_ONLINE) {
			statusRequest.requestData(true, "setSellerProductOnlineBatch", jo.toString());
		} else if (listType == TYPE_OFFLINE) {
			new MyAlertDialog.Builder(getActivity()).setTitle(getString(R.string.Alert_Question)).setDetail(getString(R.string.ProductList_BatchOfflineHint))
			.setPositiveButton(R.string.Alert_Ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					statusRequest.requestData(true, "setSellerProductOfflineBatch", jo.toString());
				}
			}).setNegativeButtonRes(R.string.Alert_Cancel, null).show();
		}
    }
    
}
