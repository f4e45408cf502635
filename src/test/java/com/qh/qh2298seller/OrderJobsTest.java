/*
 * Drives the seller app's order screens end to end under Robolectric, against an in-memory store
 * that tests edit to set up server data and read back to check what the app sent. Each test logs
 * in, reaches a screen through taps, and waits on visible results (the loaded/total toast, row
 * texts, alert messages) before acting again, because loads finish later than the tap. Screens
 * started with next() report back to their parent only through back(), which passes the finished
 * child's result on. The helpers read rows through the adapter, so rows off screen can be checked
 * as well. Every touch of the store is made holding its monitor.
 */
package com.qh.qh2298seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.qh.common.AppConfig;
import com.qh.common.ScanerActivity;
import com.qh.common.WebActivity;
import com.qh.widget.LoadMoreListView;
import com.qh.widget.transit.SideBar;
import com.zxing.camera.CameraManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class OrderJobsTest extends AppRun {

	// ---------------------------------------------------------------- helpers

	/** The order list as the home screen's order button opens it, loaded. */
	private OrderListActivity orderList(MainActivity main, int button) {
		// The order button is tapped only once the home screen's to-send count has text. The list
		// is then taken as ready when a toast containing "/" appears, which is its loaded/total
		// toast.
		until(() -> text(main, R.id.tvNumsSend).length() > 0);
		click(main, button);
		OrderListActivity list = next(main);
		until(() -> toast() != null && toast().contains("/"));
		return list;
	}

	private static ListView listView(Activity a) {
		return (ListView) a.findViewById(R.id.loadMoreListView);
	}

	/** Rows of a list without its footer. */
	private static int rows(ListView lv) {
		// The adapter's count includes footer views, such as the load-more footer. For example, 16
		// orders with one footer give 17 - 1 = 16.
		return lv.getAdapter().getCount() - lv.getFooterViewsCount();
	}

	/** A row as the list draws it. */
	private static View row(ListView lv, int position) {
		// A null convertView makes the adapter build a fresh row, so any position can be read,
		// even one not on screen. The view returned is not the one attached to the list.
		return lv.getAdapter().getView(position, null, lv);
	}

	private static String rowText(ListView lv, int position, int id) {
		return ((TextView) row(lv, position).findViewById(id)).getText().toString();
	}

	/** Does what makes the list load again and waits for the answer (its loaded/total toast). */
	private static void reload(Runnable action, String total) {
		// The toasts are cleared first so that a toast left over from the previous load cannot
		// satisfy the wait. The wait then needs the exact text, for example "2/2".
		ShadowToast.reset();
		action.run();
		until(() -> total.equals(toast()));
	}

	private static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** The message of the alert on top, or "". */
	private static String alert() {
		// Both a missing dialog and a dialog without tvDetail give "", so callers can compare
		// without checking for null.
		View v = dialog() == null ? null : dialog().findViewById(R.id.tvDetail);
		return v == null ? "" : ((TextView) v).getText().toString();
	}

	private static void dialogOk() {
		// This needs a dialog to have been shown; with none, dialog() returns null and the call
		// fails.
		dialog().findViewById(R.id.btnOk).performClick();
	}

	/** Hands the finished child's result back to the parent, as the system does. */
	private static void back(Activity child, Activity parent) {
		// The child must be finishing before its result code and data are read.
		until(child::isFinishing);
		// Robolectric does not pass results back by itself. receiveResult calls the parent's
		// onActivityResult with the child's intent, the result code and the result data the child
		// set.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	private static String daysAgo(int days) {
		// The literal 86400000L makes the multiplication long. For 100 days it gives 8,640,000,000
		// ms, which would overflow an int.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - days * 86400000L));
	}

	/** Picks a carrier on the carrier list opened from the shipping screen. */
	private static void chooseCarrier(OrderSendActivity send, String name) {
		click(send, R.id.laySelExpress);
		TransitListActivity transits = next(send);
		ListView lv = (ListView) transits.findViewById(R.id.lvTransit);
		// Carriers arrive after the screen opens, so a match is searched for only once the adapter
		// has rows.
		until(() -> lv.getAdapter().getCount() > 0);
		// The first row whose title equals the name is clicked. If no row matches, nothing is
		// picked, but the result is still handed back.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (rowTitle(lv, i).equals(name)) {
				lv.performItemClick(null, i, i);
				break;
			}
		}
		back(transits, send);
	}

	private static String rowTitle(ListView lv, int position) {
		return ((TextView) row(lv, position).findViewById(R.id.title)).getText().toString();
	}

	// ---------------------------------------------------------------- jobs

	@Test
	public void orderListByTabWithCountsRefreshAndLoadMore() throws Exception {
		// The first page of orders is checked, then the page after each tab switch, after the
		// closed filter from the popup, after a pull to refresh, and after a load the server
		// refuses.
		MainActivity main = login();
		OrderListActivity list = orderList(main, R.id.btnOrder);
		ListView lv = listView(list);
		// The tab counts arrive separately from the rows, so the test waits on one of them before
		// reading the others.
		until(() -> text(list, R.id.tvRefundNums).equals("3"));
		assertEquals("2", text(list, R.id.tvPayNums));
		assertEquals("2", text(list, R.id.tvSendNums));
		assertEquals(2, rows(lv));
		assertEquals("20261211000102", rowText(lv, 0, R.id.tvOrderNo));
		assertEquals("137****1111", rowText(lv, 0, R.id.tvOrderBuyer));
		assertEquals("89.00", rowText(lv, 0, R.id.tvOrderMoney));
		assertEquals("待付款", rowText(lv, 0, R.id.tvOrderStatus));

		// Tapping the to-send tab reloads the list. Its rows then show the shipping button on
		// button1.
		reload(() -> click(list, R.id.laySend), "2/2");
		assertEquals("待发货", rowText(lv, 0, R.id.tvOrderStatus));
		assertEquals("发货", ((TextView) row(lv, 0).findViewById(R.id.button1)).getText().toString());

		// the "other" tab's popup: closed orders
		click(list, R.id.layOther);
		// The popup opened by the "other" tab is not held by the test, so it is taken as the
		// latest popup the application shadow recorded.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		reload(() -> popup.getContentView().findViewById(R.id.layTypeClose).performClick(), "1/1");
		assertEquals("已关闭", text(list, R.id.tvOtherHint));
		assertEquals("20261115000107", rowText(lv, 0, R.id.tvOrderNo));

		// a new paid order shows after a pull on the list
		reload(() -> click(list, R.id.laySend), "2/2");
		synchronized (store) {
			// The toString round trip makes a separate copy of order 5003, so changing it leaves
			// the original alone. Giving it the current time as its time makes it the newest
			// order, and the next assertion expects it on top.
			JSONObject o = new JSONObject(store.order("5003").toString());
			store.orders.put(o.put("id", "5100").put("orderNo", "20261231000199").put("time", daysAgo(0)));
		}
		long t = SystemClock.uptimeMillis();
		// Four events make a pull-down drag at x = 100: down at y 10, moves to 300 and 600, and up
		// at 600. They are 20 ms apart and share the down time t.
		float[] ys = {10, 300, 600, 600};
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		reload(() -> {
			for (int i = 0; i < ys.length; i++) {
				lv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 100, ys[i], 0));
			}
		}, "3/3");
		assertEquals("20261231000199", rowText(lv, 0, R.id.tvOrderNo));

		// a load the server refuses (the password changed elsewhere): the error page shows and
		// the tabs still switch
		synchronized (store) {
			// A changed password in the store makes the app's next request be refused.
			store.account.put("pwd", "changed");
		}
		click(list, R.id.layPay);
		// The end of the refused load is read from the send tab becoming enabled again. After
		// that, the network error layout must be showing.
		until(() -> list.findViewById(R.id.laySend).isEnabled());
		assertEquals(View.VISIBLE, list.findViewById(R.id.layNetError).getVisibility());
	}

	@Test
	public void loadMoreReachesTheLastOrder() throws Exception {
		synchronized (store) {
			// Fourteen copies of order 5002 get ids from "510" to "5113" and minute stamps from 10
			// to 23. Together with the store's own orders this gives the 16 orders in the toasts
			// below.
			for (int i = 0; i < 14; i++) {
				JSONObject o = new JSONObject(store.order("5002").toString());
				store.orders.put(o.put("id", "51" + i).put("orderNo", "2026110100" + (10 + i)).put("time", "2026-11-01 10:" + (10 + i) + ":00"));
			}
		}
		OrderListActivity list = orderList(login(), R.id.btnOrder);
		LoadMoreListView lv = (LoadMoreListView) listView(list);
		// The first page stops one short: 15 of the 16 orders are loaded.
		assertEquals("15/16", toast());
		reload(() -> {
			// The touch-scroll state comes first so that selecting the last position counts as the
			// user scrolling to the end. The test relies on that to load the next page, which
			// takes the toast to "16/16".
			lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
			lv.setSelection(lv.getCount() - 1);
		}, "16/16");
		assertEquals(16, rows(lv));
	}

	@Test
	public void searchOrders() {
		OrderListActivity list = orderList(login(), R.id.btnOrder);
		click(list, R.id.btnTitleButton1);
		OrderListActivity search = next(list);
		assertEquals(View.VISIBLE, search.findViewById(R.id.layTitleSearch).getVisibility());
		TextView input = (TextView) search.findViewById(R.id.edtSearch);
		// A carrier name matches no order. The search screen then shows no rows and puts the
		// no-data layout with its tip in place.
		input.setText("顺丰");
		input.onEditorAction(EditorInfo.IME_ACTION_SEND);
		// Both conditions are needed: the row count is 0 before the answer as well, so the no-data
		// layout marks that the search came back.
		until(() -> rows(listView(search)) == 0 && search.findViewById(R.id.layNullData) != null);
		assertEquals("没有找到相关订单", ((TextView) search.findViewById(R.id.tvTip)).getText().toString());

		input.setText("连衣裙");
		// A product word matches two orders, which are expected in this order.
		reload(() -> input.onEditorAction(EditorInfo.IME_ACTION_SEND), "2/2");
		assertEquals(Arrays.asList("20261211000102", "20261201000105"),
				Arrays.asList(rowText(listView(search), 0, R.id.tvOrderNo), rowText(listView(search), 1, R.id.tvOrderNo)));
	}

	/** O3 order detail, O4 call the buyer, O5 a product's page. */
	@Test
	public void orderDetailCallBuyerAndProductPage() {
		OrderListActivity list = orderList(login(), R.id.btnOrder);
		// Position 1 is the second row; the detail loads that order by itself.
		listView(list).performItemClick(null, 1, 1);
		OrderDetailActivity detail = next(list);
		until(() -> text(detail, R.id.tvOrderNo).length() > 0);
		assertEquals("20261210000101", text(detail, R.id.tvOrderNo));
		assertEquals("待付款", text(detail, R.id.txtOrderStatus));
		assertEquals("139****5678", text(detail, R.id.tvOrderBuyer));
		assertEquals("￥125.00（含运费￥8.00）", text(detail, R.id.tvAllMoney));
		assertEquals("请尽快发货", text(detail, R.id.tvOrderMemo));
		assertEquals("浙江省杭州市西湖区文三路100号", text(detail, R.id.tvBuyerAddr));
		ViewGroup products = (ViewGroup) detail.findViewById(R.id.layProductList);
		assertEquals(2, products.getChildCount());
		assertEquals("2种规格，共3件", ((TextView) products.getChildAt(0).findViewById(R.id.tvProductCount)).getText().toString());
		// The pay-time row is hidden for an order not yet paid.
		assertEquals(View.GONE, detail.findViewById(R.id.layPayTime).getVisibility());
		assertEquals("修改价格", text(detail, R.id.button1));

		click(detail, R.id.btnBuyerTel);
		// The call starts only after the confirmation dialog is accepted. The intent carries the
		// full number, while the screen shows the masked one.
		dialogOk();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13912345678", call.getDataString());

		products.getChildAt(0).performClick();
		// The product page is started outside the detail's own shadow, so it is read from the
		// application's list of started activities.
		Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(AppConfig.productUrl + "1001.html", page.getStringExtra("url"));
		assertEquals("夏季新款纯棉短袖T恤女宽松百搭上衣", page.getStringExtra("title"));
		// the PP shop's pages take the id as a parameter
		AppConfig.defaultApiUrl = AppConfig.ppApiUrl;
		products.getChildAt(0).performClick();
		page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AppConfig.goodsInfoUrl + "1001", page.getStringExtra("url"));
	}

	@Test
	public void changeOrderPrice() throws Exception {
		synchronized (store) {
			// A colour containing "+" is set so the attribute line can be checked for keeping it
			// as typed.
			store.order("5001").getJSONArray("items").getJSONObject(0).put("color", "红+白");
		}
		OrderListActivity list = orderList(login(), R.id.btnOrder);
		ListView lv = listView(list);
		row(lv, 1).findViewById(R.id.button1).performClick();
		OrderModifyActivity modify = next(list);
		// The price field holds the goods part only. The order's 125.00 less its 8.00 freight
		// gives 117.00.
		assertEquals("117.00", text(modify, R.id.edtSumPrice));
		ExpandableListView products = modify.findViewById(R.id.lvProduct);
		View item = products.getExpandableListAdapter().getChildView(0, 0, false, null, products);
		assertEquals("颜色:红+白;\n尺码:S", ((TextView) item.findViewById(R.id.tvAttribute)).getText().toString());

		// a zero typed before the freight keeps its digits; that change alone asks before leaving
		TextView fee = modify.findViewById(R.id.edtTransitFee);
		// A leading zero typed into the freight field is dropped: "012.00" reads back as "12.00".
		// The total becomes 117 + 12 = 129.00.
		fee.setText("012.00");
		assertEquals("12.00", fee.getText().toString());
		assertEquals("129.00", text(modify, R.id.tvTotalMoney));
		// Any unsaved change makes the back key ask first, so the screen stays open. The dialog is
		// dismissed rather than accepted so editing can go on.
		modify.onBackPressed();
		assertFalse(modify.isFinishing());
		assertEquals("取消修改价格？", ((TextView) dialog().findViewById(R.id.title)).getText().toString());
		dialog().dismiss();
		((TextView) modify.findViewById(R.id.edtSumPrice)).setText("100");
		((TextView) modify.findViewById(R.id.edtTransitFee)).setText("5");
		// 100 for the goods plus 5 freight gives 105.00.
		assertEquals("105.00", text(modify, R.id.tvTotalMoney));
		click(modify, R.id.btnQueryModify);
		dialogOk();
		back(modify, list);
		assertEquals("价格修改成功", toast());
		synchronized (store) {
			JSONArray items = store.order("5001").getJSONArray("items");
			// The new goods price is spread over the order's two items, so only their sum is
			// checked, within 0.001.
			assertEquals(100.0, items.getJSONObject(0).getDouble("moneyAll") + items.getJSONObject(1).getDouble("moneyAll"), 0.001);
			assertEquals("5.00", store.order("5001").getString("mnyTransit"));
		}
		// The list reloads after the change. The row then shows the new total and the old 125.00
		// struck through.
		until(() -> rowText(lv, 1, R.id.tvOrderMoney).equals("105.00"));
		View row = row(lv, 1);
		TextView old = (TextView) row.findViewById(R.id.tvOldMoney);
		assertEquals(View.VISIBLE, row.findViewById(R.id.layPriceEdit).getVisibility());
		assertEquals("原价：￥125.00", old.getText().toString());
		assertTrue((old.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

		lv.performItemClick(null, 1, 1);
		OrderDetailActivity detail = next(list);
		until(() -> text(detail, R.id.tvAllMoney).length() > 0);
		// The detail shows the new total, the old total and the new freight on one line.
		assertEquals("￥105.00 ￥125.00（含运费￥5.00）", text(detail, R.id.tvAllMoney));
	}

	@Test
	public void closeOrderWithReason() throws Exception {
		OrderListActivity list = orderList(login(), R.id.btnOrder);
		ListView lv = listView(list);
		row(lv, 0).findViewById(R.id.button2).performClick();
		OrderCloseActivity close = next(list);
		// Without a reason the screen refuses with a toast and stays open.
		click(close, R.id.btnOk);
		assertEquals("请选择关闭原因", toast());
		assertFalse(close.isFinishing());

		click(close, R.id.btnSelectCause);
		// The reasons sit in a popup that the test does not hold, so it is reached through the
		// application shadow.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnCloseCause4).performClick();
		assertEquals("缺货", text(close, R.id.tvCloseCause));
		click(close, R.id.btnOk);
		dialogOk();
		back(close, list);
		assertEquals("订单已关闭", toast());
		synchronized (store) {
			// Closing stores status "5" and the reason. The closed order leaves the list, so one
			// row is left.
			assertEquals("5", store.order("5002").getString("status"));
			assertEquals("缺货", store.order("5002").getString("closeCause"));
		}
		assertEquals(1, rows(lv));
	}

	/** O8 ship one order, reached from the home screen's to-send badge. */
	@Test
	public void shipOneOrder() throws Exception {
		// Opened from the to-send badge, the list starts on orders waiting to ship; its first row
		// is order 5003.
		OrderListActivity list = orderList(login(), R.id.btnSendNums);
		ListView lv = listView(list);
		assertEquals("20261208000103", rowText(lv, 0, R.id.tvOrderNo));
		row(lv, 0).findViewById(R.id.button1).performClick();
		OrderSendActivity send = next(list);
		until(() -> text(send, R.id.txtBuyName).length() > 0);
		// The next-order button is hidden when only one order is being shipped.
		assertEquals(View.GONE, send.findViewById(R.id.btnNextOrder).getVisibility());
		// neither carrier nor number yet
		click(send, R.id.btnOkSend);
		assertEquals("请选择物流公司", alert());
		dialogOk();

		chooseCarrier(send, "中通快递");
		assertEquals("中通快递", text(send, R.id.tvExpress));
		((TextView) send.findViewById(R.id.edtQrcode)).setText(" ZT778899 ");
		click(send, R.id.btnOkSend);
		dialogOk();
		back(send, list);
		assertEquals("发货成功", toast());
		synchronized (store) {
			JSONObject o = store.order("5003");
			assertEquals("3", o.getString("status"));
			assertEquals("中通快递", o.getString("expressName"));
			assertEquals("ZT778899", o.getString("expressNo"));
		}
		// The shipped order leaves the to-send list, leaving order 5004 alone.
		assertEquals(1, rows(lv));

		// shipped from its detail, the order shows when it was sent
		lv.performItemClick(null, 0, 0);
		OrderDetailActivity detail = next(list);
		until(() -> text(detail, R.id.tvOrderNo).length() > 0);
		// Before shipping, the detail hides its send-time row.
		assertEquals(View.GONE, detail.findViewById(R.id.laySendTime).getVisibility());
		click(detail, R.id.button1);
		OrderSendActivity fromDetail = next(detail);
		until(() -> text(fromDetail, R.id.txtBuyName).length() > 0);
		chooseCarrier(fromDetail, "中通快递");
		((TextView) fromDetail.findViewById(R.id.edtQrcode)).setText("ZT778900");
		click(fromDetail, R.id.btnOkSend);
		dialogOk();
		back(fromDetail, detail);
		// After shipping from the detail, the detail reloads and shows the send time the store
		// recorded.
		until(() -> detail.findViewById(R.id.laySendTime).getVisibility() == View.VISIBLE);
		synchronized (store) {
			assertEquals(store.order("5004").getString("sendTime"), text(detail, R.id.tvSendTime));
		}
	}

	@Test
	public void shipAllPendingOrdersInTurn() throws Exception {
		MainActivity main = login();
		until(() -> text(main, R.id.tvNumsSend).equals("2"));
		click(main, R.id.btnSend);
		OrderSendActivity send = next(main);
		until(() -> text(send, R.id.txtBuyName).length() > 0);
		// Shipping all orders from the home screen goes through them one by one. The title shows
		// the position and the count, here the first of two.
		assertEquals("发货(1/2)", text(send, R.id.txtTitle));
		assertEquals("周芷若", text(send, R.id.txtBuyName));
		// the one with a product in refund asks with the refund warning
		click(send, R.id.btnNextOrder);
		// The next-order button moves on to the second order without shipping the first.
		until(() -> text(send, R.id.txtBuyName).equals("李四"));
		assertEquals("发货(2/2)", text(send, R.id.txtTitle));

		chooseCarrier(send, "顺丰速运");
		((TextView) send.findViewById(R.id.edtQrcode)).setText("SF001");
		click(send, R.id.btnOkSend);
		dialogOk();
		// After one order is shipped the count drops to one. The remaining order is shown again
		// with an empty tracking field, while the chosen carrier is kept.
		until(() -> text(send, R.id.txtTitle).equals("发货(1/1)"));
		until(() -> text(send, R.id.txtBuyName).equals("周芷若"));
		assertEquals("", text(send, R.id.edtQrcode));
		((TextView) send.findViewById(R.id.edtQrcode)).setText("SF002");
		click(send, R.id.btnOkSend);
		// Order 5004 has a product in refund, so shipping it asks with this warning first.
		assertEquals("该订单有商品正在退款，确定发货？", alert());
		dialogOk();
		// After the last order an alert says all are shipped, and accepting it closes the screen.
		until(() -> alert().equals("所有订单已发货"));
		dialogOk();
		assertTrue(send.isFinishing());
		synchronized (store) {
			assertEquals("SF001", store.order("5003").getString("expressNo"));
			assertEquals("SF002", store.order("5004").getString("expressNo"));
		}
	}

	@Test
	public void chooseCarrierRecentFiveFirstAndIndexByPinyin() throws Exception {
		synchronized (store) {
			// With these six added, the carrier list is expected to have 14 rows.
			for (String c : new String[] {"安能物流", "德邦快递", "京东物流", "宅急送", "优速快递", "极兔速递"}) {
				store.carriers.put(c);
			}
		}
		MainActivity main = login();
		until(() -> text(main, R.id.tvNumsSend).equals("2"));
		click(main, R.id.btnSend);
		OrderSendActivity send = next(main);
		until(() -> text(send, R.id.txtBuyName).length() > 0);
		click(send, R.id.laySelExpress);
		TransitListActivity transits = next(send);
		ListView lv = (ListView) transits.findViewById(R.id.lvTransit);
		until(() -> lv.getAdapter().getCount() == 14);
		assertEquals("安能物流", rowTitle(lv, 0));
		// A letter header shows only on the first carrier of each letter. Row 13 hides its header
		// because it shares its letter with the row above.
		assertEquals("A", ((TextView) row(lv, 0).findViewById(R.id.catalog)).getText().toString());
		assertEquals("百世快递", rowTitle(lv, 1));
		assertEquals("B", ((TextView) row(lv, 1).findViewById(R.id.catalog)).getText().toString());
		assertEquals("宅急送", rowTitle(lv, 13));
		assertEquals(View.GONE, row(lv, 13).findViewById(R.id.catalog).getVisibility());

		// the side bar jumps to the first carrier of a letter
		SideBar bar = (SideBar) transits.findViewById(R.id.sidebar);
		// The bar is split into equal bands, one per letter, and the touch goes to the middle of
		// the band for "J". For example, index 9 on a 540-pixel bar with 27 letters gives 9.5 × 20
		// = 190.
		float y = (Arrays.asList(SideBar.letters).indexOf("J") + 0.5f) * bar.getHeight() / SideBar.letters.length;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
		settle();
		assertEquals("J", ((TextView) row(lv, lv.getFirstVisiblePosition()).findViewById(R.id.catalog)).getText().toString());
		// The screen is closed without a pick so the picks below start from the shipping screen
		// again.
		transits.finish();

		// six choices: the five latest come first, newest on top
		List<String> picks = Arrays.asList("安能物流", "百世快递", "德邦快递", "极兔速递", "京东物流", "申通快递");
		// Six carriers are picked in turn. The recent group keeps only the five newest, so the
		// first pick drops out.
		for (String p : picks) {
			chooseCarrier(send, p);
		}
		click(send, R.id.laySelExpress);
		TransitListActivity again = next(send);
		ListView lv2 = (ListView) again.findViewById(R.id.lvTransit);
		// 19 rows means the 14 carriers plus the five recent ones, which are also listed under
		// their letters.
		until(() -> lv2.getAdapter().getCount() == 19);
		assertEquals(Arrays.asList("申通快递", "京东物流", "极兔速递", "德邦快递", "百世快递"),
				Arrays.asList(rowTitle(lv2, 0), rowTitle(lv2, 1), rowTitle(lv2, 2), rowTitle(lv2, 3), rowTitle(lv2, 4)));
		assertEquals("常用", ((TextView) row(lv2, 0).findViewById(R.id.catalog)).getText().toString());
		// The recent group's rows are headed by the "常用" label, and the lettered list starts at
		// row 5.
		assertEquals("A", ((TextView) row(lv2, 5).findViewById(R.id.catalog)).getText().toString());

		// a long press on a recent carrier asks to forget it, and picks nothing
		View first = lv2.getChildAt(0);
		// The touch lands in the middle of the first visible row.
		float px = first.getWidth() / 2f, py = first.getTop() + first.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		lv2.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, px, py, 0));
		// Holding the press down for one second of looper time passes the long-press timeout
		// before the finger is lifted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		lv2.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, px, py, 0));
		settle();
		// The long press picks nothing: the screen stays and asks. Accepting removes the carrier
		// from the recent group, so there are 18 rows and the next newest carrier moves to the
		// top.
		assertFalse(again.isFinishing());
		dialogOk();
		until(() -> lv2.getAdapter().getCount() == 18);
		assertEquals("京东物流", rowTitle(lv2, 0));
	}

	@Test
	public void scanTrackingNumber() throws Exception {
		// Every media source is reported as lasting 100 ms, so a sound the scanner may play can be
		// prepared under Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		OrderListActivity list = orderList(login(), R.id.btnSendNums);
		row(listView(list), 0).findViewById(R.id.button1).performClick();
		OrderSendActivity send = next(list);
		until(() -> text(send, R.id.txtBuyName).length() > 0);
		click(send, R.id.btnScan);
		ScanerActivity scan = next(send);
		// the surface comes up and the camera opens
		SurfaceView surface = (SurfaceView) scan.findViewById(R.id.preview_view);
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(surface)).getFakeSurfaceHolder();
		// The fake surface holder does not call its callbacks by itself. Calling surfaceCreated is
		// what starts the camera.
		for (SurfaceHolder.Callback cb : holder.getCallbacks()) {
			cb.surfaceCreated(holder);
		}
		// The test reads the camera from the CameraManager singleton's private field, so it can
		// use the preview size and feed a frame.
		Field f = CameraManager.class.getDeclaredField("camera");
		f.setAccessible(true);
		Camera camera = (Camera) f.get(CameraManager.get());
		Camera.Size size = camera.getParameters().getPreviewSize();
		// a landscape preview frame (NV21) whose portrait view holds a Code 128 barcode across the middle
		int w = size.width, h = size.height;
		// The barcode is encoded with a width of h/2 and a height of 1, so only row 0 of the
		// matrix is read below.
		BitMatrix code = new Code128Writer().encode("SF1234567890", BarcodeFormat.CODE_128, h / 2, 1);
		// An NV21 frame holds w*h bytes of luminance followed by w*h/2 bytes of chroma. All bytes
		// are first set to 0x80, which leaves the chroma neutral.
		byte[] frame = new byte[w * h * 3 / 2];
		Arrays.fill(frame, (byte) 0x80);
		for (int y = 0; y < h; y++) {
			// The preview is rotated to portrait, so each landscape row y becomes a portrait
			// column, read in reverse. Bars from rx 0 to h/2-1 fall between y = 3h/4-1 and y =
			// h/4, the middle half. For h = 480, y = 359 gives rx 0 and y = 120 gives rx 239.
			int rx = h - 1 - y - h / 4;
			boolean black = rx >= 0 && rx < code.getWidth() && code.get(rx, 0);
			for (int x = 0; x < w; x++) {
				// A whole row is made black or white, so the code reads the same at any height of
				// the portrait view.
				frame[x + y * w] = (byte) (black ? 0 : 255);
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
		until(scan::isFinishing);
		back(scan, send);
		// The number arrives in the tracking field in lower case.
		assertEquals("sf1234567890", text(send, R.id.edtQrcode));
	}

	@Test
	public void trackShipment() {
		OrderListActivity list = orderList(login(), R.id.btnOrder);
		click(list, R.id.layOther);
		// The popup's sent filter leaves one order, which is the shipped one.
		reload(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.layTypeSent).performClick(), "1/1");
		row(listView(list), 0).findViewById(R.id.button1).performClick();
		OrderTransitActivity transit = next(list);
		until(() -> text(transit, R.id.txtTransitUnit).length() > 0);
		assertEquals("顺丰速运", text(transit, R.id.txtTransitUnit));
		assertEquals("20261201000105", text(transit, R.id.txtOrderNo));
		ViewGroup steps = (ViewGroup) transit.findViewById(R.id.layTransitList);
		assertEquals(3, steps.getChildCount());
		// The first step hides its top connector, and the last step hides its info view.
		assertEquals(View.INVISIBLE, steps.getChildAt(0).findViewById(R.id.viewTransitTop).getVisibility());
		assertEquals(View.GONE, steps.getChildAt(2).findViewById(R.id.viewTransitInfo).getVisibility());
	}

	// ---------------------------------------------------------------- rules

	/** A delivered order offers tracking for 90 days, judged alike from the list's and the detail's time formats. */
	@Test
	public void trackingOfferedForNinetyDaysInListAndDetail() throws Exception {
		synchronized (store) {
			// The delivered order 5006 is moved to 100 days ago, and a copy of it is dated 80 days
			// ago. The list shows the copy first, and only the copy is within 90 days, so only its
			// row keeps its buttons.
			store.order("5006").put("time", daysAgo(100));
			JSONObject o = new JSONObject(store.order("5006").toString());
			store.orders.put(o.put("id", "5200").put("orderNo", "20261201000200").put("time", daysAgo(80)));
		}
		OrderListActivity list = orderList(login(), R.id.btnOrder);
		click(list, R.id.layOther);
		reload(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.layTypeSucess).performClick(), "3/3");
		ListView lv = listView(list);
		assertEquals("20261201000200", rowText(lv, 0, R.id.tvOrderNo));
		assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.layButton).getVisibility());
		assertEquals(View.GONE, row(lv, 1).findViewById(R.id.layButton).getVisibility());

		// Both rows are opened in turn: the detail must reach the same verdict from its own time
		// format.
		for (int i = 0; i < 2; i++) {
			lv.performItemClick(null, i, i);
			OrderDetailActivity detail = next(list);
			until(() -> text(detail, R.id.tvOrderNo).length() > 0);
			assertEquals(i == 0 ? View.VISIBLE : View.GONE, detail.findViewById(R.id.layButton).getVisibility());
		}
	}

	/** An order whose state changed on the server is refused: the screen says why and stays. */
	@Test
	public void shippingAnOrderClosedMeanwhileIsRefused() throws Exception {
		OrderListActivity list = orderList(login(), R.id.btnSendNums);
		row(listView(list), 0).findViewById(R.id.button1).performClick();
		OrderSendActivity send = next(list);
		until(() -> text(send, R.id.txtBuyName).length() > 0);
		chooseCarrier(send, "韵达快递");
		((TextView) send.findViewById(R.id.edtQrcode)).setText("YD1");
		synchronized (store) {
			// The order is closed in the store after the shipping screen has loaded it, so the app
			// still holds the old state.
			store.order("5003").put("status", "5");
		}
		click(send, R.id.btnOkSend);
		dialogOk();
		until(() -> toast().contains("订单状态已改变"));
		assertFalse(send.isFinishing());
		synchronized (store) {
			// The refused shipment leaves the order's tracking number empty in the store.
			assertEquals("", store.order("5003").getString("expressNo"));
		}
	}
}
