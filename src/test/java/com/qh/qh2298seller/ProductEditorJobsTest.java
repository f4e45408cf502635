/*
 * Drives the seller app's product editor end to end under Robolectric: each test logs in, reaches
 * the editor from the home screen or by intent, fills the form through the screens it launches,
 * and checks what lands in the `store` object kept by `AppRun`. Screens are chained by hand.
 * `open()` builds the activity named by the last started intent after passing that intent through
 * a Parcel. `result()` waits for a child to finish and delivers its result to the parent.
 * `Pictures` is registered as the media content provider, so the gallery and camera read files the
 * test writes with ImageIO. `pictureStore()` runs before every test because `Pictures.paths` is
 * static and shared.
 */
package com.qh.qh2298seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.qh.common.DisplayAlbumActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** The product editor (post, edit, clone) and the screens it opens, from the home screen on. */
public class ProductEditorJobsTest extends AppRun {

	@Before
	public void pictureStore() {
		// Registered under `MediaStore.AUTHORITY` so the app's media queries and calls reach
		// `Pictures`. The list is reset on the next line so one test's pictures never show up in
		// another's gallery.
		Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
		Pictures.paths = new ArrayList<>();
	}

	/**
	 * One 800×800 shot, two colours times two sizes (four stock entries of 5), and two price rows
	 * starting at 1 and 10. The draft must survive leaving the editor; only the second editor
	 * posts it.
	 */
	@Test
	public void postNewProductWithDraft() throws Exception {
		MainActivity main = login();
				ProductEditActivity pea = newEditor(main);
				// 800 wide is at or above the 300 threshold in `camera()`, so this waits for the
				// upload to finish.
				camera(pea, 800, 800);
				pickCategory(pea, "女装", "T恤");
		type(pea, R.id.etTitle, "春秋新款长袖纯棉衬衫女士修身上衣");
		type(pea, R.id.edtGoodsNo, "S2001");
		pickShopCategories(pea, "衬衫");
		stock(pea, new String[] {"红色", "白色"}, new String[] {"S", "M"}, "5");
		pickFromDialog(pea, R.id.layGoodsUnit, "条");
		type(pea, R.id.edtNum1, "1");
		type(pea, R.id.edtRange1, "49.5");
		// Opens the second price row so that `edtNum2` and `edtRange2` take input.
		click(pea, R.id.layAddPriceRange);
		type(pea, R.id.edtNum2, "10");
		type(pea, R.id.edtRange2, "45");
		type(pea, R.id.edtGoodsWeight, "0.4");
		pickFromDialog(pea, R.id.layTransitFee, "江浙沪包邮其他8元");
		click(pea, R.id.chkMixSet);

		// back asks whether to keep a draft, and the screen stays until answered
		pea.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		pea.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(pea.isFinishing());
		// The next editor finds every field filled, so this answer leaves the draft saved.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
		assertTrue(pea.isFinishing());

		ProductEditActivity again = newEditor(main);
		// The draft is restored after the screen is shown, so the title is polled rather than read
		// at once.
		until(() -> text(again, R.id.etTitle).length() > 0);
		assertEquals("春秋新款长袖纯棉衬衫女士修身上衣", text(again, R.id.etTitle));
		assertEquals("女装>T恤", text(again, R.id.tvEditCategory));
		assertEquals("衬衫", text(again, R.id.tvCusCategory));
		assertEquals("江浙沪包邮其他8元", text(again, R.id.tvTransitFee));
		submit(again);
		assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());

		JSONObject p = byTitle("春秋新款长袖纯棉衬衫女士修身上衣");
		assertEquals("S2001", p.getString("goodsNo"));
		assertEquals("12", p.getString("category2Id"));
		assertEquals("条", p.getString("goodsUnit"));
		assertEquals("2", p.getString("freightId"));
		assertEquals("1", p.getString("mix"));
		// The shop category picked by name is posted by its id.
		assertEquals("[\"1012\"]", p.getJSONArray("myCategories").toString());
		assertEquals("45", p.getJSONArray("priceList").getJSONObject(1).getString("price"));
		// Index 3 exists only because 2 colours × 2 sizes made four entries, all set to 5 by the
		// batch box.
		assertEquals("5", p.getJSONArray("attribList").getJSONObject(3).getString("nums"));
		assertEquals(1, p.getJSONArray("images").length());
		// After a successful post, the draft key no longer holds the saved form.
		assertEquals("", again.getSharedPreferences("sellerData", Context.MODE_PRIVATE).getString("productPostInfo", ""));
	}

	@Test
	public void formRefusesEachBadInput() throws Exception {
		MainActivity main = login();
		JSONObject ok = draft();
		// Each row is a draft key, the bad value to put there, and the name of the string resource
		// the refusal toast must show.
		String[][] labels = {{"category1Id", "", "product_edit_product_error_category"},
				{"myCategoryList", "[]", "product_post_no_custom_category"},
				{"attribList", "[]", "product_edit_product_error_leave"},
				{"goodsUnit", "", "product_post_no_goods_unit"},
				{"freightName", "", "product_edit_product_error_transitFee"}};
		for (String[] bad : labels) {
			// A fresh copy of the good draft on every pass, so exactly one field is wrong at a
			// time.
			JSONObject d = new JSONObject(ok.toString());
			// Values starting with "[" become real JSON arrays, so list fields get an empty array
			// rather than a string.
			d.put(bad[0], bad[1].startsWith("[") ? new JSONArray(bad[1]) : bad[1]);
			// The key is the assertion message, so a failure names the field that slipped through.
			assertEquals(bad[0], string(bad[2]), refusal(main, d));
		}

		ProductEditActivity pea = editorWithDraft(main, ok);
		// Typed cases: view id, text to type, expected toast. The draft's price rows are 1→20 and
		// 5→18, so a second start of 1 and a second price of 40 are the two range errors. The
		// format argument 1 is the row number.
		Object[][] typed = {{R.id.etTitle, "短标题", string("product_edit_product_error_title")},
				{R.id.edtGoodsNo, " ", string("product_edit_goods_no_error_title")},
				{R.id.edtRange1, "", String.format(string("product_edit_price_range_error_fully"), 1)},
				{R.id.edtNum1, "0", String.format(string("product_post_price_no_zero"), 1)},
				{R.id.edtNum2, "1", string("product_edit_price_range_error_num")},
				{R.id.edtRange2, "40", string("product_edit_price_range_error_price")},
				{R.id.edtGoodsWeight, "", string("product_edit_goods_weight_error_title")}};
		for (Object[] bad : typed) {
			// The old text is put back after each case, so a later case is not refused for this
			// one's bad input.
			String before = text(pea, (Integer) bad[0]);
			type(pea, (Integer) bad[0], (String) bad[1]);
			click(pea, R.id.layBottom);
			assertEquals(bad[2], toast());
			type(pea, (Integer) bad[0], before);
		}
		// a third row can only be opened once the second is filled
		type(pea, R.id.edtRange2, "");
		click(pea, R.id.layAddPriceRange);
		assertEquals(string("product_post_price_must_input"), toast());
		// The refused third row stays hidden.
		assertEquals(View.GONE, pea.findViewById(R.id.layRange3).getVisibility());

		// The draft has a single image, so deleting it leaves none.
		grid(pea).getChildAt(0).findViewById(R.id.ivProductDel).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
		click(pea, R.id.layBottom);
		assertEquals(string("product_edit_product_error_pic_1"), toast());
		// After settling, the product count is unchanged, so the refused form sent nothing.
		int before = store.products.length();
		settle();
		assertEquals(before, store.products.length());
	}

	@Test
	public void editProductFromListIntent() throws Exception {
		// Type "1" edits product 1001 in place: the count stays the same and the same id gets the
		// new title and the third price.
		login();
		// what ProductListFragment sends on a row tap (the tap itself is tested with the list)
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductEditActivity.class);
		intent.putExtra("id", "1001");
		intent.putExtra("type", "1");
		ProductEditActivity pea = Robolectric.buildActivity(ProductEditActivity.class, intent).setup().get();
		until(() -> text(pea, R.id.etTitle).length() > 0);
		assertEquals(string("Title_ProductEditor"), text(pea, R.id.txtTitle));
		assertEquals("女装>T恤", text(pea, R.id.tvEditCategory));
		assertEquals("T恤", text(pea, R.id.tvCusCategory));
		// Product 1001 has a third price row starting at 50, which the form shows.
		assertEquals("50", text(pea, R.id.edtNum3));
		assertEquals(2, images(pea).size());
		type(pea, R.id.etTitle, "夏季新款纯棉短袖T恤女宽松百搭上衣显瘦");
		type(pea, R.id.edtRange3, "30");
		int count = store.products.length();
		submit(pea);
		assertEquals(Activity.RESULT_OK, shadowOf(pea).getResultCode());
		assertEquals(count, store.products.length());
		JSONObject p = store.product("1001");
		assertEquals("夏季新款纯棉短袖T恤女宽松百搭上衣显瘦", p.getString("title"));
		assertEquals("30", p.getJSONArray("priceList").getJSONObject(2).getString("price"));
	}

	@Test
	public void cloneProductFromListIntent() throws Exception {
		// Type "2" clones product 1001: a new id is added. The source keeps its title, and the
		// copy carries over the source's images and `goodsNo`.
		login();
		// what ProductListFragment sends on a row's clone button (tested with the list)
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductEditActivity.class);
		intent.putExtra("id", "1001");
		intent.putExtra("type", "2");
		ProductEditActivity pea = Robolectric.buildActivity(ProductEditActivity.class, intent).setup().get();
		until(() -> text(pea, R.id.etTitle).length() > 0);
		assertEquals(string("Title_ProductCopy"), text(pea, R.id.txtTitle));
		type(pea, R.id.etTitle, "夏季新款纯棉短袖T恤女宽松百搭上衣二代");
		int count = store.products.length();
		submit(pea);
		assertEquals(count + 1, store.products.length());
		JSONObject copy = byTitle("夏季新款纯棉短袖T恤女宽松百搭上衣二代");
		JSONObject source = store.product("1001");
		assertFalse(copy.getString("id").equals("1001"));
		assertEquals("夏季新款纯棉短袖T恤女宽松百搭上衣", source.getString("title"));
		assertEquals(source.getJSONArray("images").toString(), copy.getJSONArray("images").toString());
		assertEquals("T1001", copy.getString("goodsNo"));
	}

	@Test
	public void productImages() throws Exception {
		MainActivity main = login();
		ProductEditActivity pea = newEditor(main);
		// the system drops the camera screen while the camera app runs, then brings it back
		click(pea, R.id.layAddImage);
		// Item 0 of the add-picture menu is the camera; `gallery()` uses item 1.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// The controller is kept so that the camera screen can be recreated below.
		ActivityController<UseCameraActivity> controller = Robolectric.buildActivity(UseCameraActivity.class,
				marshalled(shadowOf(pea).getNextStartedActivity())).setup();
		Intent capture = shadowOf(controller.get()).getNextStartedActivity();
		// The shot is written where the capture intent asked, 800×600.
		String shot = picture(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 800, 600);
		// The recreated instance finishes on its own with the shot's path as its result, so that
		// path has to survive the recreation.
		UseCameraActivity cam = controller.recreate().get();
		assertTrue(cam.isFinishing());
		assertEquals(shot, shadowOf(cam).getResultIntent().getStringExtra(UseCameraActivity.IMAGE_PATH_KEY));
		result(cam, pea);
		until(() -> images(pea).size() == 1 && uploaded(pea));

		// Three pictures 700, 750 and 800 wide, all 700 tall; ticking 2 then 0 adds two, for three
		// in all.
		File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
		List<String> paths = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			paths.add(picture(new File(dir, "pic" + i + ".png"), 700 + i * 50, 700));
		}
		Pictures.paths = paths;
		gallery(pea, 2, 0);
		until(() -> images(pea).size() == 3 && uploaded(pea));
		// the gallery's query thread has ended
		until(() -> Thread.getAllStackTraces().values().stream()
				.noneMatch(stack -> Arrays.toString(stack).contains(SelectGalleryActivity.class.getName())));

		// the first picture is the main one; a long press and a drag move the third to the front
		String third = images(pea).get(2).get("imgUrl");
		until(() -> grid(pea).getChildCount() == 3);
		// Moves the third picture onto the first; the assertions after it check that it now leads
		// the list.
		drag(pea, 2, 0);
		assertEquals(third, images(pea).get(0).get("imgUrl"));
		until(() -> grid(pea).getChildAt(0).findViewById(R.id.tvMainImage).getVisibility() == View.VISIBLE);

		// Removing the middle one leaves two. The dialog's OK confirms, and the list shrinks at
		// once.
		grid(pea).getChildAt(1).findViewById(R.id.ivProductDel).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
		assertEquals(2, images(pea).size());

		AdapterView<?> grid = grid(pea);
		until(() -> grid.getChildCount() == 2);
		// Tapping position 1 opens the album on that picture, so it reads "2/2"; paging to 0 reads
		// "1/2".
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		DisplayAlbumActivity album = open(pea);
		assertEquals("2/2", text(album, R.id.txtPicNo));
		((android.support.v4.view.ViewPager) album.findViewById(R.id.viewpager)).setCurrentItem(0);
		assertEquals("1/2", text(album, R.id.txtPicNo));
		click(album, R.id.btnImgBack);
		assertTrue(album.isFinishing());

		// too small a picture is refused, by the camera and by the gallery
		camera(pea, 100, 100);
		// `camera()` does not wait for an upload below 300 wide, and the 100×100 shot is refused
		// with a dialog.
		assertEquals(string("product_edit_product_pic_size_error"), dialogText());
		// A 120×90 gallery picture is refused too, with a different message; the count stays at 2.
		Pictures.paths = List.of(picture(new File(dir, "small.png"), 120, 90));
		gallery(pea, 0);
		assertEquals(string("product_post_pic_to_small"), dialogText());
		assertEquals(2, images(pea).size());
	}

	/**
	 * Four picks in turn: the recent list keeps the three newest, newest first. The first pick
	 * drops out, and tapping position 2 selects "男装>裤子" directly.
	 */
	@Test
	public void platformCategoryKeepsThreeRecentPicks() {
		MainActivity main = login();
		ProductEditActivity pea = newEditor(main);
		pickCategory(pea, "女装", "连衣裙");
		pickCategory(pea, "男装", "裤子");
		pickCategory(pea, "配饰", "帽子");
		pickCategory(pea, "男装", "T恤");
		click(pea, R.id.layEditCategory);
		ProductEditCategoryActivity peca = open(pea);
		AdapterView<?> saved = peca.findViewById(R.id.lstSave);
		assertEquals(View.VISIBLE, peca.findViewById(R.id.laySaveCategory).getVisibility());
		assertEquals(3, saved.getCount());
		List<String> names = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			Map<?, ?> m = (Map<?, ?>) saved.getItemAtPosition(i);
			names.add(m.get("name1") + ">" + m.get("name2"));
		}
		assertEquals(List.of("男装>T恤", "配饰>帽子", "男装>裤子"), names);
		saved.performItemClick(null, 2, 2);
		result(peca, pea);
		assertEquals("男装>裤子", text(pea, R.id.tvEditCategory));
	}

	@Test
	public void shopCategoriesTickOnlyLeaves() {
		MainActivity main = login();
		ProductEditActivity pea = newEditor(main);
		click(pea, R.id.layCusCategory);
		SelectProductCategoryActivity spca = open(pea);
		ViewGroup list = spca.findViewById(R.id.lvSort);
		until(() -> list.getChildCount() > 0);
		settle();
		// A parent row such as "上衣" shows no tick box; only leaves can be ticked.
		assertEquals(View.GONE, row(list, "上衣").findViewById(R.id.ivCkBox).getVisibility());
		assertEquals(string("Title_ProductManager"), text(spca, R.id.layBottom));
		// Done with nothing ticked brings up a dialog, and the screen stays open.
		click(spca, R.id.btnTitleText);
		assertEquals(string("SelCusCategory_NoSel"), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
		assertFalse(spca.isFinishing());
		ShadowDialog.getLatestDialog().dismiss();
		pickShopCategories(spca, pea, "T恤", "配饰");
		// Two ticked categories come back joined by ";".
		assertEquals("T恤;配饰", text(pea, R.id.tvCusCategory));

		// back from category management, where every category went: the list empties
		click(pea, R.id.layCusCategory);
		// A controller is kept this time so the screen can be stopped and restarted around the
		// change to the store.
		ActivityController<SelectProductCategoryActivity> screen = Robolectric.buildActivity(SelectProductCategoryActivity.class,
				marshalled(shadowOf(pea).getNextStartedActivity())).setup();
		SelectProductCategoryActivity again = screen.get();
		ViewGroup rows = again.findViewById(R.id.lvSort);
		until(() -> rows.getChildCount() > 0);
		// `layBottom` leads to category management; the started screen is not followed, because
		// the test plays its effect on the store itself.
		click(again, R.id.layBottom);
		screen.pause().stop();
		// The store is emptied under its lock while the screen is stopped, so `restart()` reloads
		// an empty list.
		synchronized (store) {
			while (store.shopCategories.length() > 0) {
				store.shopCategories.remove(0);
			}
		}
		screen.restart().resume();
		until(() -> again.findViewById(R.id.layNullData) != null);
		settle();
		assertEquals(0, rows.getChildCount());
	}

	@Test
	public void colourSizeStockGrid() {
		MainActivity main = login();
		ProductEditActivity pea = newEditor(main);
		// The stock screen needs a platform category first.
		click(pea, R.id.layEditLeave);
		assertEquals(string("product_edit_product_set_category_null"), toast());
		pickCategory(pea, "男装", "裤子");
		click(pea, R.id.layEditLeave);
		ProductEditLeaveActivity pela = open(pea);
		// Done with no colour or size ticked is refused.
		click(pela, R.id.btnTitleText);
		assertEquals(string("product_post_no_attrib_error"), toast());

		click(pela, R.id.layAddColor);
		ProductAddColorSizeActivity colours = open(pela);
		ViewGroup grid = colours.findViewById(R.id.gridView);
		until(() -> grid.getChildCount() == 5);
		// Done with nothing ticked on the colour screen is refused as well.
		click(colours, R.id.btnTitleText);
		assertEquals(string("product_edit_add_attr_error"), toast());
		tap((AdapterView<?>) grid, 3);
		// a renamed colour is ticked too; a name in use is refused
		row(grid, "蓝色").findViewById(R.id.btnEdit).performClick();
		Dialog rename = ShadowDialog.getLatestDialog();
		((EditText) rename.findViewById(R.id.et)).setText("黑色");
		// A name already in the list is refused, and the dialog stays for another try.
		rename.findViewById(R.id.btnOk).performClick();
		assertEquals(string("product_post_custion_exist_name"), toast());
		((EditText) rename.findViewById(R.id.et)).setText("藏青");
		// The rename to "藏青" is accepted, and it is ticked along with position 3.
		rename.findViewById(R.id.btnOk).performClick();
		click(colours, R.id.btnTitleText);
		result(colours, pela);

		click(pela, R.id.layAddSize);
		ProductAddColorSizeActivity sizes = open(pela);
		ViewGroup sizeGrid = sizes.findViewById(R.id.gridView);
		until(() -> sizeGrid.getChildCount() > 0);
		settle();
		assertEquals(List.of("均码", "L", "XL", "28", "30", "M"), texts(sizeGrid, R.id.tvAttrSize));
		// Positions 3 and 4 are "28" and "30", giving 2 colours × 2 sizes = 4 enabled boxes.
		tap((AdapterView<?>) sizeGrid, 3);
		tap((AdapterView<?>) sizeGrid, 4);
		click(sizes, R.id.btnTitleText);
		result(sizes, pela);

		List<EditText> boxes = boxes(pela);
		assertEquals(4, boxes.size());
		// Only one box is filled, so done is refused.
		boxes.get(0).setText("7");
		click(pela, R.id.btnTitleText);
		assertEquals(string("product_edit_product_leave_error"), toast());
		// The batch box sets all four boxes to 12, overwriting the 7, and then the last box is set
		// to 3 by hand.
		type(pela, R.id.etBatchSetLeave, "12");
		click(pela, R.id.btnModiLeave);
		boxes.get(3).setText("3");
		click(pela, R.id.btnTitleText);
		result(pela, pea);
		assertEquals(string("product_post_has_editor"), text(pea, R.id.tvEditLeave));

		click(pea, R.id.layEditLeave);
		ProductEditLeaveActivity back = open(pea);
		List<String> grid2 = new ArrayList<>();
		for (View v : all(back.findViewById(R.id.gridLeave))) {
			if (v instanceof TextView) {
				grid2.add(((TextView) v).getText().toString());
			}
		}
		// Read back row by row as colour, size, stock: 藏青 28→12, 30→12, 黑色 28→12, 30→3.
		assertEquals(List.of("藏青", "28", "12", "30", "12", "黑色", "28", "12", "30", "3"), grid2);
	}

	@Test
	public void mixedBatchSetting() throws Exception {
		// The mixed-batch settings are zeroed under the store's lock before login, so the editor
		// opens with mixing unset.
		synchronized (store) {
			store.account.put("mixMoney", "0").put("mixNums", "0");
		}
		MainActivity main = login();
		ProductEditActivity pea = newEditor(main);
		assertEquals(string("ProductPost_MixSetNo"), text(pea, R.id.tvMixSet));
		click(pea, R.id.chkMixSet);
		// With mixing unset, the tick is refused and the box stays clear.
		assertFalse(((CheckBox) pea.findViewById(R.id.chkMixSet)).isChecked());
		assertEquals(string("ProductPost_MixNoSet"), toast());

		click(pea, R.id.layMixSet);
		MixSetActivity msa = open(pea);
		click(msa, R.id.btnSave);
		assertEquals(string("MixSet_MoneyErrHint"), toast());
		type(msa, R.id.edtMixMoney, "300");
		// The amount is now valid; a count of 0 is the next refusal.
		type(msa, R.id.edtMixNums, "0");
		click(msa, R.id.btnSave);
		assertEquals(string("MixSet_NumsErrHint"), toast());
		type(msa, R.id.edtMixNums, "6");
		// Select-all sets `mixAllSet` to 1 and marks existing products such as 1002 as mixed.
		click(msa, R.id.chkSelAll);
		click(msa, R.id.btnSave);
		result(msa, pea);
		assertEquals("300", store.account.getString("mixMoney"));
		assertEquals("6", store.account.getString("mixNums"));
		assertEquals("1", store.account.getString("mixAllSet"));
		assertEquals("1", store.product("1002").getString("mix"));
		assertEquals(string("ProductPost_MixSetOk"), text(pea, R.id.tvMixSet));
		CheckBox mix = pea.findViewById(R.id.chkMixSet);
		assertTrue(mix.isChecked());
		// Once mixing is set, clicking again does not clear the box; a toast explains why.
		click(pea, R.id.chkMixSet);
		assertTrue(mix.isChecked());
		assertEquals(string("ProductPost_MixNoCancel"), toast());
	}

	// ---- the steps ----

	/** Home → btnNew (an address exists) → the editor, its three lists loaded. */
	private static ProductEditActivity newEditor(MainActivity main) {
		click(main, R.id.btnNew);
		// The editor may be started after an asynchronous step, so the test polls for a started
		// intent before `open()` needs one.
		until(() -> shadowOf(main).peekNextStartedActivity() != null);
		ProductEditActivity pea = open(main);
		// Without this wait, callers would get an editor whose lists are still loading.
		until(() -> pea.findViewById(R.id.layBottom).getVisibility() == View.VISIBLE);
		return pea;
	}

	private ProductEditActivity editorWithDraft(MainActivity main, JSONObject draft) {
		// The same key the editor reads its draft from. `commit()` writes synchronously, so the
		// draft is in place before the editor opens.
		RuntimeEnvironment.getApplication().getSharedPreferences("sellerData", Context.MODE_PRIVATE).edit()
				.putString("productPostInfo", draft.toString()).commit();
		ProductEditActivity pea = newEditor(main);
		until(() -> text(pea, R.id.etTitle).length() > 0);
		return pea;
	}

	private static void submit(ProductEditActivity pea) {
		click(pea, R.id.layBottom);
		try {
			// If the editor never finishes, the failure reports the last toast, which is the
			// editor's refusal.
			until(pea::isFinishing);
		} catch (AssertionError e) {
			throw new AssertionError("not sent, toast: " + toast());
		}
	}

	/** The toast the editor answers submit with, opened on this draft. */
	private String refusal(MainActivity main, JSONObject draft) {
		ProductEditActivity pea = editorWithDraft(main, draft);
		click(pea, R.id.layBottom);
		String t = toast();
		// Finished so that each pass of the loop works on a fresh editor.
		pea.finish();
		return t;
	}

	/** A draft as the editor saves one: everything filled in. */
	private static JSONObject draft() throws Exception {
		// Text values are percent-encoded, in the same form as the title built with URLEncoder.
		// org.json accepts the unquoted keys and single quotes.
		return new JSONObject("{imageList:[{imgUrl:'https://i.shop.example/img/p1.png'}],category1Id:'1',category1Name:'%E5%A5%B3%E8%A3%85',"
				+ "category2Id:'12',category2Name:'T%E6%81%A4',title:'" + java.net.URLEncoder.encode("草稿里的纯棉短袖T恤女宽松上衣", "UTF-8") + "',"
				+ "goodsNo:'X1',myCategoryList:[{id:'103',name:'%E9%85%8D%E9%A5%B0'}],colorList:[{id:'1:1',name:'%E7%BA%A2%E8%89%B2'}],"
				+ "sizeList:[{id:'2:1',name:'S'}],attribList:[{colorId:'1:1',sizeId:'2:1',nums:'3'}],goodsUnit:'%E4%BB%B6',"
				+ "priceList:[{numsBegin:'1',price:'20'},{numsBegin:'5',price:'18'}],weightOne:'0.2',freightId:'1',"
				+ "freightName:'%E5%85%A8%E5%9B%BD%E5%8C%85%E9%82%AE',mix:'0'}");
	}

	/** Camera: UseCameraActivity asks the camera app for a picture, which the test takes as that app. */
	private static void camera(ProductEditActivity pea, int width, int height) throws Exception {
		click(pea, R.id.layAddImage);
		// Item 0 is the camera.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		UseCameraActivity cam = open(pea);
		// taken off the started stack, so that a later step does not take it for its own screen
		Intent capture = shadowOf(cam).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		picture(new File(out.getPath()), width, height);
		// Plays the camera app returning OK to `UseCameraActivity`.
		shadowOf(cam).receiveResult(capture, Activity.RESULT_OK, new Intent());
		int before = images(pea).size();
		result(cam, pea);
		// Smaller shots are refused and add no image, so there is nothing to wait for; 100 wide is
		// refused and 800 is taken.
		if (width >= 300) {
			until(() -> images(pea).size() == before + 1 && uploaded(pea));
		}
	}

	/** The gallery: pictures ticked in this order, then done. */
	private static void gallery(ProductEditActivity pea, int... ticks) {
		click(pea, R.id.layAddImage);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		SelectGalleryActivity sga = open(pea);
		AdapterView<?> grid = sga.findViewById(R.id.gridGallery);
		// Waits until the grid shows one cell per path in `Pictures.paths`, so tapping by position
		// is possible.
		until(() -> grid.getChildCount() == Pictures.paths.size());
		for (int i : ticks) {
			tap(grid, i);
			SystemClock.sleep(5);
		}
		click(sga, R.id.btnTitleText);
		result(sga, pea);
	}

	private static String picture(File file, int width, int height) throws Exception {
		file.getParentFile().mkdirs();
		// A blank RGB PNG of exactly the asked size, with its parent folders created first; the
		// path is returned for comparison with what the app reports.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
		return file.getPath();
	}

	/** The device's picture store, as the gallery queries it and the camera intent registers a file. */
	public static class Pictures extends ContentProvider {
		/**
		 * Read by `query()` in list order; tests assign it directly.
		 */
		static List<String> paths = new ArrayList<>();

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Turns the path passed as `arg` into a file Uri under `EXTRA_STREAM`, whatever the
			// method name.
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() { return true; }

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Each row holds the path and then an id counting from 1. `MatrixCursor.addRow` throws
			// unless the caller's projection has exactly two columns.
			MatrixCursor c = new MatrixCursor(projection);
			for (int i = 0; i < paths.size(); i++) {
				c.addRow(new Object[] {paths.get(i), i + 1});
			}
			return c;
		}

		@Override
		public String getType(Uri uri) { return null; }

		@Override
		public Uri insert(Uri uri, ContentValues values) { return null; }

		@Override
		public int delete(Uri uri, String selection, String[] args) { return 0; }

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	private static void pickCategory(ProductEditActivity pea, String parent, String child) {
		click(pea, R.id.layEditCategory);
		ProductEditCategoryActivity peca = open(pea);
		AdapterView<?> main = peca.findViewById(R.id.lstMain);
		until(() -> main.getCount() > 0);
		// Rows are found by their "title" value. Tapping a parent fills `lstSub`, and tapping a
		// child finishes the screen.
		main.performItemClick(null, indexOf(main, "title", parent), 0);
		AdapterView<?> sub = peca.findViewById(R.id.lstSub);
		sub.performItemClick(null, indexOf(sub, "title", child), 0);
		result(peca, pea);
	}

	private static void pickShopCategories(ProductEditActivity pea, String... names) {
		click(pea, R.id.layCusCategory);
		pickShopCategories(open(pea), pea, names);
	}

	private static void pickShopCategories(SelectProductCategoryActivity spca, ProductEditActivity pea, String... names) {
		ViewGroup list = spca.findViewById(R.id.lvSort);
		until(() -> list.getChildCount() > 0);
		// Lets the rows finish binding before `row()` searches their text.
		settle();
		for (String name : names) {
			row(list, name).findViewById(R.id.ivCkBox).performClick();
		}
		click(spca, R.id.btnTitleText);
		result(spca, pea);
	}

	/** Colours and sizes ticked by name, every stock box set by the batch box. */
	private static void stock(ProductEditActivity pea, String[] colours, String[] sizes, String nums) {
		click(pea, R.id.layEditLeave);
		ProductEditLeaveActivity pela = open(pea);
		// Two passes over the same steps: colours on the first, sizes on the second.
		for (int type = 0; type < 2; type++) {
			click(pela, type == 0 ? R.id.layAddColor : R.id.layAddSize);
			ProductAddColorSizeActivity pacs = open(pela);
			AdapterView<?> grid = pacs.findViewById(R.id.gridView);
			until(() -> grid.getChildCount() > 0);
			settle();
			for (String name : type == 0 ? colours : sizes) {
				tap(grid, indexOf(grid, "name", name));
			}
			click(pacs, R.id.btnTitleText);
			result(pacs, pela);
		}
		// The batch box then fills every stock box with the same number.
		type(pela, R.id.etBatchSetLeave, nums);
		click(pela, R.id.btnModiLeave);
		click(pela, R.id.btnTitleText);
		result(pela, pea);
	}

	/** The unit and freight pickers: a list in a dialog. */
	private static void pickFromDialog(ProductEditActivity pea, int row, String item) {
		click(pea, row);
		Dialog d = ShadowDialog.getLatestDialog();
		AdapterView<?> list = d.findViewById(R.id.lvTransitFee);
		for (int i = 0; i < list.getCount(); i++) {
			Object o = list.getItemAtPosition(i);
			// Freight items are maps matched on "freightName"; unit items are matched as plain
			// values. The chosen click closes the dialog.
			if (item.equals(o instanceof Map ? ((Map<?, ?>) o).get("freightName") : o)) {
				list.performItemClick(null, i, i);
			}
		}
		assertFalse(d.isShowing());
		// Which label to check follows from the row that was clicked.
		assertEquals(item, text(pea, row == R.id.layGoodsUnit ? R.id.tvGoodsUnit : R.id.tvTransitFee));
	}

	/** A long press on one picture, then a drag onto another, as the finger does it. */
	private static void drag(ProductEditActivity pea, int from, int to) {
		ViewGroup scroll = pea.findViewById(R.id.dragScorllView1);
		View a = grid(pea).getChildAt(from), b = grid(pea).getChildAt(to);
		// Centre points of the two cells; the y of the first is used throughout, as both lie in
		// one row.
		float ax = a.getLeft() + a.getWidth() / 2f, y = a.getTop() + a.getHeight() / 2f, bx = b.getLeft() + b.getWidth() / 2f;
		long t = SystemClock.uptimeMillis();
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, ax, y, 0));
		// One second of idling on the main looper lets the long press fire before any move.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
		// A move to the midpoint and then to the target, as a finger passes over the cells.
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_MOVE, (ax + bx) / 2, y, 0));
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_MOVE, bx, y, 0));
		assertFalse(com.qh.widget.drag.DragManager.getInstance().canGoBack());
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, bx, y, 0));
	}

	// ---- reading the screens ----

	/** next(), with the intent marshalled as the system does: the new screen gets copies of the extras. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T open(Activity from) {
		Intent intent = marshalled(shadowOf(from).getNextStartedActivity());
		try {
			// The intent must name a component, or this fails; with no started intent,
			// `marshalled()` returns null and the call throws.
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			// `setup()` takes the screen through create, start and resume before it is returned.
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	private static Intent marshalled(Intent intent) {
		// Null passes through, since a finished child may have set no result intent.
		if (intent == null) {
			return null;
		}
		Parcel p = Parcel.obtain();
		intent.writeToParcel(p, 0);
		// The parcel is rewound before reading; otherwise it would be read from its end.
		p.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(p);
		p.recycle();
		return copy;
	}

	/** Hands a finished screen's result to the one that asked for it, as the system does. */
	private static void result(Activity child, Activity parent) {
		try {
			// The child must be finishing first; on timeout the error carries the last toast and
			// dialog text to show why it stayed.
			until(child::isFinishing);
		} catch (AssertionError e) {
			throw new AssertionError(child.getLocalClassName() + " stays, toast: " + toast() + " " + (ShadowDialog.getLatestDialog() == null ? "" : dialogText()));
		}
		// The child's own start intent stands as the request, and its result intent gets the same
		// parcel round trip the system applies.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), marshalled(shadowOf(child).getResultIntent()));
		settle();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String string(String name) {
		Context c = RuntimeEnvironment.getApplication();
		// Looks up a string by resource name; an unknown name resolves to id 0, and `getString`
		// then throws.
		return c.getString(c.getResources().getIdentifier(name, "string", c.getPackageName()));
	}

	private static String dialogText() {
		TextView detail = ShadowDialog.getLatestDialog().findViewById(R.id.tvDetail);
		// Dialogs without a `tvDetail` view read as empty.
		return detail == null ? "" : detail.getText().toString();
	}

	private static AdapterView<?> grid(ProductEditActivity pea) {
		return pea.findViewById(R.id.dragGridView1);
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, String>> images(ProductEditActivity pea) {
		AdapterView<?> grid = grid(pea);
		List<Map<String, String>> l = new ArrayList<>();
		// Reads the adapter rather than the child views, so pictures outside the visible cells are
		// counted too.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			l.add((Map<String, String>) grid.getAdapter().getItem(i));
		}
		return l;
	}

	private static boolean uploaded(ProductEditActivity pea) {
		// Every picture must have status "1"; an empty list passes, which is why callers also
		// check the size.
		for (Map<String, String> m : images(pea)) {
			if (!"1".equals(m.get("status"))) {
				return false;
			}
		}
		return true;
	}

	private static void tap(AdapterView<?> list, int position) {
		// Child views are offset by the first visible position, so a position that is off screen
		// gives null and fails here.
		View v = list.getChildAt(position - list.getFirstVisiblePosition());
		assertNotNull(v);
		list.performItemClick(v, position, position);
	}

	private static int indexOf(AdapterView<?> list, String key, String value) {
		for (int i = 0; i < list.getCount(); i++) {
			// The first item whose map has this value under `key`; none found fails the test.
			if (value.equals(((Map<?, ?>) list.getItemAtPosition(i)).get(key))) {
				return i;
			}
		}
		throw new AssertionError("no " + value);
	}

	/** The shown row holding this text. */
	private static View row(ViewGroup list, String text) {
		// Only rows on screen are searched, each through all its nested views, for a `TextView`
		// with exactly this text.
		for (int i = 0; i < list.getChildCount(); i++) {
			for (View v : all(list.getChildAt(i))) {
				if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
					return list.getChildAt(i);
				}
			}
		}
		throw new AssertionError("no row " + text);
	}

	private static List<String> texts(ViewGroup list, int id) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// One entry per shown child, in display order.
			l.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
		}
		return l;
	}

	private static List<EditText> boxes(Activity activity) {
		List<EditText> l = new ArrayList<>();
		for (View v : all(activity.findViewById(R.id.gridLeave))) {
			// Disabled text boxes are skipped, so only the editable stock boxes are returned, in
			// view-tree order.
			if (v instanceof EditText && v.isEnabled()) {
				l.add((EditText) v);
			}
		}
		return l;
	}

	private static List<View> all(View root) {
		List<View> l = new ArrayList<>();
		// Depth first, parent before its children.
		l.add(root);
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				l.addAll(all(((ViewGroup) root).getChildAt(i)));
			}
		}
		return l;
	}

	private JSONObject byTitle(String title) throws Exception {
		// The store is read under its lock, as elsewhere in these tests; the first product with
		// this exact title is returned.
		synchronized (store) {
			for (int i = 0; i < store.products.length(); i++) {
				if (title.equals(store.products.getJSONObject(i).getString("title"))) {
					return store.products.getJSONObject(i);
				}
			}
		}
		throw new AssertionError("no product " + title);
	}
}
