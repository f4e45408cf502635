/*
 * Drives the seller app's goods screens end to end under Robolectric. Each test logs in, walks
 * from the home screen to the goods hub, a product list or the shop categories, and acts there
 * with clicks, real touch sequences and dialog presses. It then checks both the screen and the
 * shared in-memory store. The store is always read and changed while holding its monitor. Each
 * step waits with until(...) for the asynchronous load it started before reading rows, so every
 * test follows the order act, wait, assert.
 */
package com.qh.qh2298seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.InputFilter;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.qh.common.AddressSelActivity;
import com.qh.common.AppConfig;
import com.qh.common.WebActivity;
import com.qh.qh2298seller.fragment.ProductListFragment;
import com.qh.widget.PriceInputFilter;
import com.qh.widget.RefreshableView;
import com.qh.widget.ShareDialog;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// text measured as a device does, so that the pull-to-refresh header has its real height
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProductJobsTest extends AppRun {

	// ------------------------------------------------------------ helpers

	private GoodsMangerActivity goods() {
		// Logs in, taps the home screen's goods button and returns the screen it started; every
		// other navigation helper here starts from this hub.
		MainActivity main = login();
		click(main, R.id.btnGoods);
		return next(main);
	}

	/** The goods hub button's list screen, with its first page loaded. */
	private ProductListActivity list(int button, int rows) {
		GoodsMangerActivity goods = goods();
		click(goods, button);
		ProductListActivity a = next(goods);
		// Callers must pass the exact count the first page will hold. For example, p2 adds eleven
		// products to the five seeded on-sale ones and expects 15 here, with the sixteenth coming
		// only through load-more.
		until(() -> titles(rows(a, 0)).size() == rows);
		return a;
	}

	/**
	 * Finds the page by the tag FragmentPagerAdapter gives it, android:switcher:<pager
	 * id>:<position>; page 0 is the first tab and page 1 the second. If the page has not been
	 * created yet, f is null and getView throws.
	 */
	private static ListView rows(ProductListActivity a, int page) {
		ProductListFragment f = (ProductListFragment) a.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + page);
		return (ListView) f.getView().findViewById(R.id.loadMoreListView);
	}

	@SuppressWarnings("unchecked")
	private static List<String> titles(ListView lv) {
		List<String> l = new ArrayList<>();
		// The adapter is checked on every pass, so a list with no adapter yields an empty result.
		// Null items are skipped, so the size counts data rows only.
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			Object o = lv.getAdapter().getItem(i);
			if (o != null) {
				l.add(((Map<String, String>) o).get("title"));
			}
		}
		return l;
	}

	/** The row on screen showing this position. */
	private static View row(ListView lv, int position) {
		// Scrolls only when the position is off screen. setSelection takes effect on a later
		// layout, so the next line waits until the child exists. The child index is relative:
		// position 5 with first visible 3 is child 2.
		if (position < lv.getFirstVisiblePosition() || position > lv.getLastVisiblePosition()) {
			lv.setSelection(position);
		}
		until(() -> position >= lv.getFirstVisiblePosition() && lv.getChildCount() > position - lv.getFirstVisiblePosition());
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}

	private static void clickIn(View parent, int id) {
		parent.findViewById(id).performClick();
	}

	/** The message dialog on screen (not the loading one). */
	private static Dialog alert() {
		// Requires a tvDetail view, so a loading dialog that happens to be the latest one is
		// passed over until the message dialog shows.
		until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tvDetail) != null);
		return ShadowDialog.getLatestDialog();
	}

	/** Presses the OK button of the dialog on screen. */
	private static void confirm() {
		// Goes through alert(), so it waits for the message dialog before pressing OK.
		alert().findViewById(R.id.btnOk).performClick();
	}

	@SuppressWarnings("unchecked")
	private static String field(ListView lv, int i, String key) {
		// Rows are string maps, the same shape titles() reads.
		return ((Map<String, String>) lv.getAdapter().getItem(i)).get(key);
	}

	private String title(String id) {
		synchronized (store) {
			// There is no null check here, unlike status() below, so an id missing from the store
			// throws.
			return store.product(id).optString("title");
		}
	}

	private String status(String id) {
		synchronized (store) {
			// Returns null once the product is gone from the store; the delete tests wait for
			// exactly that.
			return store.product(id) == null ? null : store.product(id).optString("status");
		}
	}

	/**
	 * Suffix for added products: the ids run "9100", "9101" and on. JUnit makes a new instance for
	 * every test, so each test starts again at 100.
	 */
	private int added = 100;

	/** Adds n on-sale copies of product 1002 (ids 9100 on), older than the seeded ones, in the given shop category. */
	private void addProducts(int n, String category) throws Exception {
		synchronized (store) {
			for (int i = 0; i < n; i++, added++) {
				// Copies product 1002 through its JSON text, so the seeded product itself is not
				// changed.
				JSONObject p = new JSONObject(store.product("1002").toString());
				// The time string grows with i, so later copies are newer. In p19, the last of 13
				// copies (9112) is the first row on screen.
				p.put("id", "9" + added).put("title", "补货商品" + added).put("time", "2026-01-" + (10 + i) + " 08:00:00")
						.put("numsSale", "1").put("myCategories", new JSONArray().put(category));
				store.products.put(p);
			}
		}
	}

	private static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		// Returns the event to the pool once it has been dispatched.
		e.recycle();
		// An until whose condition already holds, called after every event so the wait helper gets
		// one pass between touches.
		until(() -> true);
	}

	/** A finger drag over the view, in steps. */
	private static void drag(View v, float x, float fromY, float toY) {
		touch(v, MotionEvent.ACTION_DOWN, x, fromY);
		// Ten equal MOVE steps. For a pull from 10 to 400, each step is 39 px, so y goes 49, 88,
		// …, 400, which the views see as a drag rather than a jump.
		for (int i = 1; i <= 10; i++) {
			touch(v, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10);
		}
		touch(v, MotionEvent.ACTION_UP, x, toY);
	}

	/** Swipes the list up until it has the given number of products. */
	private static void scrollToLoad(ListView lv, int rows) {
		// Makes at most 15 swipes from near the bottom to near the top, stopping once enough rows
		// have come.
		for (int i = 0; i < 15 && titles(lv).size() < rows; i++) {
			drag(lv, 200, lv.getHeight() - 10, 10);
			settle();
		}
		// Requires the exact count, so a load that brings too many rows is caught as well.
		until(() -> titles(lv).size() == rows);
	}

	/** Pulls the list down from its top and lets go. */
	private static void pull(ListView lv) {
		// Drags 390 px down from 10 px below the top. Callers first select position 0 so the list
		// is at its top, where the refresh header can take the pull.
		drag(lv, 200, 10, 400);
	}

	// ------------------------------------------------------------ jobs

	@Test
	public void p1GoodsHubOpensListsAndGatesNewProductOnAddress() throws Exception {
		GoodsMangerActivity goods = goods();
		assertEquals("商品管理", text(goods, R.id.txtTitle));
		click(goods, R.id.btnNew);
		// peek waits without consuming the intent; getNextStartedActivity then takes it off the
		// queue, so later checks see only newer intents.
		until(() -> shadowOf(goods).peekNextStartedActivity() != null);
		Intent edit = shadowOf(goods).getNextStartedActivity();
		assertEquals(ProductEditActivity.class.getName(), edit.getComponent().getClassName());
		// A new product opens the editor with type 0. A row tap in
		// rowTapOpensTheEditorOnTheMainShop sends type 1 and an id instead.
		assertEquals("0", edit.getStringExtra("type"));

		// With every address removed, the new-product button shows a message dialog instead of the
		// editor. OK on that dialog leads to address selection with type 1.
		synchronized (store) {
			while (store.addresses.length() > 0) {
				store.addresses.remove(0);
			}
		}
		click(goods, R.id.btnNew);
		assertEquals(goods.getString(R.string.Main_Alter_Hit), ((TextView) alert().findViewById(R.id.tvDetail)).getText().toString());
		confirm();
		Intent address = shadowOf(goods).getNextStartedActivity();
		assertEquals(AddressSelActivity.class.getName(), address.getComponent().getClassName());
		assertEquals(1, address.getIntExtra("type", 0));

		click(goods, R.id.btnCategory);
		assertEquals(ProductCategoryActivity.class.getName(), shadowOf(goods).getNextStartedActivity().getComponent().getClassName());

		// the mixed-batch screen shows the saved amount
		click(goods, R.id.btnMix);
		MixSetActivity mix = next(goods);
		// The screen fills its saved values after a load, so the test waits before reading them.
		until(() -> text(mix, R.id.edtMixNums).length() > 0);
		assertEquals("500.00", text(mix, R.id.edtMixMoney));
	}

	@Test
	public void p2OnSaleListSortsRefreshesLoadsMoreAndSwitchesTab() throws Exception {
		// Eleven added to five seeded on-sale products make 16, one more than the first page
		// holds, so the toast reads 15/16 (shown/total).
		addProducts(11, "-1");
		ProductListActivity a = list(R.id.btnSale, 15);
		ListView lv = rows(a, 0);
		assertEquals("15/16", toast());
		// In the default order, 1004 is first, before any sort button is pressed.
		assertEquals(title("1004"), titles(lv).get(0));
		// the radio text colours are the state list, not a resource id taken for a colour
		RadioButton online = (RadioButton) a.findViewById(R.id.rbCategory1);
		assertEquals(0xFF2A8CE0, online.getCurrentTextColor());

		// exactly one product left on the server: load-more still asks for it
		scrollToLoad(lv, 16);
		assertEquals("16/16", toast());

		// Sorting by sales brings 1003 to the top. Sorting by stock then orders by numsStock
		// ascending, which the loop checks pairwise over every loaded row.
		click(a, R.id.btnSortSale);
		until(() -> title("1003").equals(titles(lv).get(0)));
		click(a, R.id.btnSortStock);
		until(() -> !title("1003").equals(titles(lv).get(0)));
		for (int i = 1; i < titles(lv).size(); i++) {
			assertTrue(Integer.parseInt(field(lv, i - 1, "numsStock")) <= Integer.parseInt(field(lv, i, "numsStock")));
		}

		// One more product, then a pull from the top, reloads only the first page: 15 of what are
		// now 17.
		addProducts(1, "-1");
		lv.setSelection(0);
		settle();
		pull(lv);
		until(() -> "15/17".equals(toast()));
		RefreshableView refresh = (RefreshableView) a.findViewById(R.id.refreshableView);
		// Waits for the header to finish before checking the first row's position against the bar.
		until(() -> !refresh.isRefreshing());
		settle();
		assertTrue(firstRowBelowBar(lv));

		((RadioButton) a.findViewById(R.id.rbCategory2)).setChecked(true);
		// Checking the second tab creates and loads page 1 of the pager, which holds two products
		// here.
		until(() -> titles(rows(a, 1)).size() == 2);
		assertEquals(title("1006"), titles(rows(a, 1)).get(0));
	}

	@Test
	public void p3DraftsListShowsDraftsOnlyWithoutBatchStatusButton() {
		ProductListActivity a = list(R.id.btnDrafts, 1);
		assertEquals("草稿箱", text(a, R.id.txtTitle));
		assertEquals(title("1008"), titles(rows(a, 0)).get(0));
		// Drafts have no sort bar, and the action bar shows without the batch status button.
		assertEquals(View.GONE, a.findViewById(R.id.laySortButton).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.layButton).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.btnOffline).getVisibility());
	}

	@Test
	public void p4SearchFindsOnSaleAndOffShelfProducts() {
		ProductListActivity a = list(R.id.btnSale, 5);
		click(a, R.id.btnTitleButton1);
		ProductListActivity search = next(a);
		EditText edit = (EditText) search.findViewById(R.id.edtSearch);
		edit.setText("帽");
		// IME_ACTION_SEARCH acts as the keyboard's search key. The results fill page 0 of the new
		// list screen.
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView lv = rows(search, 0);
		until(() -> titles(lv).size() == 1);
		assertEquals(title("1006"), titles(lv).get(0));
		// Search result rows hide the selection checkbox.
		assertEquals(View.GONE, row(lv, 0).findViewById(R.id.ivCheckbox).getVisibility());

		edit.setText("没有这种商品");
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		until(() -> titles(lv).isEmpty());
		// The empty view appears only after the load, so the test waits for it before reading its
		// tip.
		until(() -> search.findViewById(R.id.layNullData) != null);
		assertEquals("没有找到相关商品", ((TextView) search.findViewById(R.id.tvTip)).getText().toString());
	}

	@Test
	public void p5OneProductOffShelfAndBackOnSale() {
		ProductListActivity a = list(R.id.btnSale, 5);
		ListView lv = rows(a, 0);
		// On an on-sale row, btnTime asks for confirmation. The store status then goes to "1" and
		// the row leaves the list.
		clickIn(row(lv, 0), R.id.btnTime);
		confirm();
		until(() -> "1".equals(status("1004")));
		until(() -> titles(lv).size() == 4);
		assertEquals("商品已下架", toast());

		((RadioButton) a.findViewById(R.id.rbCategory2)).setChecked(true);
		ListView off = rows(a, 1);
		until(() -> titles(off).size() == 3);
		assertEquals(title("1004"), titles(off).get(0));
		// On the off-shelf tab, the same button puts the product back without a confirm step, and
		// the on-sale page refreshes to five.
		clickIn(row(off, 0), R.id.btnTime);
		until(() -> "0".equals(status("1004")));
		until(() -> titles(lv).size() == 5);
		assertEquals("商品已上架", toast());
	}

	@Test
	public void p6DeleteOneProduct() {
		ProductListActivity a = list(R.id.btnSale, 5);
		ListView lv = rows(a, 0);
		// Row 1 is product 1001. After the confirmed delete the store no longer has it, so
		// status() returns null.
		clickIn(row(lv, 1), R.id.btnDel);
		confirm();
		until(() -> status("1001") == null);
		until(() -> titles(lv).size() == 4);
		assertFalse(titles(lv).contains("夏季新款纯棉短袖T恤女宽松百搭上衣"));
		assertEquals("商品已删除", toast());
	}

	@Test
	public void p7BatchOffShelfOnSaleAndDelete() {
		ProductListActivity a = list(R.id.btnSale, 5);
		ListView lv = rows(a, 0);
		// With nothing checked, the batch button only shows a toast.
		click(a, R.id.btnOffline);
		assertEquals("请先选择商品", toast());
		// Checks the first two rows, 1004 and 1001, then takes both off the shelf in one confirmed
		// step.
		clickIn(row(lv, 0), R.id.ivCheckbox);
		clickIn(row(lv, 1), R.id.ivCheckbox);
		click(a, R.id.btnOffline);
		confirm();
		until(() -> "1".equals(status("1004")) && "1".equals(status("1001")));
		until(() -> titles(lv).size() == 3);

		((RadioButton) a.findViewById(R.id.rbCategory2)).setChecked(true);
		ListView off = rows(a, 1);
		until(() -> titles(off).size() == 4);
		// Page 1's own select-all and batch buttons are reached through its fragment's view rather
		// than through the activity, so page 0's copies of the same ids are not used. On this tab
		// the button puts all four back on sale.
		a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":1").getView().findViewById(R.id.chkSelAll).performClick();
		a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":1").getView().findViewById(R.id.btnOffline).performClick();
		until(() -> "0".equals(status("1006")) && "0".equals(status("1007")) && "0".equals(status("1004")));
		// Seven are on sale: the three left plus the four returned.
		until(() -> titles(lv).size() == 7);

		// The store held 8 products (5 on sale, 2 off the shelf, 1 draft), so one batch delete
		// leaves six on screen and 7 in the store.
		clickIn(row(lv, 0), R.id.ivCheckbox);
		click(a, R.id.btnDel);
		confirm();
		until(() -> titles(lv).size() == 6);
		synchronized (store) {
			assertEquals(7, store.products.length());
		}
	}

	@Test
	public void p8ShareCopyLinkAndPreviewProduct() {
		ProductListActivity a = list(R.id.btnSale, 5);
		ListView lv = rows(a, 0);
		// The product link is the configured base plus the id and ".html"; every share path below
		// must carry this same link.
		String url = AppConfig.productUrl + "1004.html";
		clickIn(row(lv, 0), R.id.btnShare);
		// The share dialog shows at once on the tap, so the latest dialog is read without waiting.
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share instanceof ShareDialog && share.isShowing());
		share.findViewById(R.id.layoutCopy).performClick();
		ClipboardManager cb = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("这件商品不错，快来看看吧，链接：" + url, cb.getText().toString());
		assertEquals("已复制到剪贴板", toast());
		// Copying the link also closes the share dialog.
		assertFalse(share.isShowing());

		// to WeChat friends and Moments: a web page with the product's title and link
		int[][] wechat = {{R.id.layoutWeixin, 0}, {R.id.layoutWeixinCircle, 1}};
		for (int[] to : wechat) {
			// lastReq is cleared before each tap, so the wait sees this tap's request rather than
			// the one from the previous pass.
			WXAPIFactory.lastReq = null;
			clickIn(row(lv, 0), R.id.btnShare);
			ShadowDialog.getLatestDialog().findViewById(to[0]).performClick();
			until(() -> WXAPIFactory.lastReq != null);
			assertEquals(to[1], WXAPIFactory.lastReq.scene);
			assertEquals(title("1004"), WXAPIFactory.lastReq.message.title);
			assertEquals(url, ((WXWebpageObject) WXAPIFactory.lastReq.message.mediaObject).webpageUrl);
			// Some thumbnail bytes must be attached to the request.
			assertTrue(WXAPIFactory.lastReq.message.thumbData.length > 0);
		}
		clickIn(row(lv, 0), R.id.btnShare);
		ShadowDialog.getLatestDialog().findViewById(R.id.layoutQQ).performClick();
		assertEquals(title("1004"), Tencent.lastShare.getString(QQShare.SHARE_TO_QQ_TITLE));
		assertEquals(url, Tencent.lastShare.getString(QQShare.SHARE_TO_QQ_TARGET_URL));
		// The QQ share is read back at once from Tencent.lastShare, with no wait.
		assertEquals(a.getString(R.string.Share_WxOkHint), toast());

		clickIn(row(lv, 0), R.id.btnPreview);
		WebActivity web = next(a);
		assertEquals(title("1004"), text(web, R.id.txtTitle));
		// Preview opens the web screen titled with the product and loading the same link.
		assertEquals(url, shadowOf(((android.webkit.WebView) web.findViewById(R.id.webView))).getLastLoadedUrl());
	}

	@Test
	public void rowTapOpensTheEditorOnTheMainShop() {
		ProductListActivity a = list(R.id.btnSale, 5);
		ListView lv = rows(a, 0);
		// Acts as a tap on the row of 1001; the editor gets type 1 and that id.
		lv.performItemClick(row(lv, 1), 1, 1);
		Intent edit = shadowOf(a).getNextStartedActivity();
		assertEquals(ProductEditActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("1", edit.getStringExtra("type"));
		assertEquals("1001", edit.getStringExtra("id"));
	}

	// ------------------------------------------------------------ shop categories

	private ProductCategoryActivity categories() {
		GoodsMangerActivity goods = goods();
		click(goods, R.id.btnCategory);
		ProductCategoryActivity a = next(goods);
		// The bottom buttons showing is used as the sign that the categories have loaded.
		until(() -> a.findViewById(R.id.layBottomBtns).getVisibility() == View.VISIBLE);
		return a;
	}

	private static String name(ListView lv, int i) {
		@SuppressWarnings("unchecked")
		Map<String, String> m = (Map<String, String>) lv.getAdapter().getItem(i);
		return m.get("name");
	}

	/**
	 * Keeps ids in array order, so comparing its toString checks both membership and order.
	 */
	private List<String> shopIds(JSONArray a) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < a.length(); i++) {
			l.add(a.optJSONObject(i).optString("id"));
		}
		return l;
	}

	/**
	 * Reads the latest dialog without waiting, so that dialog must already be up.
	 */
	private static void dialogInput(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.et)).setText(text);
		d.findViewById(R.id.btnOk).performClick();
	}

	@Test
	public void p17CategoryAdminAddsRenamesAndDeletes() throws Exception {
		ProductCategoryActivity a = categories();
		ListView lv = (ListView) a.findViewById(R.id.lvSort);
		// Row 0 is the uncategorised entry, which has id -1 in the final id check.
		assertEquals("未分类", name(lv, 0));

		click(a, R.id.layAdd);
		dialogInput("上衣");
		// A duplicate name gives only a toast. The next dialogInput types into the same latest
		// dialog.
		assertEquals("分类“上衣”已存在", toast());
		dialogInput("鞋子");
		// The new category lands at list row 1 and at store index 1, right after the -1 entry.
		until(() -> "鞋子".equals(name(lv, 1)));
		synchronized (store) {
			assertEquals("鞋子", store.shopCategories.getJSONObject(1).getString("name"));
		}

		click(a, R.id.layEdit);
		// In edit mode, the uncategorised row has no edit icon.
		settle();
		assertEquals(View.GONE, row(lv, 0).findViewById(R.id.ivEdit1).getVisibility());
		final int skirts = 5; // after 上衣's two children
		// The list flattens the tree: 0 uncategorised, 1 the new category, 2 上衣, 3–4 its children,
		// so 裙装 is row 5.
		assertEquals("裙装", name(lv, skirts));
		clickIn(row(lv, skirts), R.id.ivAdd1);
		dialogInput("长裙");
		// A new child is inserted directly under its parent, at skirts + 1.
		until(() -> "长裙".equals(name(lv, skirts + 1)));
		clickIn(row(lv, skirts), R.id.ivEdit1);
		dialogInput("女裙");
		until(() -> "女裙".equals(name(lv, skirts)));
		synchronized (store) {
			// Store index 3 is 裙装: -1, the new category and 上衣 come before it.
			JSONObject c = store.shopCategories.getJSONObject(3);
			assertEquals("女裙", c.getString("name"));
			assertEquals("长裙", c.getJSONArray("children").getJSONObject(0).getString("name"));
		}

		// Row 2 has children, so its delete is refused with a toast. Row 1 has none and goes after
		// confirmation.
		clickIn(row(lv, 2), R.id.ivDel1);
		assertEquals("请先删除该分类下的子分类", toast());
		clickIn(row(lv, 1), R.id.ivDel1);
		confirm();
		until(() -> "上衣".equals(name(lv, 1)));
		synchronized (store) {
			// The new category is gone, and the seeded top-level ids remain in their order.
			assertEquals("[-1, 101, 102, 103]", shopIds(store.shopCategories).toString());
		}
	}

	/** Drags a row of the sort list by its handle onto the row above. */
	private static void dragUp(ListView lv, int from) {
		View handle = row(lv, from).findViewById(R.id.ivDragImage);
		View to = row(lv, from - 1);
		// Grabs the centre of the handle and drops 4 px below the top of the row above, so the
		// drop lands on that row.
		float x = handle.getLeft() + handle.getWidth() / 2f;
		float y = row(lv, from).getTop() + handle.getHeight() / 2f;
		drag(lv, x, y, to.getTop() + 4);
	}

	@Test
	public void p18ReorderTopCategoriesAndChildrenByDrag() throws Exception {
		ProductCategoryActivity a = categories();
		click(a, R.id.layOrder);
		ProductCategorySortActivity sort = next(a);
		ListView lv = (ListView) sort.findViewById(R.id.lvDrag);
		assertEquals("上衣", name(lv, 0));
		// a drag the system cancels on the way moves nothing, and the next drag still works
		View handle = row(lv, 1).findViewById(R.id.ivDragImage);
		float x = handle.getLeft() + handle.getWidth() / 2f, y = row(lv, 1).getTop() + handle.getHeight() / 2f;
		touch(lv, MotionEvent.ACTION_DOWN, x, y);
		touch(lv, MotionEvent.ACTION_MOVE, x, y - 5);
		// The cancel comes after a 5 px move, before any drop.
		touch(lv, MotionEvent.ACTION_CANCEL, x, y - 5);
		settle();
		assertEquals("裙装", name(lv, 1));
		// Dragging row 2 onto row 1 swaps them, so 配饰 moves above 裙装.
		dragUp(lv, 2);
		until(() -> "配饰".equals(name(lv, 1)));

		// Tapping a top category opens the sort screen for its children, which is started for a
		// result.
		lv.performItemClick(row(lv, 0), 0, 0);
		ProductCategorySortChildActivity child = next(sort);
		ListView kids = (ListView) child.findViewById(R.id.lvChildDrag);
		dragUp(kids, 1);
		until(() -> "衬衫".equals(name(kids, 0)));
		// Saving writes the child order to the store before the screen finishes. After the drag,
		// 1012 comes before 1011.
		click(child, R.id.layBottomOk);
		until(child::isFinishing);
		synchronized (store) {
			JSONArray c = store.shopCategories.getJSONObject(1).getJSONArray("children");
			assertEquals("[1012, 1011]", shopIds(c).toString());
			// both levels are numbered from 1
			assertEquals("1", c.getJSONObject(0).getString("sort"));
		}
		// Robolectric does not pass results between activities by itself, so the child's result is
		// handed to the sort screen before that screen saves.
		shadowOf(sort).receiveResult(shadowOf(sort).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(child).getResultIntent());

		click(sort, R.id.layBottomOk);
		until(sort::isFinishing);
		synchronized (store) {
			assertEquals("[-1, 101, 103, 102]", shopIds(store.shopCategories).toString());
			// Store index 1 is the first category after -1 and gets sort "1".
			assertEquals("1", store.shopCategories.getJSONObject(1).getString("sort"));
		}
	}

	private ProductCategoryListActivity categoryList(ProductCategoryActivity a, int row, int products) {
		ListView lv = (ListView) a.findViewById(R.id.lvSort);
		// The row's position and id are both the row number.
		lv.performItemClick(row(lv, row), row, row);
		ProductCategoryListActivity list = next(a);
		ListView plv = (ListView) list.findViewById(R.id.loadMoreListView);
		until(() -> titles(plv).size() == products);
		return list;
	}

	@Test
	public void p19ProductsOfOneCategoryOfflineDeleteAndPreview() throws Exception {
		addProducts(13, "103");
		ProductCategoryActivity a = categories();
		// 配饰 holds the 13 added on-sale products (its 1006 is off the shelf)
		ProductCategoryListActivity list = categoryList(a, 5, 13);
		// All 13 fit on one page, so load-more is not needed.
		assertEquals("13/13", toast());
		ListView lv = (ListView) list.findViewById(R.id.loadMoreListView);

		// Row 0 is 9112, the newest. Off the shelf it leaves the category's list, which showed
		// on-sale products only.
		clickIn(row(lv, 0), R.id.btnTime);
		confirm();
		until(() -> "1".equals(status("9112")));
		until(() -> titles(lv).size() == 12);

		// After that, row 1 is 9110, which is deleted.
		clickIn(row(lv, 1), R.id.btnDel);
		confirm();
		until(() -> status("9110") == null);
		until(() -> titles(lv).size() == 11);

		// Row 0 is now 9111, whose link the preview intent carries.
		clickIn(row(lv, 0), R.id.btnPreview);
		Intent web = shadowOf(list).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(AppConfig.productUrl + "9111.html", web.getStringExtra("url"));
	}

	@Test
	public void categoryListLoadsTheLastProductAndEndsAnEmptyRefresh() throws Exception {
		// Sixteen products fill the first page of 15 and leave one for load-more.
		addProducts(16, "103");
		ProductCategoryActivity a = categories();
		ProductCategoryListActivity list = categoryList(a, 5, 15);
		ListView lv = (ListView) list.findViewById(R.id.loadMoreListView);
		scrollToLoad(lv, 16);
		assertEquals("16/16", toast());

		// Clears every product's categories, so the refresh comes back empty. The screen must show
		// its empty tip and leave the refreshing state.
		synchronized (store) {
			for (int i = 0; i < store.products.length(); i++) {
				store.products.getJSONObject(i).put("myCategories", new JSONArray());
			}
		}
		lv.setSelection(0);
		settle();
		pull(lv);
		RefreshableView refresh = (RefreshableView) list.findViewById(R.id.refreshableView);
		until(() -> list.findViewById(R.id.layNullData) != null);
		until(() -> !refresh.isRefreshing());
		assertEquals("“配饰”下暂无商品", ((TextView) list.findViewById(R.id.tvTip)).getText().toString());
	}

	@Test
	public void p20RemoveProductsFromCategoryAndMoveThem() throws Exception {
		ProductCategoryActivity a = categories();
		// Row 1 is 上衣, which holds three products.
		ProductCategoryListActivity list = categoryList(a, 1, 3);
		click(list, R.id.btnTitleText);
		ProductCategoryManageActivity manage = next(list);
		ListView lv = (ListView) manage.findViewById(R.id.lvProduct);
		assertEquals("管理“上衣”", text(manage, R.id.txtTitle));

		// With nothing checked, removal shows only a toast. Removing the checked first row empties
		// 1001's categories, and two rows remain.
		click(manage, R.id.layDel);
		assertEquals("请选择商品", toast());
		clickIn(row(lv, 0), R.id.ivCheckbox);
		click(manage, R.id.layDel);
		confirm();
		until(() -> lv.getAdapter().getCount() == 2);
		synchronized (store) {
			assertEquals(0, store.product("1001").getJSONArray("myCategories").length());
		}

		// Moves the now-first row, 1003, to the targets checked below. The store ends with only
		// "102" for it, and it leaves this category's list.
		clickIn(row(lv, 0), R.id.ivCheckbox);
		click(manage, R.id.laySort);
		Dialog move = ShadowDialog.getLatestDialog();
		ListView targets = (ListView) move.findViewById(R.id.lvCategory);
		// -1 is left out: 上衣, T恤, 衬衫, 裙装, 配饰
		assertEquals("裙装", name(targets, 3));
		clickIn(row(targets, 0), R.id.ivCkBox);
		clickIn(row(targets, 3), R.id.ivCkBox);
		move.findViewById(R.id.layOk).performClick();
		until(() -> lv.getAdapter().getCount() == 1);
		assertEquals("操作成功", toast());
		synchronized (store) {
			// The categories are compared as JSON text, so the id must be stored as a string.
			assertEquals("[\"102\"]", store.product("1003").getJSONArray("myCategories").toString());
		}
	}

	@Test
	public void priceFilterRefusesLettersAndASecondPoint() {
		EditText e = new EditText(RuntimeEnvironment.getApplication());
		e.setFilters(new InputFilter[] {new PriceInputFilter()});
		// Typed one key at a time: letters, the second point and a third decimal digit are
		// dropped, so the keys 1, 2, ., 5, 5 remain and give 12.55.
		for (String key : new String[] {"1", "a", "2", ".", ".", "5", "x", "5", "9"}) {
			e.append(key);
		}
		assertEquals("12.55", e.getText().toString());
		// a digit typed over a selection replaces it
		e.getText().replace(0, 2, "3");
		// Replacing "12" with "3" keeps the decimals: 3.55.
		assertEquals("3.55", e.getText().toString());
	}
}
