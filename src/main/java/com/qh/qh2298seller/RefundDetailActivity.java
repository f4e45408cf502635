package com.qh.qh2298seller;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qh.image.ImageLoader2;
import com.qh.common.AppConfig;
import com.qh.common.DisplayAlbumActivity;
import com.qh.common.WebActivity;
import com.qh.utils.CommonUtils;
import com.qh.utils.HandlerThread;
import com.qh.utils.HandlerThread.ResponseCallback;
import com.qh.widget.CustomDialog;
import com.qh.widget.MyActivity;
import com.qh.widget.MyAlertDialog;

import java.io.Serializable;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退货退款详情
 */
public class RefundDetailActivity extends MyActivity {
	private final static int REQUEST_REFUND_SEND = 100;			// 填写退货物流信息
	private final static int REQUEST_REFUND_REFUSE = 101;			// 拒绝退款
	
	private final static int STATUS_0 = 0;
	private final static int STATUS_1 = 1;
	private final static int STATUS_2 = 2;
	private final static int STATUS_3 = 3;
	private final static int STATUS_4 = 4;
	private final static int STATUS_5 = 5;
	private final static int STATUS_6 = 6;
	private final static int STATUS_7 = 7;
	private final static int STATUS_8 = 8;
	private final static int STATUS_9 = 9;
	
	private String refundId = "";
	private double refundMoney = 0.00D;		// 退款金额

	private int timeoutSeconds = 0;		// 同意退款的倒计时
	private String statusHint = "";		// 状态提示
	private Date refundDeadline;		// 倒计时的起始时间

	private HandlerThread networkThread = null;
	
	private boolean timedOut=false;

	Handler handler = new Handler();
	Runnable countdownTask = new Runnable() {

		@Override
		public void run() {
			long diff = refundDeadline.getTime() + timeoutSeconds * 1000
					- new Date().getTime();
			if (diff >= 0) {
				String timeRemaining = formatDuration(diff);
				TextView tvStatusHint = (TextView) findViewById(R.id.tvRefundStatusHint);
				tvStatusHint.setText(Html.fromHtml(String.format(statusHint, timeRemaining)));
				handler.postDelayed(this, 1000);
			} else {
				if( !timedOut ){
					timedOut = true;
					loadRefundDetail();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund_detail);
		setTitleWithBack(R.string.Title_RefundDetail);

		refundId = getIntent().getStringExtra("refundId");

		findViewById(R.id.layHistory).setOnClickListener(this);
		findViewById(R.id.layOrder).setOnClickListener(this);
		initViews();
		loadRefundDetail();
	}

	private void initViews() {
		FrameLayout layAll = (FrameLayout) findViewById(R.id.layAll);
		LinearLayout layDispAll = (LinearLayout) findViewById(R.id.layDispAll);

		networkThread = new HandlerThread(this);
		networkThread.attachLoadingView(layAll, layDispAll);
		networkThread.setResultCallback(new ResponseCallback() {
			@Override
			public void onSuccess(JSONObject response) throws Exception {
				showRefundDetail(response);
			}

			@Override
			public void onError(int errorCode, int requestCode, String description) {}
		});
	}

	protected void loadRefundDetail() {
		JSONObject jsonOut = new JSONObject();
		try {
			jsonOut.put("userId", AppConfig.userId);
			jsonOut.put("userPwd", AppConfig.userPwd);
			jsonOut.put("refundId", refundId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		networkThread.reloadData(true, "getRefundDetail", jsonOut.toString());
	}

	protected void showRefundDetail(JSONObject response) throws Exception {
		if (response.getString("returnData").length() > 0) {
			JSONObject jsonRet = response.getJSONObject("returnData");

			int status = CommonUtils.parseIntSafe(jsonRet.getString("status"));
			int typeIndex = (status / 20) * 3 + status % 10 + 1;
			if (typeIndex < 0 || typeIndex >= 10) {
				typeIndex = 0;
			}
			
			int canService = 0;
			if( jsonRet.has("canService") && jsonRet.getString("canService").equals("1") )
				canService = 1;

			// 显示状态
			TextView tvRefundStatus = (TextView) findViewById(R.id.tvRefundStatus);
			String[] statusHints = getResources().getStringArray(R.array.strRefundStatus);
			tvRefundStatus.setText(statusHints[typeIndex]);

			// 显示内容
			TextView tvRefundContent = (TextView) findViewById(R.id.tvRefundContent);
			if (jsonRet.has("content")
					&& jsonRet.getString("content").length() > 0) {
				tvRefundContent.setVisibility(View.VISIBLE);
				String content = URLDecoder.decode(
						jsonRet.getString("content"), "UTF-8");
				int yenIndex = content.indexOf("￥");
				if (yenIndex > 0) {
					String amount = "￥";
					int iPos = content.indexOf("￥");
					String textBefore = content.substring(0, iPos);
					iPos += 1;
					while (iPos < content.length()
							&& (Character.isDigit(content.charAt(iPos)) || content
									.charAt(iPos) == '.')) {
						amount += String.valueOf(content.charAt(iPos));
						iPos++;
					}

					iPos = content.indexOf(amount);
					String textAfter = content.substring(
							iPos + amount.length(), content.length());
					tvRefundContent.setText(Html.fromHtml(String.format(
							getString(R.string.RefundDetail_MoneyDisplay), textBefore,
							amount, textAfter)));
				} else {
					tvRefundContent.setText(content);
				}
			} else {
				tvRefundContent.setVisibility(View.GONE);
			}

			// 显示状态提示
			TextView tvStatusHint = (TextView) findViewById(R.id.tvRefundStatusHint);
			statusHint = getResources().getStringArray(R.array.strRefundStatusHint)[typeIndex];
			if (statusHint.length() > 0) {
				String dateStr = jsonRet.getString("time");
				SimpleDateFormat format = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
				if (dateStr.indexOf('-') > 0) {
					try {
						refundDeadline = format.parse(dateStr);
						timeoutSeconds = CommonUtils.parseIntSafe(jsonRet.getString("timeout")) * 60;

						String timeRemaining = "已超时";
						long diff = refundDeadline.getTime() + timeoutSeconds
								* 1000 - new Date().getTime();
						if (diff >= 0) {
							timeRemaining = formatDuration(refundDeadline.getTime()
									+ timeoutSeconds * 1000
									- new Date().getTime());
							
							handler.removeCallbacks(countdownTask);
							handler.postDelayed(countdownTask, 1000);
						}

						tvStatusHint.setText(Html.fromHtml(String.format(statusHint, timeRemaining)));
						tvStatusHint.setVisibility(View.VISIBLE);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			} else {
				tvStatusHint.setVisibility(View.GONE);
			}

			// 显示退款类型
			TextView tvRefundType = (TextView) findViewById(R.id.tvRefundType);
			if (jsonRet.getString("type").equals("1")) {
				tvRefundType.setText(R.string.RefundDetail_RefundTypeData2);
			} else {
				tvRefundType.setText(R.string.RefundDetail_RefundTypeData1);
			}

			// 显示货物状态
			TextView tvGoodsStatus = (TextView) findViewById(R.id.tvGoodsStatus);
			if (jsonRet.getString("goodsStatus").equals("1")) {
				tvGoodsStatus.setText(R.string.RefundDetail_GoodsStatusData2);
			} else {
				tvGoodsStatus.setText(R.string.RefundDetail_GoodsStatusData1);
			}

			// 显示退款金额
			TextView tvRefundMoney = (TextView) findViewById(R.id.tvRefundMoney);
			refundMoney = CommonUtils.parseDoubleSafe(jsonRet.getString("money"));
			tvRefundMoney.setText(String.format(
					getString(R.string.RefundList_MoneyUnit), refundMoney));

			// 显示退款原因
			TextView tvRefundContext = (TextView) findViewById(R.id.tvRefundContext);
			tvRefundContext.setText(URLDecoder.decode(jsonRet.getString("memo"), "UTF-8"));

			// 显示退款单号
			TextView tvRefundNo = (TextView) findViewById(R.id.tvRefundNo);
			tvRefundNo.setText(jsonRet.getString("serial"));

			// 显示退款时间
			TextView tvRefundTime = (TextView) findViewById(R.id.tvRefundTime);
			tvRefundTime.setText(jsonRet.getString("timeBegin"));

			// 显示图片
			int[] imgPics = new int[] { R.id.imgPic1, R.id.imgPic2, R.id.imgPic3, R.id.imgPic4, R.id.imgPic5 };
			LinearLayout layImages = (LinearLayout) findViewById(R.id.layImages);
			JSONArray jsonImages = new JSONArray(jsonRet.getString("imageList"));
			if (jsonImages.length() > 0) {
				int count = jsonImages.length() > 5 ? 5 : jsonImages.length();
				for (int i = 0; i < count; i++) {
					final JSONObject imgData = (JSONObject) jsonImages.opt(i);
					ImageView photo = (ImageView) findViewById(imgPics[i]);
					ImageLoader2.loadImage(
							"/2298seller/cache/",
							photo,
							imgData.getString("imgUrl"),
							(int) getResources().getDimension(R.dimen.order_list_image_width),
							(int) getResources().getDimension( R.dimen.order_list_image_height), R.drawable.product_default, null);
					photo.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								List<Map<String, String>> albumData = new ArrayList<>();
								Map<String, String> map = new HashMap<>();
								map.put("image", imgData.getString("imgUrl"));
								albumData.add(map);

								Intent it = new Intent(RefundDetailActivity.this, DisplayAlbumActivity.class);
								it.putExtra("pos", 0);
								it.putExtra("AlbumData", (Serializable) albumData);
								startActivity(it);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				}
				for (int i = jsonImages.length(); i < 5; i++) {
					findViewById(imgPics[i]).setVisibility(View.GONE);
				}
				layImages.setVisibility(View.VISIBLE);
			} else {
				layImages.setVisibility(View.GONE);
			}

			// 显示买家名称
			TextView tvSellerName = (TextView) findViewById(R.id.tvSellerName);
			if (jsonRet.getString("userName").length() > 0)
				tvSellerName.setText(getString(R.string.RefundDetail_BuyerHint)
						+ URLDecoder.decode(jsonRet.getString("userName"), "UTF-8"));
			else
				tvSellerName.setText(getString(R.string.RefundDetail_BuyerHint)
						+ URLDecoder.decode(jsonRet.getString("userLoginName"), "UTF-8"));

			// 显示商品列表
			LinearLayout layProductList = (LinearLayout) findViewById(R.id.layProductList);
			layProductList.removeAllViews();
			JSONArray jsonProducts = new JSONArray(jsonRet.getString("productList"));
			for (int i = 0; i < jsonProducts.length(); i++) {
				JSONObject product = (JSONObject) jsonProducts.opt(i);
				View layProduct = LayoutInflater.from(this).inflate(R.layout.layout_refund_detail_product, null);
				layProductList.addView(layProduct);
				
				final String title = URLDecoder.decode(product.getString("title"), "UTF-8");
				final String productId = product.getString("id");

				layProduct.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent it = new Intent(RefundDetailActivity.this, WebActivity.class);
						it.putExtra("title", title);
						if (AppConfig.defaultApiUrl.equals(AppConfig.apiUrl))
							it.putExtra("url", AppConfig.productUrl + productId + ".html");
						else
							it.putExtra("url", AppConfig.goodsInfoUrl + productId);
						startActivity(it);
					}
				});

				// show product image
				ImageView imgPhoto = (ImageView) layProduct.findViewById(R.id.imgPhoto);
				ImageLoader2.loadImage(
						"/2298seller/cache/",
						imgPhoto,
						product.getString("image"),
						(int) getResources().getDimension(R.dimen.order_list_image_width),
						(int) getResources().getDimension(R.dimen.order_list_image_height), R.drawable.product_default, null);

				TextView tvTitle = (TextView) layProduct.findViewById(R.id.tvTitle);
				tvTitle.setText(title);

				// show product price
				TextView tvPrice = (TextView) layProduct.findViewById(R.id.tvPrice);
				tvPrice.setText(String.format(getString(R.string.RefundList_MoneyUnit),
								CommonUtils.parseDoubleSafe(product.getString("price"))));

				LinearLayout layAttribList = (LinearLayout) layProduct.findViewById(R.id.layAttribList);
				layAttribList.removeAllViews();
				JSONArray jsonAttribs = new JSONArray(product.getString("attribList"));
				for (int j = 0; j < jsonAttribs.length(); j++) {
					JSONObject attrib = (JSONObject) jsonAttribs.opt(j);
					View layAttrib = LayoutInflater.from(this).inflate(R.layout.layout_refund_detail_attrib, null);
					layAttribList.addView(layAttrib);

					TextView tvColor = (TextView) layAttrib.findViewById(R.id.tvColor);
					tvColor.setText(URLDecoder.decode(attrib.getString("color"), "UTF-8"));

					TextView tvSize = (TextView) layAttrib.findViewById(R.id.tvSize);
					tvSize.setText(URLDecoder.decode(attrib.getString("size"), "UTF-8"));

					TextView tvNums = (TextView) layAttrib.findViewById(R.id.tvNums);
					tvNums.setText(String.format(getString(R.string.RefundDetail_NumsHint3), attrib.getString("nums")));
				}
			}

			// 显示按钮
			findViewById(R.id.layOrder).setTag(jsonRet.getString("orderId"));
			int showButton = 0;
			Button button1 = (Button) findViewById(R.id.button1);
			if( typeIndex == STATUS_1 || typeIndex == STATUS_3 || typeIndex == STATUS_4 || typeIndex==STATUS_5 
					|| typeIndex == STATUS_6 || typeIndex == STATUS_7 || typeIndex == STATUS_9 ){
				if( typeIndex == STATUS_1 || typeIndex == STATUS_3 || typeIndex == STATUS_4 || typeIndex == STATUS_6 ){
					button1.setText(R.string.RefundDetail_BtnAgree1);
				}
				if( typeIndex == STATUS_7 || typeIndex == STATUS_5 || typeIndex == STATUS_9 ){
					button1.setText(R.string.RefundDetail_BtnAgree2);
				}
				
				button1.setVisibility(View.VISIBLE);
				button1.setOnClickListener(new AgreeClickListener(typeIndex));
				
				showButton++;
			}else {
				button1.setVisibility(View.GONE);
			}
			
			Button button2 = (Button) findViewById(R.id.button2);
			if( typeIndex == STATUS_1 || typeIndex == STATUS_4 || typeIndex == STATUS_7 ){
				if( typeIndex == STATUS_1 || typeIndex == STATUS_4 )
					button2.setText(R.string.RefundDetail_BtnRefuse1);
				if( typeIndex == STATUS_7 )
					button2.setText(R.string.RefundDetail_BtnRefuse2);
				
				button2.setVisibility(View.VISIBLE);
				button2.setOnClickListener(new RefuseClickListener(typeIndex));
				
				showButton++;
			}else {
				button2.setVisibility(View.GONE);
			}
			
			Button button3 = (Button) findViewById(R.id.button3);
			if( canService == 1 ){
				button3.setVisibility(View.VISIBLE);
				button3.setOnClickListener(new CustomServiceClickListener());
				showButton++;
			}else{
				button3.setVisibility(View.GONE);
			}
			
			LinearLayout layButton = (LinearLayout) findViewById(R.id.layButton);
			if( showButton > 0 ){
				layButton.setVisibility(View.VISIBLE);
			}else {
				layButton.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(countdownTask);
		super.onDestroy();
	}

	public static String formatDuration(Long milliseconds) {
		int seconds = 1000;
		int minutes = seconds * 60;
		int hours = minutes * 60;
		int days = hours * 24;

		Long aday = milliseconds / days;
		Long ahour = (milliseconds - aday * days) / hours;
		Long amin = (milliseconds - aday * days - ahour * hours)
				/ minutes;
		Long asec = (milliseconds - aday * days - ahour * hours - amin
				* minutes)
				/ seconds;

		StringBuilder sb = new StringBuilder();

		if (aday > 0)
			sb.append(aday).append("天");
		if (ahour > 0)
			sb.append(ahour).append("小时");
		if (amin > 0)
			sb.append(amin).append("分");
		if (asec > 0)
			sb.append(asec).append("秒");

		return sb.toString();
	}

	/**
	 * 展示同意确认对话框
	 * @param status 退款状态
	 */
	private void showAgreeDialog(final int status) {
		View layRefundAgree = getLayoutInflater().inflate(R.layout.dialog_refund_agree, null);
		
		TextView tvTitle = (TextView) layRefundAgree.findViewById(R.id.tvTitle);
		if( status == STATUS_1 || status == STATUS_3 )
			tvTitle.setText(R.string.RefundDetail_AgreeTitle1);
		else
			tvTitle.setText(R.string.RefundDetail_AgreeTitle2);
		
		final EditText edtPayPwd = (EditText) layRefundAgree.findViewById(R.id.edtPayPwd);
		edtPayPwd.setText("");
		TextView tvMoney = (TextView) layRefundAgree.findViewById(R.id.tvMoney);
		tvMoney.setText(String.format("￥%.2f", refundMoney));

		final CustomDialog dialog = new CustomDialog(
				this, 
				LayoutParams.MATCH_PARENT, 
				LayoutParams.WRAP_CONTENT, 
				layRefundAgree, 
				R.style.my_round_dialog);
		dialog.setCanceledOnTouchOutside(false);

		TextView btnOk = (TextView) layRefundAgree.findViewById(R.id.btnOk);
		btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String payPwd = edtPayPwd.getText().toString();
				if( payPwd.length() <= 0 ){
					edtPayPwd.setFocusable(true);
					edtPayPwd.requestFocus();
					return ;
				}
				
				dialog.dismiss();

				HandlerThread sendThread = new HandlerThread(RefundDetailActivity.this, true);
				sendThread.setResultCallback(new ResponseCallback() {
					@Override
					public void onSuccess(JSONObject response) throws Exception {
						Toast.makeText(
								RefundDetailActivity.this,
								getString(R.string.RefundDetail_OkHint),
								Toast.LENGTH_SHORT).show();
						setResult(RESULT_OK);
						loadRefundDetail();
					}

					@Override
					public void onError(int errorCode, int requestCode, String description) {
						if (errorCode == 2) {
							String error = String.format(getString(R.string.RefundDetail_ErrHint), description);
							new MyAlertDialog.Builder(RefundDetailActivity.this)
							.setTitle(getString(R.string.Alert_Question))
							.setDetail(error)
							.setPositiveButton(	
									getString(R.string.Alert_Ok),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											showAgreeDialog(status);
										}
									} )
									.setNegativeButton( getString(R.string.Alert_Cancel), null )
									.show();
						} else {
							Toast.makeText(
									RefundDetailActivity.this,
									description,
									Toast.LENGTH_LONG).show();
						}
					}
				});
				
				JSONObject jsonOut = new JSONObject();
				try {
					jsonOut.put("userId", AppConfig.userId);
					jsonOut.put("userPwd", AppConfig.userPwd);
					jsonOut.put("refundId", refundId);
					jsonOut.put("type", "1");
					jsonOut.put("payPwd", CommonUtils.md5(CommonUtils.md5(CommonUtils.md5(payPwd))));
					jsonOut.put("content", "");
					JSONArray jsonImages = new JSONArray();
					jsonOut.put("imageList", jsonImages);
					if (status == STATUS_1 || status == STATUS_3) {
						jsonOut.put("name", "");
						jsonOut.put("tel", "");
						jsonOut.put("address", "");
						jsonOut.put("zip", "");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (status == STATUS_1 || status == STATUS_3) {
					sendThread.requestData(true, "setRefundRequest", jsonOut.toString());
				} else {
					sendThread.requestData(true, "setRefundReceive", jsonOut.toString());
				}
			}
		});
		
		TextView btnCancel = (TextView) layRefundAgree.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layOrder:
				String orderId = findViewById(R.id.layOrder).getTag().toString();
				if (orderId.length() > 0) {
					Intent it = new Intent(this, OrderDetailActivity.class);
					it.putExtra("orderId", orderId);
					startActivity(it);
				}
				break;
			case R.id.layHistory:
				Intent it = new Intent(this, RefundHistoryActivity.class);
				it.putExtra("refundId", refundId);
				startActivity(it);
				break;
		}
	}

	private class AgreeClickListener implements OnClickListener {
		private int status;
		public AgreeClickListener(int status){
			this.status = status;
		}
		
		@Override
		public void onClick(View v) {
			if (status == STATUS_4 || status == STATUS_6) {
				Intent it = new Intent(RefundDetailActivity.this, RefundSendActivity.class);
				it.putExtra("refundId", refundId);
				startActivityForResult(it, REQUEST_REFUND_SEND);
			} else {
				showAgreeDialog(status);
			}
		}
	}
	
	private class RefuseClickListener implements OnClickListener {
		private int status;
		public RefuseClickListener(int status){
			this.status = status;
		}

		@Override
		public void onClick(View v) {
			Intent it = new Intent(RefundDetailActivity.this,
					RefundRefuseActivity.class);
			it.putExtra("refundId", refundId);
			it.putExtra("status", status);
			startActivityForResult(it, REQUEST_REFUND_REFUSE);
		}
	}
	
	private class CustomServiceClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			HandlerThread sendThread = new HandlerThread(RefundDetailActivity.this);
			sendThread.setResultCallback(new ResponseCallback() {
				@Override
				public void onSuccess(JSONObject response) throws Exception {
					JSONObject jsonRet = response.getJSONObject("returnData");
					String urlService = jsonRet.getString("urlService");
					if( !urlService.equals("") ){
						Intent it = new Intent(RefundDetailActivity.this, WebActivity.class);
						it.putExtra("title", getString(R.string.RefundDetail_BtnServiceIm));
						it.putExtra("url", urlService);
						startActivity(it);
					}else{
						CommonUtils.showActivityToast(RefundDetailActivity.this, "客服平台维护中.");
					}
				}
				@Override
				public void onError(int errorCode, int requestCode, String description) {}
			});
			
			JSONObject jsonOut = new JSONObject();
			try {
				jsonOut.put("userId", AppConfig.userId);
				jsonOut.put("userPwd", AppConfig.userPwd);
			}catch (Exception e) {
				e.printStackTrace();
			}
			
			sendThread.requestData(true, "getCustomService", jsonOut.toString());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_REFUND_SEND:
			case REQUEST_REFUND_REFUSE:
				setResult(RESULT_OK);
				loadRefundDetail();
				break;
			}
		}
	}
}
