/*
 * Shows the seller's bank cards in one of two modes, chosen by whether the launching intent
 * carries a "listCard" list. With no list it is in manage mode: loadCards fetches cards from the
 * server into the shared cards list and appends a null entry that renders as the add row. In that
 * mode the adapter's set-default and delete controls call setDefaultCard and deleteCard. With a
 * list it is in selection mode: the given cards are shown read-only and tapping one returns its
 * index. Every server-side change ends either by editing cards in place and notifying the adapter,
 * or by clearing cards and calling loadCards again.
 */
package com.qh.common;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qh.image.ImageLoader2;
import com.qh.qh2298seller.R;
import com.qh.utils.CommonUtils;
import com.qh.utils.HandlerThread;
import com.qh.utils.ViewHolder;
import com.qh.widget.BaseListAdapter;
import com.qh.widget.MyActivity;
import com.qh.widget.MyAlertDialog;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的银行卡
 * 
 */
public class MyBankCardActivity extends MyActivity {

	/**
	 * Request code for AddBankCardActivity; onActivityResult matches it to learn that a card may
	 * have been added and the list must be reloaded.
	 */
	private static final int REQUEST_ADD_CARD = 100;

	/**
	 * Compared against cards.size(), which in manage mode also counts the trailing add entry, so
	 * five real cards (size 6) already block adding.
	 */
	private static final int MAX_CARD_COUNT = 5;

	private CardListAdapter cardAdapter = null;

	/**
	 * In manage mode, once a load completes, the last element is the null add entry, so real cards
	 * sit at indices 0 to size minus 2.
	 */
	private List<Map<String, String>> cards = null; // 银行卡集

	private boolean manageMode = true; // 管理模式（非选择模式）

	/**
	 * 查看/选择银行卡
	 * 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cards = (List<Map<String, String>>) getIntent()
				.getSerializableExtra("listCard");
		setContentView(R.layout.activity_my_bank_card);
		// A list passed in by the caller means selection mode; its absence means this screen owns
		// the data and must load it.
		manageMode = cards == null;
		// Manage mode starts from an empty list so the adapter can be built before the server
		// response fills it.
		if (cards == null)
			cards = new ArrayList<Map<String, String>>();
		if (manageMode) // 管理模式
			setTitleWithBack(R.string.Title_BankCard);
		else
			// 选择模式
			setTitleWithBack(R.string.BankCard_SelBankTitle);
		ListView listView = (ListView) findViewById(R.id.lvBankCard);
		cardAdapter = new CardListAdapter(this, cards);
		listView.setAdapter(cardAdapter);
		if (manageMode) { // 管理模式，加载银行卡集
			// Only manage mode loads; in selection mode the caller's list is shown as given and no
			// add row is appended.
			loadCards();
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!manageMode) { // 选择模式，选中项返回
					Intent intent = new Intent();
					// The returned "pos" indexes the list the caller passed in, since selection
					// mode shows it unchanged.
					intent.putExtra("pos", position);
					MyBankCardActivity.this.setResult(RESULT_OK, intent);
					MyBankCardActivity.this.finish();
				} else { //管理模式
					// In manage mode the last row is the null add entry; taps on card rows do
					// nothing here because their actions are on the row's own controls.
					if (position == cards.size() - 1) { // 添加项
						// Example: with 4 cards the list holds 5 entries, 5 > 5 is false, so
						// adding is allowed; with 5 cards it holds 6 and the toast is shown
						// instead.
						if (cards.size() > MAX_CARD_COUNT) // 不允许超过指定数量
							Toast.makeText(
									MyBankCardActivity.this,
									getString(R.string.BankCard_MaxBankNums),
									Toast.LENGTH_LONG).show();
						else
							CommonUtils.startActivityForResultWithExtras(
									MyBankCardActivity.this,
									AddBankCardActivity.class,
									REQUEST_ADD_CARD,
									new BasicNameValuePair[0]);
					}
				}
			}
		});
	}

	/**
	 * 加载银行卡集
	 */
	private void loadCards() {
		final HandlerThread handler = new HandlerThread(this);
		// Hands the outer frame and the content layout to the handler before the request is sent.
		handler.attachLoadingView((FrameLayout) findViewById(R.id.layAll),
				(LinearLayout) findViewById(R.id.layDispAll));
		handler.setResultCallback(new HandlerThread.ResponseCallback() { // 请求成功
					@Override
					public void onSuccess(JSONObject json) throws Exception {
						// If returnData or cardList is missing this throws before the loop, so
						// nothing is appended, not even the add entry.
						JSONArray jarrCards = json.getJSONObject("returnData")
								.getJSONArray("cardList");
						// 明细集
						for (int i = 0; i < jarrCards.length(); i++) {
							JSONObject jsonDetail = jarrCards.getJSONObject(i);
							// 明细
							Map<String, String> item = new HashMap<String, String>();
							// Text fields arrive URL-encoded and are decoded as UTF-8; id, image
							// and default are stored as received.
							item.put("id", jsonDetail.getString("id")); // id
							item.put(
									"name",
									URLDecoder.decode(
											jsonDetail.getString("name"),
											"UTF-8")); // 银行名称
							item.put("image", jsonDetail.getString("image")); // 银行logo
							item.put(
									"type",
									URLDecoder.decode(
											jsonDetail.getString("type"),
											"UTF-8")); // 类型
							// owner is optional in the response; storing an empty string keeps the
							// adapter's setText from receiving null.
							if(jsonDetail.has("owner"))
								item.put("owner", URLDecoder.decode(
										jsonDetail.getString("owner"), "UTF-8")); // 开户人
							else
								item.put("owner", "");
							item.put(
									"type",
									URLDecoder.decode(
											jsonDetail.getString("type"),
											"UTF-8")); // 卡类型
							item.put(
									"number",
									URLDecoder.decode(
											jsonDetail.getString("number"),
											"UTF-8")); // 卡号
							// The default card carries the string "1"; both the adapter and
							// deleteCard compare against "1".
							item.put("default", jsonDetail.getString("default")); // 是否默认卡
							cards.add(item);
						}
						// This null entry must stay last: the click listener, the adapter and
						// setDefaultCard all treat index size minus 1 as the add row.
						cards.add(null); // 添加项
						cardAdapter.notifyDataSetChanged(); // 刷新银行卡列表
					}

					@Override
					public void onError(int type, int code, String message) {

					}
				});
		JSONObject params = new JSONObject();
		try {
			// Every request carries the stored user credentials.
			params.put("userId", AppConfig.userId);
			params.put("userPwd", AppConfig.userPwd);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// cards must be empty before this call because the callback appends to it; each caller
		// that reloads clears it first.
		handler.reloadData(true, "getSellerBankCard", params.toString());
	}

	/**
	 * 设为默认卡
	 * 
	 * @param position
	 *            位置
	 */
	private void setDefaultCard(final int position) {
		HandlerThread handler = new HandlerThread(this);
		handler.setResultCallback(new HandlerThread.ResponseCallback() {
			@Override
			public void onSuccess(JSONObject json) throws Exception {
				// 清除所有的默认项
				for (int i = 0; i < cards.size() - 1; i++) {
					// The loop stops before the last index, so the null add entry is never
					// dereferenced.
					cards.get(i).put("default", "0");
				}
				// Local flags change only after the server accepts; the adapter then redraws the
				// checkbox icons.
				cards.get(position).put("default", "1"); // 当前项设为默认项
				cardAdapter.notifyDataSetChanged();
			}

			@Override
			public void onError(int type, int code, String message) {

			}
		});
		JSONObject params = new JSONObject();
		try {
			params.put("userId", AppConfig.userId);
			params.put("userPwd", AppConfig.userPwd);
			// position comes from the tapped card row, so it indexes a real card, never the add
			// entry.
			params.put("cardId", cards.get(position).get("id")); // 银行卡id
		} catch (JSONException e) {
			e.printStackTrace();
		}
		handler.requestData(true, "setDefaultBankCard", params.toString());
	}

	/**
	 * 删除银行卡
	 * 
	 * @param position
	 *            位置
	 */
	private void deleteCard(final int position) {
		// The delete request is sent only from the dialog's positive button; cancel does nothing.
		MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this);
		builder.setTitle(getString(R.string.Alert_Question))
				.setDetail(getString(R.string.UserMoney_DelHint))
				.setPositiveButton(getString(R.string.Alert_Ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								HandlerThread handler = new HandlerThread(
										MyBankCardActivity.this);
								handler.setResultCallback(new HandlerThread.ResponseCallback() {

									@Override
									public void onSuccess(JSONObject json)
											throws Exception {
										// The default flag is read from the row before anything is
										// removed.
										if (cards.get(position).get("default")
												.equals("1")) {// 默认卡
											// Deleting the default card reloads the whole list
											// from the server instead of removing it locally, so
											// the default state the server now reports is what
											// gets shown; clearing first keeps loadCards from
											// appending duplicates.
											cards.clear();
											loadCards();
										} else {	//非默认卡
											// Removing by index keeps the trailing add entry last,
											// so the add-row rule in the adapter and click
											// listener still holds.
											cards.remove(position);
											cardAdapter.notifyDataSetChanged();
										}
									}

									@Override
									public void onError(int type,
											int code, String message) {
										
									}
								});
								JSONObject params = new JSONObject();
								try {
									params.put("userId", AppConfig.userId);
									params.put("userPwd", AppConfig.userPwd);
									// The id is read before the request is sent, while position
									// still points at the card whose row was tapped.
									params.put("cardId", cards.get(position)
											.get("id")); // 银行卡id
								} catch (JSONException e) {
									e.printStackTrace();
								}
								handler.requestData(true, "delBankCard",
										params.toString());
							}
						}).setNegativeButton(getString(R.string.Alert_Cancel), null)
				.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled add leaves the list untouched.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_ADD_CARD) // 刷新银行卡集
			{
				// Cleared first because loadCards appends to cards rather than replacing it.
				cards.clear();
				loadCards();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 银行卡列表适配器
	 * 
	 */
	private class CardListAdapter extends BaseListAdapter {

		/**
		 * 构造方法
		 * 
		 * @param context
		 *            上下文
		 * @param list
		 *            数据集
		 */
		CardListAdapter(Context context, List<Map<String, String>> list) {
			super(context, list);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Row views are recycled through ViewHolder, so each branch below sets every
			// visibility and listener explicitly to undo what a previous row left on the view.
			ViewHolder holder = ViewHolder.get(context, convertView, parent,
					R.layout.list_my_bank_card);
			LinearLayout layCardInfor = (LinearLayout) holder
					.findView(R.id.layCardInfor);
			ImageView ivBankLogo = (ImageView) holder.findView(R.id.ivBankLogo);
			TextView tvBankName = (TextView) holder.findView(R.id.tvBankName);
			TextView tvCardOwner = (TextView) holder.findView(R.id.tvCardOwner);
			TextView tvCardNum = (TextView) holder.findView(R.id.tvCardNum);
			TextView tvDefault = (TextView) holder.findView(R.id.tvDefault);
			TextView btnDel = (TextView) holder.findView(R.id.btnDel);
			View viewEdit = holder.findView(R.id.viewEdit);
			RelativeLayout layEdit = (RelativeLayout) holder
					.findView(R.id.layEdit);
			LinearLayout layAddBank = (LinearLayout) holder
					.findView(R.id.layAddBank);
			if (manageMode) { // 管理模式
				// This is the null add entry, so only the add layout is shown and no map field is
				// read.
				if (position == dataList.size() - 1) { //添加项
					layCardInfor.setVisibility(View.GONE);
					viewEdit.setVisibility(View.GONE);
					layEdit.setVisibility(View.GONE);
					layAddBank.setVisibility(View.VISIBLE);
				} else { // 银行卡项
					layAddBank.setVisibility(View.GONE);
					layCardInfor.setVisibility(View.VISIBLE);
					viewEdit.setVisibility(View.VISIBLE);
					layEdit.setVisibility(View.VISIBLE);
					// 加载银行logo
					ImageLoader2.loadImage(
							"/2298seller/cache/",
							ivBankLogo,
							dataList.get(position).get("image"),
							(int) context.getResources().getDimension(
									R.dimen.bank_logo_width), (int) context
									.getResources().getDimension(
											R.dimen.bank_logo_height),
							R.drawable.icon_bank_card_defualt, null);
					tvBankName.setText(dataList.get(position).get("name"));
					tvCardOwner.setText(dataList.get(position).get("owner"));
					tvCardNum.setText(dataList.get(position).get("number"));
					if (dataList.get(position).get("default").equals("1")) {// 默认卡
						// 设置默认卡图标
						Drawable drawable = getResources().getDrawable(
								R.drawable.icon_check_rect_yes);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(),
								drawable.getMinimumHeight());
						tvDefault.setCompoundDrawables(drawable, null, null,
								null);
						// Clearing the listener matters on recycled views: a view that earlier
						// showed a non-default card would otherwise still make this card default
						// again.
						tvDefault.setOnClickListener(null);
					} else { // 非默认卡
						// 设置非默认卡图标
						Drawable drawable = getResources().getDrawable(
								R.drawable.icon_check_rect_no);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(),
								drawable.getMinimumHeight());
						tvDefault.setCompoundDrawables(drawable, null, null,
								null);
						// position is captured as final, so the click acts on the row index at
						// bind time.
						tvDefault.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								setDefaultCard(position); // 设为默认卡
							}
						});
					}
					// 删除按钮
					btnDel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							deleteCard(position); // 删除银行卡
						}
					});
				}

			} else { // 选择模式
				// Selection mode hides the edit and add parts and shows card details only; the
				// caller's list has no add entry, so every row is a card.
				viewEdit.setVisibility(View.GONE);
				layEdit.setVisibility(View.GONE);
				layAddBank.setVisibility(View.GONE);
				layCardInfor.setVisibility(View.VISIBLE);
				// 加载银行logo
				ImageLoader2.loadImage(
						"/2298seller/cache/",
						ivBankLogo,
						dataList.get(position).get("image"),
						(int) context.getResources().getDimension(
								R.dimen.bank_logo_width), (int) context
								.getResources().getDimension(
										R.dimen.bank_logo_height),
						R.drawable.icon_bank_card_defualt, null);
				tvBankName.setText(dataList.get(position).get("name"));
				tvCardOwner.setText(dataList.get(position).get("owner"));
				tvCardNum.setText(dataList.get(position).get("number"));
			}
			return holder.getConvertView();
		}

	}

}
