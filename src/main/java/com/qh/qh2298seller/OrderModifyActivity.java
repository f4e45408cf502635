/*
 * Lets a seller change the amount of each item in an order and the order's transit fee, then send
 * them to the server. Product JSON from the intent is parsed into maps and sorted by id. Items
 * that share an id go under one group header in an expandable list, and each child row edits that
 * item's moneyAll. Edits flow both ways: typing a new total spreads the difference over
 * uncancelled items in proportion to their original price, while editing one item rewrites the
 * total box. The noAdjust flag, set before each such write by code, makes the total-box listener
 * skip its next call. refreshTotals rebuilds the summary views from the shared childItems after
 * every change, and submitModify checks the amounts and sends every item's amount plus the fee.
 */
package com.qh.qh2298seller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qh.image.ImageLoader2;
import com.qh.common.AppConfig;
import com.qh.common.WebActivity;
import com.qh.utils.CommonUtils;
import com.qh.utils.HandlerThread;
import com.qh.utils.ViewHolder;
import com.qh.widget.DecimalTextWatcher;
import com.qh.widget.MyActivity;
import com.qh.widget.MyAlertDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderModifyActivity extends MyActivity implements View.OnClickListener {
	/**
	 * Order id read from the intent and sent as orderId on submit.
	 */
	private String orderId = "";
	/**
	 * Current fee. It starts as the intent's mnyTransit and is replaced each time the fee box
	 * settles.
	 */
	private double transitFee = 0;
	/**
	 * Sum of price times nums over uncancelled items, computed once after loading. It is the base
	 * for the proportional split and for the raise or reduce figure.
	 */
	private double productOldTotal = 0;
	
	/**
	 * Seller discount as text, subtracted from the shown total. refreshTotals sets it to "0" when
	 * the item sum falls below minFavourMoney.
	 */
	private String favourSeller;
	/**
	 * Unchanged copy of the intent's favourSeller, restored by refreshTotals once the item sum
	 * reaches the threshold again.
	 */
	private String originalFavourSeller;
	/**
	 * Discount threshold, applied only when it parses to a number above zero.
	 */
	private String minFavourMoney;

	private ExpandableListView productListView;
	private ProductGroupAdapter adapter;

	private EditText transitFeeInput;// 运费的文本框
	private EditText sumPriceInput;  // 所有商品总价的文本框
	private TextView oldPriceView;
	private TextView transitFeeView;
	private TextView reduceView;
	private TextView totalView;
	private TextView favourSellerView;
	
	/**
	 * One map per distinct id: the first item with that id after sorting, used as the group
	 * header.
	 */
	private List<Map<String, String>> groups;
	/**
	 * Runs parallel to groups: entry i holds every item with the i-th group's id, the header's own
	 * map included. The maps are shared with products, so moneyAll written here is what every sum
	 * reads.
	 */
	private List<List<Map<String, String>>> childItems;

	private List<Map<String, String>> products = null;
	/**
	 * Set by confirmLeave when the fee text or the item sum differs from the values at load.
	 */
	private Boolean priceChanged = false;
	/**
	 * Sum of moneyAll as loaded, compared in confirmLeave to detect edits.
	 */
	private double originalTotal = 0;
	/**
	 * Cleared by the total-box listener the first time that listener runs after noAdjust is set.
	 */
	private Boolean noAdjust = false; // 代码设置总价文本时，跳过一次总价文本框的分摊处理
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_modify);
		setTitleWithBack(R.string.Title_OrderModify);

		products = new ArrayList<Map<String, String>>();

		//初始化ExlistView的组、子项目
		groups = new ArrayList<Map<String, String>>();
		childItems = new ArrayList<List<Map<String, String>>>();

		//获取从上级页面传过来的值
		Intent fromIntent = getIntent();
		orderId = fromIntent.getStringExtra("id");
		transitFee = fromIntent.getDoubleExtra("mnyTransit", 0);
		String productList = fromIntent.getStringExtra("productList");
		favourSeller = fromIntent.getStringExtra("favourSeller");
		originalFavourSeller = fromIntent.getStringExtra("favourSeller");
		minFavourMoney = fromIntent.getStringExtra("favourMinMny");

		transitFeeInput = (EditText) findViewById(R.id.edtTransitFee);
		sumPriceInput = (EditText) findViewById(R.id.edtSumPrice);
		oldPriceView = (TextView) findViewById(R.id.tvProductOldPrice);
		transitFeeView = (TextView) findViewById(R.id.tvProductFee);
		reduceView = (TextView) findViewById(R.id.tvProductReduce);
		totalView = (TextView) findViewById(R.id.tvTotalMoney);
		favourSellerView = (TextView) findViewById(R.id.tvFavourSeller);
		
		findViewById(R.id.btnQueryModify).setOnClickListener(this);

		// 获取并设置商品清单小页面的列表
		productListView = (ExpandableListView) findViewById(R.id.lvProduct);
		// Returning true consumes group clicks, so the groups that loadProducts expands stay open.
		productListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					// 组不可折叠
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						return true;
					}
				});

		productListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition, long id) {
						return false;
					}
				});

		// The watchers are attached before loadProducts fills the boxes, which is why loadProducts
		// sets noAdjust before writing the total.
		bindInputWatchers();

		loadProducts(productList);
	}

	/**
	 * 绑定运费和商品总价文本框的事件响应
	 */
	@SuppressWarnings("deprecation")
	private void bindInputWatchers() {
		//运费的文本框的监听
        new DecimalTextWatcher().attachWatcher(transitFeeInput, new DecimalTextWatcher.OnTextSettledListener() {
                    @Override
                    public void onTextSettled(Editable text) {
                        // The fee only changes the shown total, so it is stored and the summary
                        // refreshed without touching any item.
                        transitFee = CommonUtils.parseDoubleSafe(text.toString());
                        refreshTotals();
                    }
                });

        //商品总价的文本框的监听
        new DecimalTextWatcher().attachWatcher(sumPriceInput, new DecimalTextWatcher.OnTextSettledListener() {
                    @Override
                    public void onTextSettled(Editable text) {
                        // A pending noAdjust means code filled the box from the current item sum.
                        // Redistributing now would recompute every item from its original price
                        // and drop per-item edits, so one call is skipped.
                        if (noAdjust) {
                            noAdjust = false;
                            return;
                        }
                        // Discount is the original total minus the typed total. With an original
                        // of 100.00, typing 90.00 spreads 10.00, and typing 110.00 spreads -10.00,
                        // which raises the items.
                        distributeDiscount(productOldTotal - CommonUtils.parseDoubleSafe(text.toString()));
                        refreshTotals();
                    }
                });
	}

	/**
	 * 把获取到的商品JSON字符串解析、排序并存放到子项目的List中
	 * groups、childItems
	 * @param productList  商品的JSON字符串
	 */
	private void loadProducts(String productList) {
		// An empty string skips all setup, leaving the list without an adapter and the summary
		// views unset.
		if (productList.length() > 0) {
			// A failure part-way stops parsing but keeps the items already added, and the rest of
			// the setup still runs on them.
			try {
				JSONObject item;
				JSONArray goodsJSONArray = new JSONArray(productList);
				for (int i = 0; i < goodsJSONArray.length(); i++) {

					item = (JSONObject) goodsJSONArray.opt(i);
					Map<String, String> product = new HashMap<String, String>();
					product.put("id", item.getString("id"));
					product.put("itemId", item.getString("itemId"));
					// Titles arrive URL-encoded and are decoded as UTF-8 here. attribVal is kept
					// encoded and decoded when its row is drawn.
					product.put("title", URLDecoder.decode(item.getString("title"), "UTF-8"));
					product.put("image", item.getString("image"));
					product.put("price", item.getString("price"));
					product.put("attribVal", item.getString("attribVal"));
					product.put("nums", item.getString("nums"));
					product.put("moneyAll", item.getString("moneyAll"));
					// cancel is kept as text, and everywhere else in the class "0" marks an item
					// that is still active.
					product.put("cancel", item.getString("cancel"));
					product.put("goodsNo", item.getString("goodsNo"));

					this.products.add(product);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Sorting puts items with equal ids next to each other, which the grouping loop below
			// needs.
			Collections.sort(this.products, new ProductIdComparator());
			
			String currentId;
			String lastId = "";
			// An item opens a new group whenever its id differs from the previous item's. Sorted
			// ids A, A, B give groups [A1, B] and childItems [[A1, A2], [B]].
			for (int i = 0; i < this.products.size(); i++) {
				currentId = products.get(i).get("id");
				Map<String, String> product = products.get(i);
				if (lastId.equals(currentId)) {
					if (childItems.size() > 0)
						childItems.get(childItems.size() - 1).add(product);
				} else {
					groups.add(product);
					List<Map<String, String>> list = new ArrayList<Map<String, String>>();
					list.add(product);
					childItems.add(list);
				}
				lastId = currentId;
			}

			// Computed after grouping because sumOriginalPrice walks childItems.
			this.productOldTotal = sumOriginalPrice();

			adapter = new ProductGroupAdapter(this);
			productListView.setAdapter(adapter);
			// Every group is expanded, and the group-click listener keeps it that way.
			int groupCount = this.groups.size();
			for (int i = 0; i < groupCount; i++) {
				productListView.expandGroup(i);
			}
			productListView.setGroupIndicator(null);

			// Set before the total box is filled, so its listener does not redistribute over the
			// loaded amounts.
			noAdjust = true;
			// Taken from the loaded moneyAll values, which can differ from productOldTotal when
			// the server amounts already include changes.
			originalTotal = sumCurrentMoney();
			sumPriceInput.setText(String.format("%.2f", originalTotal));
			transitFeeInput.setText(String.format("%.2f", transitFee));

			refreshTotals();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnQueryModify:
			submitModify();
			break;
		default:
			break;
		}
	}

	/**
	 *提交价格修改
	 */
	private void submitModify() {
		//商品的总金额必须大于零
		if (sumCurrentMoney() <= 0) {
			new MyAlertDialog.Builder(this)
					.setTitle(R.string.Alert_Error)
					.setDetail(getString(R.string.OrderModify_MonayZeroHint))
					.setPositiveButton(R.string.Alert_Ok, null)
					.show();
			return;
		}
		//未取消的商品的金额不能为零
		for (int groupId=0; groupId<childItems.size(); groupId++) {
			for (int childId = 0; childId < childItems.get(groupId).size(); childId++) {
				Map<String, String> child = childItems.get(groupId).get(childId);
				double moneyAll = CommonUtils.parseDoubleSafe(child.get("moneyAll"));
				// Only an amount of exactly 0 is refused. Items whose cancel is not "0" may stay
				// at zero.
				if (moneyAll == 0 && child.get("cancel").equals("0")) {
					CommonUtils.showActivityToast(this, getString(R.string.OrderModify_MoneyItemZeroHint));
					return;
				}
			}
		}

		//弹窗显示并在点击确定后提交数据到服务器
		new MyAlertDialog.Builder(this)
				.setTitle(R.string.Alert_Question)
				.setDetail(R.string.OrderModify_ModifyConfirm)
				.setPositiveButton(R.string.Alert_Ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// A new handler is built on each confirm, and its success callback shows
						// the toast, sets RESULT_OK and closes the page.
						HandlerThread handler = new HandlerThread(
								OrderModifyActivity.this);
						handler.setResultCallback(new HandlerThread.ResponseCallback() {

							@Override
							public void onSuccess(JSONObject result) throws Exception {
								Toast.makeText(OrderModifyActivity.this,R.string.OrderModify_MonayOkHint, Toast.LENGTH_SHORT).show();
								//返回成功结果给上一层页面
								OrderModifyActivity.this.setResult(RESULT_OK);
								//关闭此Activity
								finish();
							}

							@Override
							public void onError(int errorCode, int innerErrorCode, String message) {

							}
						});

						JSONObject params = new JSONObject();
						JSONObject product;
						JSONArray productList = new JSONArray();
						try {
							// The request carries the logged-in credentials from AppConfig along
							// with the order id.
							params.put("userId", AppConfig.userId);
							params.put("userPwd", AppConfig.userPwd);
							params.put("orderId", orderId);
							// The fee goes as the double's own text, for example "12.5", not as a
							// two-decimal string.
							params.put("orderTransit", transitFee + "");

							double moneyAll;
							// Every item is sent, cancelled ones included, keyed by itemId with
							// moneyAll passed through roundTwoDecimalsOfString.
							for (int groupId = 0; groupId < childItems.size(); groupId++) {
								for (int childId = 0; childId < childItems.get(groupId).size(); childId++) {
									Map<String, String> child = childItems.get(groupId)
											.get(childId);
									moneyAll = CommonUtils.roundTwoDecimalsOfString(child.get("moneyAll"));

									product = new JSONObject();
									product.put("itemId", child.get("itemId"));
									product.put("money", moneyAll + "");
									productList.put(product);
								}
							}

							params.put("productList", productList);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						//提交数据到服务器
						handler.requestData(true, "setSellerOrderMoney", params.toString());
					}

				}).setNegativeButtonRes(R.string.Alert_Cancel, null).show();
	}

	/**
	 * 将用户在文本框中改动后的总价格在各个商品上分摊
	 * @param distributedDiscount 分摊的差价
	 */
	protected void distributeDiscount(double distributedDiscount) {
		// Each uncancelled item's moneyAll is reset to its original price minus a cent-rounded
		// share proportional to that price, so earlier per-item edits are overwritten. With
		// productOldTotal 100 and a discount of 10, items priced 30 and 70 get shares 3.00 and
		// 7.00 and become 27.00 and 63.00.
		double changedDiscount = 0;
		for (int groupIndex=0; groupIndex<childItems.size(); groupIndex++) {
			for (int childIndex=0; childIndex<childItems.get(groupIndex).size(); childIndex++) {
				Map<String, String> child = childItems.get(groupIndex).get(childIndex);

				if (child.get("cancel").equals("0")) {
					// 商品原价 = 单价 * 数量
					double price = CommonUtils.roundTwoDecimalsOfString(child.get("price")) * CommonUtils.parseIntSafe(child.get("nums"));
					//  计算一个商品占总商品价格的比例，并计算应该分摊到该商品上的分摊差价
					double distributedDiscountThis = CommonUtils.roundTwoDecimals(distributedDiscount * price / productOldTotal);
					child.put("moneyAll", String.format("%.2f", price - distributedDiscountThis));
					changedDiscount += distributedDiscountThis;
				}
			}
		}
		//需要分摊的差价和实际分摊的差价不一致时，把余数算到最后一个未取消的商品上
		if (changedDiscount != distributedDiscount) {
			// Walks backwards to the last uncancelled item in list order, adjusts only that item,
			// and returns.
			for (int groupIndex=childItems.size()-1; groupIndex>=0; groupIndex--) {
				for (int childIndex=childItems.get(groupIndex).size()-1; childIndex>=0; childIndex--) {
					Map<String, String> child = childItems.get(groupIndex).get(childIndex);

					if (child.get("cancel").equals("0")) {
						double moneyAll = CommonUtils.roundTwoDecimalsOfString(child.get("moneyAll"));
						moneyAll -= distributedDiscount - changedDiscount;
						child.put("moneyAll", String.format("%.2f", moneyAll));

						// The adapter is notified so visible rows read back the new moneyAll.
						adapter.notifyDataSetChanged();

						return;
					}
				}
			}
		}
		// Reached when the shares already match, or when every item is cancelled.
		adapter.notifyDataSetChanged();
	}

	/**
	 * 刷新需要显示在界面上的各个金额
	 */
	private void refreshTotals() {
		
		// 商品金额低于商家优惠的最低金额时不享受商家优惠
		if (CommonUtils.parseDoubleSafe(minFavourMoney) > 0) {
			if (sumCurrentMoney() < CommonUtils.parseDoubleSafe(minFavourMoney)) {
				favourSeller = "0";
			} else {
				favourSeller = originalFavourSeller;
			}
		}
				
		oldPriceView.setText(String.format(getString(R.string.OrderModify_productOldPrice), productOldTotal));
		transitFeeView.setText(String.format(getString(R.string.OrderModify_productTransitFee), transitFee));

		// The discount row is shown only when the current discount parses above zero.
		if (CommonUtils.parseDoubleSafe(favourSeller) > 0) {
			favourSellerView.setVisibility(View.VISIBLE);
			favourSellerView.setText(String.format(getString(R.string.OrderModify_SellerFavour), favourSeller));
		} else {
			favourSellerView.setVisibility(View.GONE);
		}
		// Current item sum against the original sum, shown as a raise or a reduction.
		showDifference(reduceView, sumCurrentMoney() - productOldTotal);
		//总金额字样
		totalView.setText(String.format("%.2f", sumCurrentMoney() + transitFee - CommonUtils.parseDoubleSafe(favourSeller)));
	}

	/**
	 * 设置商品多加或者减少的显示字样
	 * @param theView 显示字样的View
	 * @param difference 差额
	 */
	private void showDifference(TextView theView, double difference) {
		// A positive amount shows as a raise in orange, and a negative one shows its absolute
		// value in green. Zero clears the text but leaves the last colour in place.
		if (difference > 0) {
			theView.setTextColor(getResources().getColor(R.color.clOrangePrice));
			theView.setText(String.format(getString(R.string.OrderModify_RaiseMoney), difference));
		} else if (difference < 0){	
			theView.setTextColor(getResources().getColor(R.color.clPriceGreen));
			theView.setText(String.format(getString(R.string.OrderModify_ReduceMoney), -difference));
		} else {
			theView.setText("");
		}
	}

	/**
	 * 计算商品原本总金额
	 * @return 商品原本总金额(数字类型)
	 */
	private double sumOriginalPrice() {
		// Reads price and nums rather than moneyAll, so it gives the pre-adjustment sum regardless
		// of edits.
		double totalPrice = 0;
		for (int groupId=0; groupId<childItems.size(); groupId++) {
			for (int childId=0; childId<childItems.get(groupId).size(); childId++) {
				Map<String, String> child = childItems.get(groupId).get(childId);

				if (child.get("cancel").equals("0")) {
					double price = CommonUtils.roundTwoDecimalsOfString(child.get("price"));
					double nums = CommonUtils.roundTwoDecimalsOfString(child.get("nums"));
					totalPrice += nums * price;
				}
			}
		}
		
		// Formatting to two decimals and parsing back rounds the accumulated sum to cents.
		return CommonUtils.parseDoubleSafe(String.format("%.2f", totalPrice));
	}

	/**
	 * 计算当前商品总金额
	 * @return 商品现在的总金额(数字类型)
	 */
	private double sumCurrentMoney() {
		// Sum of moneyAll over uncancelled items. The totals, the submit checks, the leave check
		// and the total box all read it.
		double totalPrice = 0;
		for (int groupId=0; groupId<childItems.size(); groupId++) {
			for (int childId=0; childId<childItems.get(groupId).size(); childId++) {
				Map<String, String> child = childItems.get(groupId).get(childId);

				if (child.get("cancel").equals("0")) {
					totalPrice += CommonUtils.roundTwoDecimalsOfString(child.get("moneyAll"));
				}
			}
		}
		
		return CommonUtils.parseDoubleSafe(String.format("%.2f", totalPrice));
	}

	/**
	 * 点击返回按钮时确认是否离开页面
	 */
	@Override
	public void onBackPressed() {
		// Back and close both go through confirmLeave, so an edited page is never left without the
		// prompt.
		confirmLeave();
	}
	
	/**
	 * 关闭页面时确认是否离开页面
	 */
	@Override
	protected void closeActivity() {
		confirmLeave();
	}

	/**
	 * 判断是否商品金额有改动，如果有，弹出框提醒是否继续离开页面，
	 */
	private void confirmLeave() {
		//和服务器获得的原始金额比较
		if (!String.format("%.2f", getIntent().getDoubleExtra("mnyTransit", 0)).equals(transitFeeInput.getText().toString())
				|| originalTotal != sumCurrentMoney()) priceChanged = true;

		if(priceChanged) { //如果有改价则提示用户！
			// Confirming closes the page without setting a result. Cancelling only closes the
			// dialog.
			new MyAlertDialog.Builder(this).setTitle("取消修改价格？")
	        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
	        	public void onClick(DialogInterface d, int w) {
					finish();
	        	}
	        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
	        	public void onClick(DialogInterface d, int w) {
	        	}
	        }).show();

		} else {//没有的话直接关闭页面了~
			finish();
		}
	}

	/**
	 *按id从小到大进行排序
	 */
	static class ProductIdComparator implements Comparator {

		@Override
		public int compare(Object arg0, Object arg1) {
			@SuppressWarnings("unchecked")
			Map<String, String> map1 = (Map<String, String>) arg0;
			@SuppressWarnings("unchecked")
			Map<String, String> map2 = (Map<String, String>) arg1;
			return compareIds(map1, map2);
		}

		/**
		 * Ids compare as strings, not numbers, so "10" sorts before "9". Negating
		 * id2.compareTo(id1) gives ascending order, and a null id2 counts as equal.
		 */
		public int compareIds(Map<String, String> map1,Map<String, String> map2) {
			String id1 = map1.get("id");
			String id2 = map2.get("id");
			if (id2 != null)
				// 小的放前面
				return id2.compareTo(id1) * (-1);
			else
				return 0;
		}

	}

	/**
	 * Reads the activity's groups and childItems directly, so changes to those maps show after
	 * notifyDataSetChanged.
	 */
	class ProductGroupAdapter extends BaseExpandableListAdapter {
		private Context context;

		ProductGroupAdapter(Context context) {
			super();
			this.context = context;
		}

		@Override
		public int getGroupCount() {
			return groups.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return childItems.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groups.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childItems.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			int layoutId = R.layout.list_modify_order_parent;
			ViewHolder holder = ViewHolder.get(this.context, convertView,
					parent, layoutId);

			ImageView imgProduct = (ImageView) holder.findView(R.id.imgProduct);
			TextView productNameView = (TextView) holder.findView(R.id.txtProductName);
			TextView orderNo = (TextView) holder.findView(R.id.txtOrderNo);
			LinearLayout layProduct = (LinearLayout) holder.findView(R.id.layProduct);
			View vGroupDiVider = holder.findView(R.id.vGroupDiVider);

			// The header image is loaded from the group's image URL at the list image size, with a
			// default drawable as placeholder.
			ImageLoader2.loadImage("/2298seller/cache/", imgProduct,
					groups.get(groupPosition).get("image"), (int) getResources().getDimension(R.dimen.product_list_image_width),
					(int) getResources().getDimension(R.dimen.product_list_image_height),
					R.drawable.product_default, null);
			productNameView.setText(groups.get(groupPosition).get("title"));
			orderNo.setText(String.format(this.context.getString(R.string.OrderModify_itemId), groups.get(groupPosition).get("goodsNo")));

			layProduct.setClickable(true);
			// The position is kept in the tag and read back in the click listener, so the click
			// opens the product this row currently shows.
			layProduct.setTag(R.id.modify_order_group_pos, groupPosition);
			// The divider is hidden above the first group only.
			vGroupDiVider.setVisibility(groupPosition == 0 ? View.GONE
					: View.VISIBLE);
			layProduct.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int gPosition = CommonUtils.parseIntSafe(v.getTag(
							R.id.modify_order_group_pos).toString());
					
					Intent intent = new Intent(OrderModifyActivity.this, WebActivity.class);
					intent.putExtra("title", groups.get(gPosition).get("title"));
					String productId = groups.get(gPosition).get("id");
					// When apiUrl equals the default URL, the page is productUrl plus the id plus
					// ".html". Otherwise it is goodsInfoUrl plus the id.
					if (AppConfig.defaultApiUrl.equals(AppConfig.apiUrl)) {
						intent.putExtra("url", AppConfig.productUrl + productId + ".html");
					} else {
						intent.putExtra("url", AppConfig.goodsInfoUrl + productId);
					}
					startActivity(intent);
				}
			});

			return holder.getConvertView();
		}

		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			
			// A new row is inflated on every call and convertView is ignored, so each row gets its
			// own EditText and watcher.
			final View theView = LayoutInflater.from(this.context).inflate(R.layout.list_modify_order_child, parent, false);

			TextView attribute = (TextView) theView.findViewById(R.id.tvAttribute);
			TextView unit = (TextView) theView.findViewById(R.id.tvUnit);
			TextView count = (TextView) theView.findViewById(R.id.tvNum);
			TextView hint = (TextView) theView.findViewById(R.id.tvCancelHint);
			final TextView reduce = (TextView) theView.findViewById(R.id.tvChangePrice);
			final EditText price = (EditText) theView.findViewById(R.id.edtPrice);
			Map<String, String> child = childItems.get(groupPosition).get(childPosition);
			
			try {
				// attribVal is URL-decoded, a line break is added after each semicolon, and the
				// text is converted to half-width.
				attribute.setText(CommonUtils.toHalfWidth(URLDecoder.decode(child.get("attribVal"), "UTF-8").replace(";", ";\n")));
			} catch (UnsupportedEncodingException  e) {
				e.printStackTrace();
			}
			String nMoney = child.get("moneyAll");
			String nPrice = child.get("price");
			String nNums = child.get("nums");

			unit.setText(String.format(this.context.getString(R.string.OrderModify_filterUnitForm), nPrice));
			count.setText(String.format(this.context.getString(R.string.OrderModify_filterNumForm), nNums));

			if (child.get("cancel").equals("0")) {
				// 未取消的商品
				hint.setVisibility(View.GONE);
				reduce.setVisibility(View.VISIBLE);
				price.setEnabled(true);
				// Current amount against unit price times count. A moneyAll of 45.00 with price
				// 25.00 and nums 2 shows a reduction of 5.00.
				double difference = CommonUtils.parseDoubleSafe(nMoney) - CommonUtils.parseDoubleSafe(nPrice) * CommonUtils.parseIntSafe(nNums);
				showDifference(reduce, difference);
				
				price.setText(nMoney);
				// The positions go in tags so the watcher finds its map through them.
				price.setTag(R.id.modify_order_child_pos_1, groupPosition);
				price.setTag(R.id.modify_order_child_pos_2, childPosition);

				new DecimalTextWatcher().attachWatcher(price, new DecimalTextWatcher.OnTextSettledListener() {
                            @Override
                            public void onTextSettled(Editable text) {
                                // The typed value is stored as the double's plain text, for
                                // example "45.5", not as a two-decimal string.
                                double textPrice = CommonUtils.parseDoubleSafe(text.toString());

                                int groupP = CommonUtils.parseIntSafe(price.getTag(R.id.modify_order_child_pos_1).toString());
                                int childP = CommonUtils.parseIntSafe(price.getTag(R.id.modify_order_child_pos_2).toString());

                                Map<String, String> child = childItems.get(groupP).get(childP);
                                child.put("moneyAll", "" + textPrice);

                                double originPrice = CommonUtils.parseDoubleSafe(child.get("price"));
                                originPrice *= CommonUtils.parseIntSafe(child.get("nums"));

                                showDifference(reduce, textPrice - originPrice);
                                refreshTotals();

                                // Set before writing the total so the total-box listener skips its
                                // redistribution, which would otherwise overwrite this edit.
                                noAdjust = true;
                                sumPriceInput.setText(String.format("%.2f", sumCurrentMoney()));
                            }
                        });
			} else {
				// 取消的商品
				hint.setVisibility(View.VISIBLE);
				reduce.setVisibility(View.GONE);
				// Cancelled items show their amount in a disabled box with no watcher, so they
				// can't be edited.
				price.setText(nMoney);
				price.setEnabled(false);
				
			}

			return theView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Rows aren't selectable, and editing happens through each row's EditText.
			return false;
		}

	}
}
