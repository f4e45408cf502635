/*
 * Exercises the seller's refund screens end to end: the list, the detail with its countdown and
 * status buttons, agreeing with a pay password, refusing with a reason and pictures, agreeing to a
 * return with an address, the history and the customer-service link. Each test reaches a detail by
 * tapping its serial in the loaded list. When a child screen finishes, the test passes its result
 * back by hand with result(), because Robolectric does not deliver it. Checks cover both the
 * screen text and the refund records in the shared store, which are read and written while holding
 * its monitor. One test walks the main looper's queue by reflection to count scheduled countdown
 * callbacks.
 */
package com.qh.qh2298seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.qh.common.AddressSelActivity;
import com.qh.common.WebActivity;
import com.qh.widget.LoadMoreListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class RefundJobsTest extends AppRun {
	/** Home → refund list, its first page loaded. */
	private static RefundListActivity refundList() {
		return refundList(login());
	}

	private static RefundListActivity refundList(MainActivity main) {
		click(main, R.id.btnRefund);
		RefundListActivity list = next(main);
		// The first page counts as loaded once at least one refund row shows.
		until(() -> rows(list) > 0);
		return list;
	}

	private static int rows(RefundListActivity list) {
		ListView lv = list.findViewById(R.id.loadMoreListView);
		// The adapter count includes footer views such as the load-more row, so they are
		// subtracted to count refunds only.
		return lv.getAdapter().getCount() - lv.getFooterViewsCount();
	}

	/** Taps the list row of this refund serial and returns the loaded detail. */
	@SuppressWarnings("unchecked")
	private static RefundDetailActivity detail(RefundListActivity list, String serial) {
		ListView lv = list.findViewById(R.id.loadMoreListView);
		for (int i = 0; i < rows(list); i++) {
			if (((Map<String, String>) lv.getItemAtPosition(i)).get("serial").equals(serial)) {
				// Builds that row's view from the adapter to pass to performItemClick. The detail
				// is returned only once its own serial shows, meaning its load has finished.
				lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
				RefundDetailActivity detail = next(list);
				until(() -> text(detail, R.id.tvRefundNo).equals(serial));
				return detail;
			}
		}
		// No loaded row has this serial, so the test stops here.
		throw new AssertionError("no row " + serial);
	}

	/** Hands {@code to} the result {@code from} finished with, as the system would. */
	private static void result(Activity from, Activity to) {
		// Checks that the screen really finished. It then passes the screen's own start intent as
		// the request, along with the code and data it set.
		assertTrue(from.isFinishing());
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static String now() {
		// Uses the store's time format in local time. A refund stamped with it shows a countdown
		// just under its full span, 2 days 23 h 59 min in the detail test.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private void refundField(String id, String key, String value) throws Exception {
		synchronized (store) {
			store.refund(id).put(key, value);
		}
	}

	private String refundField(String id, String key) {
		synchronized (store) {
			return store.refund(id).optString(key);
		}
	}

	/** Types the pay password into the agree dialog and confirms. */
	private static void payPassword(String pwd) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edtPayPwd)).setText(pwd);
		dialog.findViewById(R.id.btnOk).performClick();
	}

	/** A picture file as the camera or gallery would leave it. */
	private static String picture(String name) throws Exception {
		// Writes a 400×400 PNG to a temp file that is removed when the JVM exits, and returns its
		// path for the result intents.
		File f = File.createTempFile(name, ".png");
		f.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f.getPath();
	}

	/** Taps the add-picture button and the chooser's item (0 camera, 1 gallery); the screen it asked for, or null. */
	private static Intent addPicture(RefundRefuseActivity refuse, int item) {
		click(refuse, R.id.btnAddImage);
		// The chooser is an AlertDialog list. The return is null when no screen was started, as
		// when the picture limit is reached.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		return shadowOf(refuse).getNextStartedActivity();
	}

	private static void back(Activity a) {
		// Sends both halves of a press, down then up.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void refundListShowsRefunds() {
		MainActivity main = login();
		// The home hint counts refunds still waiting, 3 of the 4 listed.
		until(() -> text(main, R.id.tvRefundNumsHint).equals("有 3 笔退款待处理"));
		RefundListActivity list = refundList(main);
		assertEquals(4, rows(list));
		// Builds row 0's view straight from the adapter, with no parent, to read its fields.
		View row = ((ListView) list.findViewById(R.id.loadMoreListView)).getAdapter().getView(0, null, null);
		assertEquals("TK2026120900001", ((TextView) row.findViewById(R.id.tvRefundNo)).getText().toString());
		assertEquals("周芷若", ((TextView) row.findViewById(R.id.tvSellerName)).getText().toString());
		assertEquals("等待卖家处理退款申请", ((TextView) row.findViewById(R.id.tvRefundStatus)).getText().toString());
		assertEquals("￥59.00", ((TextView) row.findViewById(R.id.tvRefundMoney)).getText().toString());
		assertEquals(1, ((android.view.ViewGroup) row.findViewById(R.id.layProductList)).getChildCount());
		// The toast reads shown/total.
		assertEquals("4/4", toast());
	}

	@Test
	public void refundDetailShowsCountdownAndTheButtonsOfItsStatus() throws Exception {
		// Stamping 7001 with the current time makes its countdown start near its full span.
		refundField("7001", "time", now());
		RefundListActivity list = refundList();
		RefundDetailActivity d = detail(list, "TK2026120900001");
		assertEquals("等待卖家处理退款申请", text(d, R.id.tvRefundStatus));
		assertTrue(text(d, R.id.tvRefundStatusHint), text(d, R.id.tvRefundStatusHint).startsWith("请在2天23小时59分"));
		assertEquals("仅退款", text(d, R.id.tvRefundType));
		assertEquals("￥59.00", text(d, R.id.tvRefundMoney));
		assertEquals("同意", text(d, R.id.button1));
		assertEquals("拒绝", text(d, R.id.button2));
		assertTrue(shown(d, R.id.button3));

		RefundDetailActivity done = detail(list, "TK2026080700003");
		assertEquals("退款成功", text(done, R.id.tvRefundStatus));
		assertFalse(shown(done, R.id.tvRefundStatusHint));
		assertFalse(shown(done, R.id.layButton));

		RefundDetailActivity returned = detail(list, "TK2026112600004");
		assertEquals("买家已退货，等待卖家确认收货", text(returned, R.id.tvRefundStatus));
		assertEquals("确认收货", text(returned, R.id.button1));
		assertEquals("拒绝收货", text(returned, R.id.button2));
		assertEquals("买家：13700001111", text(returned, R.id.tvSellerName));

		RefundDetailActivity withPicture = detail(list, "TK2026120400002");
		assertEquals("同意", text(withPicture, R.id.button1));
		assertFalse(shown(withPicture, R.id.button3));
		// Tapping the first picture opens the viewer at position 0.
		click(withPicture, R.id.imgPic1);
		Intent album = shadowOf(withPicture).getNextStartedActivity();
		assertEquals(0, album.getIntExtra("pos", -1));
	}

	@Test
	public void agreeRefundWithPayPassword() {
		RefundDetailActivity d = detail(refundList(), "TK2026120900001");
		click(d, R.id.button1);
		// The password the store accepts; the next test shows one it refuses.
		payPassword("654321");
		until(() -> text(d, R.id.tvRefundStatus).equals("退款成功"));
		assertEquals("操作成功", toast());
		assertFalse(shown(d, R.id.button1));
		assertEquals("1", refundField("7001", "status"));
		// the order's line now reads as a successful refund
		click(d, R.id.layOrder);
		OrderDetailActivity order = next(d);
		ViewGroup lines = order.findViewById(R.id.layProductList);
		until(() -> lines.getChildCount() > 0);
		// Joins the visible refund hints of all order lines. The result must equal exactly the
		// success hint, so no other line may show one.
		String shown = "";
		for (int i = 0; i < lines.getChildCount(); i++) {
			TextView hint = lines.getChildAt(i).findViewById(R.id.tvRefundNumsHint);
			shown += hint.isShown() ? hint.getText() : "";
		}
		assertEquals(d.getString(R.string.OrderDetail_ProductRefundHint3), shown);
	}

	@Test
	public void wrongPayPasswordIsRefusedAndMayBeTypedAgain() {
		RefundDetailActivity d = detail(refundList(), "TK2026112600004");
		click(d, R.id.button1);
		Dialog agree = ShadowDialog.getLatestDialog();
		// An empty password leaves the dialog open.
		payPassword("");
		assertTrue(agree.isShowing());
		payPassword("111111");
		// Waits for a message dialog that is not the password one. The refund keeps status 40 and
		// its screen text.
		until(() -> ShadowDialog.getLatestDialog() != agree && ShadowDialog.getLatestDialog().findViewById(R.id.tvDetail) != null
				&& ShadowDialog.getLatestDialog().isShowing());
		Dialog retry = ShadowDialog.getLatestDialog();
		assertEquals("支付密码错误，是否重新输入？", ((TextView) retry.findViewById(R.id.tvDetail)).getText().toString());
		assertEquals("40", refundField("7004", "status"));
		assertEquals("买家已退货，等待卖家确认收货", text(d, R.id.tvRefundStatus));

		// OK on the retry dialog opens the password dialog again.
		retry.findViewById(R.id.btnOk).performClick();
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.edtPayPwd));
		payPassword("654321");
		until(() -> text(d, R.id.tvRefundStatus).equals("退货退款成功"));
		assertEquals("41", refundField("7004", "status"));
	}

	@Test
	public void refuseRefundWithReasonAndPictures() throws Exception {
		RefundDetailActivity d = detail(refundList(), "TK2026120900001");
		click(d, R.id.button2);
		RefundRefuseActivity refuse = next(d);
		GridView grid = refuse.findViewById(R.id.gvUpload);

		// Submitting with no reason shows a message dialog, which is dismissed before going on.
		click(refuse, R.id.btnTitleText);
		assertEquals("请输入拒绝理由", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvDetail)).getText().toString());
		ShadowDialog.getLatestDialog().dismiss();

		Intent camera = addPicture(refuse, 0);
		assertEquals(UseCameraActivity.class.getName(), camera.getComponent().getClassName());
		// The camera result carries one image path. The grid item's status reaches "1" once the
		// picture is handled.
		shadowOf(refuse).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("image_path", picture("camera")));
		until(() -> grid.getAdapter().getCount() == 1 && ((Map<?, ?>) grid.getAdapter().getItem(0)).get("status").equals("1"));

		Intent gallery = addPicture(refuse, 1);
		assertEquals(SelectGalleryActivity.class.getName(), gallery.getComponent().getClassName());
		// With one picture in, the gallery may pick 4 more, five in all; with none,
		// refusePicturesStopAtFive sees 5.
		assertEquals(4, gallery.getIntExtra("numsSelect", 0));
		shadowOf(refuse).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().putExtra("selImages", new String[] {picture("gallery1"), picture("gallery2")}));
		// Waits until neither new picture still has status "0".
		until(() -> grid.getAdapter().getCount() == 3 && !((Map<?, ?>) grid.getAdapter().getItem(2)).get("status").equals("0")
				&& !((Map<?, ?>) grid.getAdapter().getItem(1)).get("status").equals("0"));
		// each picture shows with its delete mark, and the mark deletes it
		until(() -> grid.getChildCount() == 3);
		View mark = grid.getChildAt(1).findViewById(R.id.ivProductDel);
		// The mark must be laid out and visible, not merely present.
		assertTrue(grid.getChildAt(1).getWidth() > 0 && mark.getWidth() > 0 && mark.isShown());
		mark.performClick();
		// The delete asks first; OK removes the picture at once, leaving two.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
		assertEquals(2, grid.getAdapter().getCount());

		((EditText) refuse.findViewById(R.id.edtContent)).setText("商品已发出，请先收货");
		click(refuse, R.id.btnTitleText);
		until(refuse::isFinishing);
		// The result goes back to the detail, which then shows its refused state.
		result(refuse, d);
		until(() -> text(d, R.id.tvRefundStatus).equals("卖家已拒绝，等待卖家再次处理"));
		assertEquals("2", refundField("7001", "status"));
		synchronized (store) {
			// History index 0 is the newest entry. It holds the reason and both images, each found
			// among the store's uploads.
			JSONObject last = store.refund("7001").getJSONArray("history").getJSONObject(0);
			assertEquals("商品已发出，请先收货", last.getJSONArray("contentList").getJSONObject(0).getString("content"));
			JSONArray images = last.getJSONArray("imageList");
			assertEquals(2, images.length());
			for (int i = 0; i < images.length(); i++) {
				assertNotNull(store.upload(images.getString(i)));
			}
		}
	}

	@Test
	public void refusePicturesStopAtFive() throws Exception {
		RefundDetailActivity d = detail(refundList(), "TK2026120900001");
		click(d, R.id.button2);
		RefundRefuseActivity refuse = next(d);
		GridView grid = refuse.findViewById(R.id.gvUpload);
		Intent gallery = addPicture(refuse, 1);
		assertEquals(5, gallery.getIntExtra("numsSelect", 0));
		String[] five = new String[5];
		for (int i = 0; i < 5; i++) {
			five[i] = picture("gallery" + i);
		}
		shadowOf(refuse).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra("selImages", five));
		until(() -> grid.getAdapter().getCount() == 5);

		// the camera adds no sixth
		assertNull(addPicture(refuse, 0));
		// The camera was not started, and a toast gives the limit of 5.
		assertEquals(String.format(refuse.getString(R.string.product_post_max_select_nums), 5), toast());
	}

	@Test
	public void agreeReturnSendsTheChosenAddress() {
		RefundDetailActivity d = detail(refundList(), "TK2026120400002");
		click(d, R.id.button1);
		RefundSendActivity send = next(d);
		until(() -> text(send, R.id.txtAddrName).length() > 0);
		assertEquals("浙江省-杭州市-上城区解放路1号", text(send, R.id.txtAddrAddress));

		click(send, R.id.layAddress);
		AddressSelActivity sel = next(send);
		// Opens with type 0 here, where the goods hub's address prompt used 1.
		assertEquals(0, sel.getIntent().getIntExtra("type", -1));
		ListView lv = sel.findViewById(R.id.lvAddrReceive);
		until(() -> lv.getAdapter().getCount() == 2);
		// Picks the second address and returns it to the send screen.
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		result(sel, send);
		assertEquals("江苏省-苏州市观前街20号仓库", text(send, R.id.txtAddrAddress));

		((EditText) send.findViewById(R.id.edtContent)).setText("请用顺丰寄回");
		click(send, R.id.btnTitleText);
		until(send::isFinishing);
		result(send, d);
		until(() -> text(d, R.id.tvRefundStatus).equals("卖家已同意退货，等待确认收货"));
		assertEquals("确认收货", text(d, R.id.button1));
		// Status 21 and the chosen address are saved on 7002.
		assertEquals("21", refundField("7002", "status"));
		assertEquals("江苏省-苏州市观前街20号仓库", refundField("7002", "returnAddress"));
	}

	@Test
	public void historyAndCustomerService() throws Exception {
		RefundDetailActivity d = detail(refundList(), "TK2026112600004");
		click(d, R.id.layHistory);
		RefundHistoryActivity history = next(d);
		ListView lv = history.findViewById(R.id.lvHistory);
		// Three history entries, with the buyer's return first.
		until(() -> lv.getAdapter().getCount() == 3);
		View first = lv.getAdapter().getView(0, null, lv), second = lv.getAdapter().getView(1, null, lv);
		assertEquals("买家", ((TextView) first.findViewById(R.id.tvOwner)).getText().toString());
		assertEquals("买家已退货", ((TextView) first.findViewById(R.id.tvStatus)).getText().toString());
		// Child 1 of the content lines is the tracking-number line.
		View line = ((android.view.ViewGroup) first.findViewById(R.id.layContentList)).getChildAt(1);
		assertEquals("运单号：", ((TextView) line.findViewById(R.id.tvLabel)).getText().toString());
		assertEquals("YD1002003004", ((TextView) line.findViewById(R.id.tvContent)).getText().toString());
		assertEquals("我", ((TextView) second.findViewById(R.id.tvOwner)).getText().toString());

		click(d, R.id.button3);
		until(() -> shadowOf(d).peekNextStartedActivity() != null);
		Intent web = shadowOf(d).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		synchronized (store) {
			assertEquals(store.account.getString("serviceUrl"), web.getStringExtra("url"));
			// With an empty service URL, the button only shows a toast and starts no screen.
			store.account.put("serviceUrl", "");
		}
		click(d, R.id.button3);
		until(() -> "客服平台维护中.".equals(toast()));
		assertEquals(null, shadowOf(d).getNextStartedActivity());
	}

	/** Load-more stays on while rows are missing: 15 of 16 loaded, the 16th comes on scrolling to the end. */
	@Test
	public void loadMoreFetchesTheLastRow() throws Exception {
		synchronized (store) {
			// Twelve copies of 7003 added to the 4 seeded refunds give 16, one more than the first
			// page holds.
			for (int i = 0; i < 12; i++) {
				JSONObject r = new JSONObject(store.refund("7003").toString());
				r.put("id", "71" + i).put("serial", "TK20260101000" + i).put("timeBegin", "2026-01-01 10:00:0" + (i % 10));
				store.refunds.put(r);
			}
		}
		RefundListActivity list = refundList();
		assertEquals(15, rows(list));
		LoadMoreListView lv = list.findViewById(R.id.loadMoreListView);
		// Calls the list's scroll callbacks directly: a touch-scroll state, then first visible 10
		// with 6 visible of 16. 10 + 6 reaches the end, which asks for the next page.
		lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		lv.onScroll(lv, 10, 6, 16);
		until(() -> rows(list) == 16);
		assertEquals("16/16", toast());
	}

	/** Messages now queued on the main looper that run this runnable. */
	private static int queued(Runnable r) throws Exception {
		// Follows the queue's private linked list of pending messages through mMessages and next,
		// holding the queue's monitor as MessageQueue does. It counts the messages whose callback
		// is exactly r.
		MessageQueue q = Looper.getMainLooper().getQueue();
		Field head = MessageQueue.class.getDeclaredField("mMessages");
		Field next = Message.class.getDeclaredField("next");
		head.setAccessible(true);
		next.setAccessible(true);
		int n = 0;
		synchronized (q) {
			for (Message m = (Message) head.get(q); m != null; m = (Message) next.get(m)) {
				n += m.getCallback() == r ? 1 : 0;
			}
		}
		return n;
	}

	@Test
	public void countdownRunsOnceAndStopsWithTheScreen() throws Exception {
		refundField("7001", "time", now());
		RefundDetailActivity d = detail(refundList(), "TK2026120900001");
		// The countdown is scheduled exactly once.
		assertEquals(1, queued(d.countdownTask));
		// Reloading the detail must not queue a second copy.
		d.loadRefundDetail();
		settle();
		assertEquals(1, queued(d.countdownTask));
		new android.app.Instrumentation().callActivityOnDestroy(d);
		// Destroying the activity removes the pending countdown.
		assertEquals(0, queued(d.countdownTask));
	}

	@Test
	public void backKeyAsksBeforeDroppingTheInput() {
		RefundDetailActivity d = detail(refundList(), "TK2026120400002");
		click(d, R.id.button2);
		RefundRefuseActivity refuse = next(d);
		((EditText) refuse.findViewById(R.id.edtContent)).setText("不同意");
		// With text typed, back does not finish the screen but asks first; OK then finishes it.
		back(refuse);
		assertFalse(refuse.isFinishing());
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("已填写的内容将不会保存，确定离开？", ((TextView) ask.findViewById(R.id.tvDetail)).getText().toString());
		ask.findViewById(R.id.btnOk).performClick();
		assertTrue(refuse.isFinishing());

		click(d, R.id.button1);
		RefundSendActivity send = next(d);
		// The send screen asks the same way once its address has loaded and text is typed.
		until(() -> text(send, R.id.txtAddrName).length() > 0);
		((EditText) send.findViewById(R.id.edtContent)).setText("地址如下");
		back(send);
		assertFalse(send.isFinishing());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
