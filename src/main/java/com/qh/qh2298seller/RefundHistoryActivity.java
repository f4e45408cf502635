/*
 * Shows the timeline of one refund, chosen by the "refundId" intent extra. onCreate sets up a list
 * whose adapter shares the historyItems list, then sends a "getRefundHistoryList" request with the
 * stored user id and password. The success callback copies each history entry into that shared
 * list as strings and calls notifyDataSetChanged. Each entry's content rows and images are kept as
 * raw JSON text and parsed again in getView whenever a row is drawn. Tapping a thumbnail opens the
 * album screen on that one image.
 */
package com.qh.qh2298seller;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qh.image.ImageLoader2;
import com.qh.common.AppConfig;
import com.qh.common.DisplayAlbumActivity;
import com.qh.utils.HandlerThread;
import com.qh.widget.MyActivity;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RefundHistoryActivity extends MyActivity implements View.OnClickListener {
	private String refundId = "";
	/**
	 * The same list instance is handed to the adapter, so entries added in the callback appear
	 * once notifyDataSetChanged is called.
	 */
	private List<Map<String, String>> historyItems;
	private RefundHistoryAdapter adapter = null;
	private FrameLayout dispAllLayout = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund_history);
		historyItems = new ArrayList<Map<String, String>>();
		setTitleText(R.string.Title_RefundHistory);
		showBackButton();
		refundId = getIntent().getStringExtra("refundId");
		ListView lvHistory = (ListView) findViewById(R.id.lvHistory);
		lvHistory.setCacheColorHint(0); // 去除拖动背景
		lvHistory.setDivider(new ColorDrawable(getResources().getColor(
				R.color.clListDivider))); // 背景线条颜色
		lvHistory
		.setDividerHeight((int) (0.5 * getResources().getDisplayMetrics().density)); // 线条高度
		adapter = new RefundHistoryAdapter(this, historyItems);
		lvHistory.setAdapter(adapter);
		dispAllLayout = (FrameLayout) findViewById(R.id.layDispAll);
		HandlerThread requestThread = new HandlerThread(this);
		requestThread.attachLoadingView(
				(FrameLayout) findViewById(R.id.layAll), dispAllLayout);
		requestThread.setResultCallback(new HandlerThread.ResponseCallback() {

			@Override
			public void onSuccess(JSONObject rootJson) throws Exception {
				// An empty returnData string ends the callback at once: no rows are added and the
				// no-data notice is not shown either.
				if (rootJson.getString("returnData").length() > 0) {
					JSONObject returnDataObj = rootJson
							.getJSONObject("returnData");
					// getJSONArray throws if historyList is missing or not an array, and the
					// exception leaves onSuccess through its throws clause.
					if (returnDataObj.getJSONArray("historyList").length() > 0) {
						JSONArray jsonArray = returnDataObj
								.getJSONArray("historyList");
						JSONObject jsonObj;
						Map<String, String> data;
						for (int i = 0; i < jsonArray.length(); i++) {
							jsonObj = (JSONObject) jsonArray.opt(i);
							data = new HashMap<String, String>();
							// "mine" is kept raw; getView maps "1" to the seller, "2" to the
							// system and any other value to the buyer.
							data.put("mine", jsonObj.getString("mine"));
							data.put("status", URLDecoder.decode(
									jsonObj.getString("status"), "UTF-8"));
							// contentList is JSON array text that is URL-decoded here before
							// storing, so getView can parse it directly.
							data.put("contentList", URLDecoder.decode(
									jsonObj.getString("contentList"), "UTF-8"));
							data.put("time", jsonObj.getString("time"));
							// imageList is stored without URL-decoding and is parsed as a JSON
							// array in getView.
							data.put("imageList", jsonObj.getString("imageList"));
							historyItems.add(data);
						}
					}
					// The notice is chosen from the total list size after appending, not from this
					// response alone.
					if (historyItems.size() <= 0) {
						showNullData(dispAllLayout,getString(R.string.OrderList_NoData),-1);
					} else {
						hideNullData(dispAllLayout);
					}
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onError(int errorCode, int errorType,
					String errorMessage) {
			}
		});
		JSONObject paramObj = new JSONObject();
		try {
			paramObj.put("userId", AppConfig.userId);
			paramObj.put("userPwd", AppConfig.userPwd);
			paramObj.put("refundId", refundId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		requestThread.reloadData(true, "getRefundHistoryList", paramObj.toString());
	}

	private class RefundHistoryAdapter extends BaseAdapter {
		/**
		 * This is the activity's historyItems list, not a copy.
		 */
		List<Map<String, String>> items;
		Context context;

		RefundHistoryAdapter(Context context, List<Map<String, String>> list) {
			this.items = list;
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
				// A recycled row is reused as is, so every view below is reset for the new
				// position.
				if (convertView == null) {
					vi = LayoutInflater.from(RefundHistoryActivity.this).inflate(
							R.layout.list_refund_history, null);
				}
				ImageView ivOwner = (ImageView) vi.findViewById(R.id.ivOwner);
				TextView tvOwner = (TextView) vi.findViewById(R.id.tvOwner);
				if(items.get(position).get("mine").equals("2")) { //system
					ivOwner.setImageResource(R.drawable.icon_buyer);
					tvOwner.setText(R.string.RefundHistory_OwnerSystem);
				} else if(items.get(position).get("mine").equals("1")) { //me
					ivOwner.setImageResource(R.drawable.icon_seller);
					tvOwner.setText(R.string.RefundHistory_OwnerMine);
				} else { //buyer
					ivOwner.setImageResource(R.drawable.icon_buyer);
					tvOwner.setText(R.string.RefundHistory_OwnerBuyer);
				}
				((TextView) vi.findViewById(R.id.tvTime)).setText(items.get(
						position).get("time"));
				((TextView) vi.findViewById(R.id.tvStatus)).setText(items.get(
						position).get("status"));
				LinearLayout layContentList = (LinearLayout) vi
						.findViewById(R.id.layContentList);
				// Recycled rows still hold the previous entry's content rows; clearing first stops
				// them piling up.
				layContentList.removeAllViews();
				String content;
				TextView tvContent;
				try {
					// If parsing fails part way, the rows already added stay and the rest are
					// skipped.
					JSONArray contentList = new JSONArray(items.get(position).get("contentList"));
					JSONObject contentItem;
					for(int j = 0; j < contentList.length(); j++) {
						contentItem = (JSONObject) contentList.opt(j);
						View contentView = LayoutInflater.from(context).inflate(R.layout.layout_refund_history_content, null);
						layContentList.addView(contentView);
						((TextView) contentView.findViewById(R.id.tvLabel)).setText(contentItem.getString("label") + "：");
						content = contentItem.getString("content");
						tvContent = (TextView) contentView
								.findViewById(R.id.tvContent);
						tvContent.setText(content);
						// Content whose first character is the full-width yen sign, e.g. "￥12.00",
						// is shown in the price colour; anything else, including empty content, is
						// grey.
						if (content.length() > 0
								&& content.substring(0, 1).equals("￥")) {
							tvContent.setTextColor(getResources().getColor(
									R.color.clOrangePrice));
						} else {
							tvContent.setTextColor(getResources().getColor(
									R.color.clColor666));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				//图片
				int[] imgs = new int[] { R.id.imgPic1, R.id.imgPic2,
						R.id.imgPic3, R.id.imgPic4, R.id.imgPic5 };
				LinearLayout layImages = (LinearLayout) vi.findViewById(R.id.layImages);
				try {
					final JSONArray images = new JSONArray(items.get(position).get("imageList"));
					if (images.length() > 0) {
						// Caps the images shown at the slot count: 7 images show 5, 2 images show
						// 2.
						final int imageSize = images.length() > imgs.length ? imgs.length
								: images.length();
						for (int j = 0; j < imageSize; j++) {
							// Declared final so the click listener below can read this image's
							// URL.
							final JSONObject imageObj = (JSONObject) images.opt(j);
							ImageView img = (ImageView) vi.findViewById(imgs[j]);
							img.setVisibility(View.VISIBLE);
							// Loads into the slot using the order-list thumbnail size, with
							// product_default as the placeholder.
							ImageLoader2.loadImage("/2298seller/cache/", img,
									imageObj.getString("imgUrl"), (int)getResources()
											.getDimension(
													R.dimen.order_list_image_width),
									(int)getResources()
											.getDimension(
													R.dimen.order_list_image_height),
									R.drawable.product_default, null);
							// Tapping opens the album with only this image, at position 0.
							img.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									try {
										List<Map<String, String>> imgList = new ArrayList<Map<String, String>>();
										Map<String, String> imgData = new HashMap<String, String>();
										imgData.put("image", imageObj.getString("imgUrl"));
										imgList.add(imgData);
										Intent intent = new Intent(RefundHistoryActivity.this, DisplayAlbumActivity.class);
										intent.putExtra("pos", 0);
										intent.putExtra("AlbumData", (Serializable)imgList);
										startActivity(intent);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
						}
						// Hides the unused slots, e.g. with 2 images slots 3 to 5 are set to GONE;
						// with 5 or more the loop does not run.
						for (int k = images.length(); k < imgs.length; k++) {
							vi.findViewById(imgs[k]).setVisibility(View.GONE);
						}
						layImages.setVisibility(View.VISIBLE);
					} else {
						// No images hides the whole image strip.
						layImages.setVisibility(View.GONE);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				
			}
			return vi;
		}

	}
}
