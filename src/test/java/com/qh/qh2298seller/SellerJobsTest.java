package com.qh.qh2298seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.qh.common.AddressEditActivity;
import com.qh.common.AddressSelActivity;
import com.qh.common.AppConfig;
import com.qh.common.CertifAuthActivity;
import com.qh.common.UserWithdrawActivity;
import com.qh.widget.CopyLinkDialog;
import com.qh.widget.LoadMoreListView;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** Jobs S1–S15 and L17: the seller's shop settings, money, bank cards, certification, addresses and sharing. */
public class SellerJobsTest extends AppRun {
	@Before
	public void sdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(HostMedia.class, "media");
	}

	/** Hands the result {@code from} finished with to {@code to}, as the system does on return. */
	private static <T extends Activity> T back(Activity from, T to) {
		// receiveResult matches the result to the request by the intent the child was started
		// with, so passing from.getIntent() lets the parent find its request code; the code and
		// data are whatever the child set before it finished.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		return to;
	}

	private static void itemClick(Activity a, int listId, int pos) {
		// Builds a fresh row view for pos and passes pos as the id as well, so this works whether
		// or not the row is on screen; the adapter must already hold at least pos + 1 rows.
		ListView lv = (ListView) a.findViewById(listId);
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
	}

	private static int rows(Activity a, int listId) {
		ListView lv = (ListView) a.findViewById(listId);
		// Returns -1 while no adapter is set, which keeps a list that has not loaded apart from
		// one that loaded empty; waits on "> 0" or "== n" keep polling until the data arrives.
		return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount();
	}

	/**
	 * setText still fires the field's text watchers, and s10's clamp of an over-limit amount
	 * depends on that.
	 */
	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static String cell(Activity a, int listId, int pos, int id) {
		// Reads one TextView inside a row built by row, so it sees the data the adapter holds
		// right now.
		return ((TextView) row(a, listId, pos).findViewById(id)).getText().toString();
	}

	private static View row(Activity a, int listId, int pos) {
		ListView lv = (ListView) a.findViewById(listId);
		// A null convertView makes the adapter inflate a new row bound to the current item at pos,
		// so buttons clicked on it act on that item.
		return lv.getAdapter().getView(pos, null, lv);
	}

	private static void dialogClick(int id) {
		// Acts on the most recently created dialog, so the click that opens the dialog must come
		// just before; otherwise the click lands on an older dialog.
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	/** A text of the dialog now shown, or "". */
	private static String dialogText(int id) {
		// A dismissed dialog stays the latest one, which is why isShowing is checked; returning ""
		// instead of throwing lets until conditions keep polling until the dialog appears.
		Dialog d = ShadowDialog.getLatestDialog();
		TextView tv = d == null || !d.isShowing() ? null : (TextView) d.findViewById(id);
		return tv == null ? "" : tv.getText().toString();
	}

	private static String dialogText() {
		// tvDetail is the message view that most of the app's dialogs in these tests are checked
		// by.
		return dialogText(R.id.tvDetail);
	}

	/**
	 * The host's media store, as far as a camera intent needs it: it scans the output file in place.
	 * It holds no row for a picked picture.
	 */
	public static class HostMedia extends ContentProvider {
		/**
		 * Returns a Bundle whose EXTRA_STREAM is a file URI built from arg, so a caller that
		 * passes a file path gets that same file back, untouched.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// An empty cursor with the caller's own columns: every lookup finds no row, which s13
			// relies on when it picks a picture that cannot be resolved.
			return new MatrixCursor(projection);
		}

		@Override
		public String getType(Uri uri) {
			// No types or writes are kept: this and the methods below return null or 0.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Province, city (and region when it has one) in the region picker; returns to {@code to}. */
	private static <T extends Activity> T pickRegion(Activity from, T to, int province, int city, int region) {
		// The picker is the activity that the caller's preceding click started; the same list view
		// shows provinces, then cities, then regions.
		Activity sr = next(from);
		// Waits for the province rows before the first click.
		until(() -> rows(sr, R.id.listRegion) > 0);
		itemClick(sr, R.id.listRegion, province);
		// After each click the next level loads before the list is shown again, so the test waits
		// before clicking.
		until(() -> sr.findViewById(R.id.listRegion).getVisibility() == View.VISIBLE);
		itemClick(sr, R.id.listRegion, city);
		// A negative region stops after the city, for two-level pickers such as s9's bank city.
		// With (1, 0, 0), s3 gets "江苏省-南京市-鼓楼区" and regionId 320106.
		if (region >= 0) {
			until(() -> sr.findViewById(R.id.listRegion).getVisibility() == View.VISIBLE);
			itemClick(sr, R.id.listRegion, region);
		}
		// The picker must finish by itself after the last level; back then passes its result to
		// to.
		assertTrue(sr.isFinishing());
		return back(sr, to);
	}

	private static Bitmap picture(String path, int colour) throws Exception {
		// Writes a single-colour 400×300 picture at path as a JPEG at quality 90, creating missing
		// folders. The colour only makes different pictures differ.
		Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		b.eraseColor(colour);
		new File(path).getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(path)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return b;
	}

	private SellerSettingActivity shopSetting(MainActivity main) {
		// Tapping the shop avatar row on the main screen opens the settings screen.
		click(main, R.id.layUserIcon);
		return next(main);
	}

	private SellerAccountActivity account(MainActivity main) {
		click(main, R.id.btnMoney);
		SellerAccountActivity sa = next(main);
		// layDispAll becoming visible is what the tests take as a sign that the account data has
		// loaded.
		until(() -> sa.findViewById(R.id.layDispAll).getVisibility() == View.VISIBLE);
		return sa;
	}

	private String acc(String key) {
		synchronized (store) {
			// optString gives "" for a missing key instead of throwing. The read happens under the
			// store lock because the app's requests change the store while the test runs.
			return store.account.optString(key);
		}
	}

	@Test
	public void s1ShopAvatarThroughGalleryAndCrop() throws Exception {
		MainActivity main = login();
		SellerSettingActivity ss = shopSetting(main);
		click(ss, R.id.layModifyImg);
		dialogClick(R.id.btnLocal);
		// Choosing "local" in the dialog must start a pick for result; the test answers it with a
		// media URI.
		IntentForResult pick = shadowOf(ss).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(ss).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// The app answers a picked picture with a crop request. The test writes a red picture at
		// the crop's "output" path before answering OK, as a crop app would.
		IntentForResult crop = shadowOf(ss).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		picture(((Uri) crop.intent.getParcelableExtra("output")).getPath(), Color.RED);
		shadowOf(ss).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("outputX", 320));
		until(() -> ss.getString(R.string.Shop_Setting_ModifyPhont_Success).equals(toast()));
		// After upload, the account's image URL is also the one the app keeps in AppConfig, and
		// the store holds an upload under it.
		String url = acc("image");
		assertEquals(url, AppConfig.sellerImage);
		assertNotNull(store.upload(url));
		click(ss, R.id.btnTitleBack);
		// Leaving the settings screen after a change reports RESULT_OK to the main screen.
		assertEquals(Activity.RESULT_OK, shadowOf(ss).getResultCode());
	}

	@Test
	public void s2RenameShop() {
		MainActivity main = login();
		SellerSettingActivity ss = shopSetting(main);
		click(ss, R.id.layModifyName);
		ModifySellerNameActivity msn = next(ss);
		// A name made only of spaces is refused with a toast, and the screen stays open.
		type(msn, R.id.etModifyName, "  ");
		click(msn, R.id.btnOk);
		assertEquals(msn.getString(R.string.Modify_Seller_Name_Error), toast());
		type(msn, R.id.etModifyName, "河边小店");
		click(msn, R.id.btnOk);
		until(msn::isFinishing);
		// The new name travels back through each result: settings screen, then the store, then the
		// main screen's user name.
		back(msn, ss);
		assertEquals("河边小店", text(ss, R.id.tvCompanyName));
		assertEquals("河边小店", acc("name"));
		click(ss, R.id.btnTitleBack);
		back(ss, main);
		assertEquals("河边小店", text(main, R.id.tvUserName));
	}

	@Test
	public void s3ChangeShopRegion() {
		MainActivity main = login();
		SellerSettingActivity ss = shopSetting(main);
		click(ss, R.id.layModifyAddr);
		ModifySellerAddrActivity msa = next(ss);
		// Confirming before any region is picked is refused.
		click(msa, R.id.btnOk);
		assertEquals(msa.getString(R.string.Modify_Seller_Addr_Error), toast());
		click(msa, R.id.layModifyAddr);
		// Province 1, city 0, region 0 gives the text checked below and regionId 320106 in the
		// store.
		pickRegion(msa, msa, 1, 0, 0);
		assertEquals("江苏省-南京市-鼓楼区", text(msa, R.id.tvModifyAddr));
		click(msa, R.id.btnOk);
		until(msa::isFinishing);
		assertEquals(msa.getString(R.string.Modify_Seller_Info_successs), toast());
		back(msa, ss);
		assertEquals("江苏省-南京市-鼓楼区", text(ss, R.id.tvCompanyAddr));
		assertEquals("320106", acc("regionId"));
		assertEquals("江苏省-南京市-鼓楼区", acc("regionName"));
	}

	@Test
	public void s4ShopQrcodeShownSavedShared() throws Exception {
		MainActivity main = login();
		click(main, R.id.layQrcode);
		SellerQrcodeActivity sq = next(main);
		assertEquals(AppConfig.sellerName, text(sq, R.id.tvName));
		// Reads the pixels of the QR bitmap shown in ivQrcode.
		Bitmap qr = ((BitmapDrawable) ((android.widget.ImageView) sq.findViewById(R.id.ivQrcode)).getDrawable()).getBitmap();
		int[] px = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		// ZXing turns the ARGB pixels into luminance, binarizes them and decodes them; the text
		// must equal the account's URL.
		String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText();
		assertEquals(acc("url"), read);
		click(sq, R.id.btnSaveLocal);
		assertEquals(sq.getString(R.string.Shop_Qrcode_Save_local_success), toast());
		// The saved file is named from the shop name and placed under mallseller on external
		// storage.
		File saved = new File(Environment.getExternalStorageDirectory(), "mallseller/" + AppConfig.sellerName + "_微店二维码.jpg");
		assertTrue(saved.length() > 0);
		// a save the storage refuses (a folder in the file's place) is told as failed
		assertTrue(saved.delete() && saved.mkdir());
		// With a folder in the file's place the write fails, and the failure toast must follow.
		click(sq, R.id.btnSaveLocal);
		assertEquals(sq.getString(R.string.Album_SaveFail), toast());
		click(sq, R.id.btnShare);
		dialogClick(R.id.layoutQQ);
		assertEquals(sq.getString(R.string.Share_WxOkHint), toast());
		// QQ sharing writes a PNG copy to sellerapp/cache/QRCode.png and passes that path as the
		// local image.
		File shared = new File(Environment.getExternalStorageDirectory(), "sellerapp/cache/QRCode.png");
		assertEquals(shared.getPath(), Tencent.lastShare.getString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL));
		assertTrue(shared.length() > 0);
	}

	@Test
	public void s5ShareSheet() {
		MainActivity main = login();
		// The hint is the text shared by copy, SMS and email: hint 1, then the link hint, then the
		// shop URL.
		String url = AppConfig.sellerUrl, hint = main.getString(R.string.Share_SellerHint1) + main.getString(R.string.Share_LinkHint) + url;
		// Cleared so that the wait below only sees the request from this share.
		WXAPIFactory.lastReq = null;
		click(main, R.id.layShare);
		dialogClick(R.id.layoutWeixin);
		until(() -> WXAPIFactory.lastReq != null);
		assertEquals(AppConfig.sellerName, WXAPIFactory.lastReq.message.title);
		assertEquals(url, ((WXWebpageObject) WXAPIFactory.lastReq.message.mediaObject).webpageUrl);
		click(main, R.id.layShare);
		dialogClick(R.id.layoutCopy);
		assertEquals(main.getString(R.string.share_copy_ok), toast());
		assertEquals(hint, ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		click(main, R.id.layShare);
		dialogClick(R.id.layoutSms);
		// getNextStartedActivity consumes the intent, so each share's check sees only its own
		// intent.
		Intent sms = shadowOf(main).getNextStartedActivity();
		assertEquals("smsto:", sms.getDataString());
		assertEquals(hint, sms.getStringExtra("sms_body"));
		click(main, R.id.layShare);
		dialogClick(R.id.layoutEmail);
		Intent mail = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals(hint, mail.getStringExtra(Intent.EXTRA_TEXT));
		click(main, R.id.layShare);
		dialogClick(R.id.layoutQQ);
		assertEquals(main.getString(R.string.Share_WxOkHint), toast());
		assertEquals(url, Tencent.lastShare.getString(QQShare.SHARE_TO_QQ_TARGET_URL));
		// a device without an SMS app
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		click(main, R.id.layShare);
		dialogClick(R.id.layoutSms);
		// With checkActivities on, an intent that no registered activity handles fails to start,
		// and the app shows the error toast instead.
		assertEquals(main.getString(R.string.Share_WxErrorHint), toast());
	}

	@Test
	public void s6CopyProductNameOrLink() throws Exception {
		MainActivity main = login();
		String title, link;
		// The title and link come from the first product; the link is productUrl + id + ".html".
		synchronized (store) {
			JSONObject p = store.products.getJSONObject(0);
			title = p.getString("title");
			link = AppConfig.productUrl + p.getString("id") + ".html";
		}
		ClipboardManager cm = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
		// The dialog is built directly rather than reached through a screen.
		new CopyLinkDialog(main, title, link).show();
		dialogClick(R.id.btnCopyName);
		assertEquals(title, cm.getText().toString());
		dialogClick(R.id.btnCopyLink);
		assertEquals(link, cm.getText().toString());
		dialogClick(R.id.btnCopyAll);
		// Copy all joins the title, the link hint and the link; each button replaces the clipboard
		// text.
		assertEquals(title + main.getString(R.string.Share_LinkHint) + link, cm.getText().toString());
		assertEquals(main.getString(R.string.main_copy_success), toast());
	}

	@Test
	public void s7Balance() throws Exception {
		MainActivity main = login();
		SellerAccountActivity sa = account(main);
		// Total 3760.50 and usable 3560.50 differ by 200.00; both must show before the limit is
		// checked.
		until(() -> text(sa, R.id.tvSumMoney).equals("3760.50") && text(sa, R.id.tvUsableMoney).equals("3560.50"));
		until(() -> text(sa, R.id.tvLimitMoney).equals("3000.00"));
		synchronized (store) {
			// A blank money value in the store makes the next opening of the account screen show
			// the "not bound" dialog; its OK closes that screen.
			store.account.put("money", "");
		}
		click(main, R.id.btnMoney);
		Activity unbound = next(main);
		until(() -> sa.getString(R.string.Account_UnBind_Anhuitong_tip).equals(dialogText(R.id.title)));
		dialogClick(R.id.btnOk);
		assertTrue(unbound.isFinishing());
	}

	@Test
	public void s8BankCardsDefaultAndDelete() throws Exception {
		SellerAccountActivity sa = account(login());
		click(sa, R.id.layMyCard);
		Activity mbc = next(sa);
		// Three rows are two cards plus one more row; s9 opens "add card" from that last row.
		until(() -> rows(mbc, R.id.lvBankCard) == 3);
		assertEquals("招商银行", cell(mbc, R.id.lvBankCard, 1, R.id.tvBankName));
		// Tapping "default" on row 1 must mark card 1 as default in the store.
		row(mbc, R.id.lvBankCard, 1).findViewById(R.id.tvDefault).performClick();
		until(() -> store.cards.optJSONObject(1).optString("default").equals("1"));
		// Delete asks for confirmation first; after OK, one card remains, with id 6002.
		row(mbc, R.id.lvBankCard, 0).findViewById(R.id.btnDel).performClick();
		assertEquals(mbc.getString(R.string.UserMoney_DelHint), dialogText());
		dialogClick(R.id.btnOk);
		until(() -> rows(mbc, R.id.lvBankCard) == 2);
		synchronized (store) {
			assertEquals(1, store.cards.length());
			assertEquals("6002", store.cards.getJSONObject(0).getString("id"));
		}
		click(sa, R.id.layMyCard);
		Activity again = next(sa);
		until(() -> rows(again, R.id.lvBankCard) == 2);
		// A newly opened list shows the remaining card's number masked in groups.
		assertEquals("6225 **** **** 5678", cell(again, R.id.lvBankCard, 0, R.id.tvCardNum));
	}

	@Test
	public void s9AddBankCard() throws Exception {
		SellerAccountActivity sa = account(login());
		click(sa, R.id.layMyCard);
		Activity mbc = next(sa);
		until(() -> rows(mbc, R.id.lvBankCard) == 3);
		// Row 2, the last row, opens the add-card screen.
		itemClick(mbc, R.id.lvBankCard, 2);
		Activity abc = next(mbc);
		click(abc, R.id.layBankName);
		Activity sb = next(abc);
		// The bank list has four rows; index 1 becomes the bank name of the new card.
		until(() -> rows(sb, R.id.listRegion) == 4);
		itemClick(sb, R.id.listRegion, 1);
		back(sb, abc);
		click(abc, R.id.layBankCity);
		// Province 0 and city 0 with no region give "浙江省-杭州市" and cityId 3301 in the store.
		pickRegion(abc, abc, 0, 0, -1);
		assertEquals("浙江省-杭州市", text(abc, R.id.tvBankCity));
		type(abc, R.id.edtBankAddress, "西湖支行");
		type(abc, R.id.edtUserName, "王小河");
		type(abc, R.id.edtCardNo, "6217000011112222");
		type(abc, R.id.edtPayPwd, "123456");
		click(abc, R.id.btnAddrOk);
		// Pay password 123456 is refused by the server with a toast, and the screen stays open for
		// another try.
		until(() -> abc.getString(R.string.BankCard_PayPwdErr).equals(toast()));
		type(abc, R.id.edtPayPwd, "654321");
		click(abc, R.id.btnAddrOk);
		until(abc::isFinishing);
		back(abc, mbc);
		// The new card is inserted at index 2, just before the extra row, giving four rows.
		until(() -> rows(mbc, R.id.lvBankCard) == 4);
		assertEquals("中国建设银行", cell(mbc, R.id.lvBankCard, 2, R.id.tvBankName));
		synchronized (store) {
			JSONObject c = store.cards.getJSONObject(2);
			assertEquals("6217000011112222", c.getString("number"));
			assertEquals("3301", c.getString("cityId"));
		}
	}

	private UserWithdrawActivity withdraw(SellerAccountActivity sa) {
		click(sa, R.id.layWithdraw);
		return next(sa);
	}

	@Test
	public void s10WithdrawAndL17ResetPayPassword() throws Exception {
		SellerAccountActivity sa = account(login());
		UserWithdrawActivity uw = withdraw(sa);
		// A filled apply hint shows that the default card and limits have loaded.
		until(() -> text(uw, R.id.tvApplyHint).length() > 0);
		assertEquals("中国工商银行", text(uw, R.id.tvName));
		// more than the limit leaves the limit in the field
		type(uw, R.id.etWithdrawMoney, "60000");
		// Typing 60000 leaves 50000.00 in the field.
		assertEquals("50000.00", text(uw, R.id.etWithdrawMoney));
		type(uw, R.id.etWithdrawMoney, "100");
		type(uw, R.id.etPayPwd, "111111");
		click(uw, R.id.btnSubmit);
		// A wrong pay password brings a dialog whose OK button reads "forget"; waiting on that
		// button's text tells this case apart.
		until(() -> uw.getString(R.string.Withdraw_ReturnData_Error_BtnForgetPwd).equals(dialogText(R.id.btnOk)));
		dialogClick(R.id.btnOk);
		// L17: the dialog's "forget" leads to the pay password reset
		Activity s1 = next(uw);
		until(() -> s1.findViewById(R.id.layDispAll).getVisibility() == View.VISIBLE);
		// The phone number 13800138000 is shown masked.
		assertEquals("138****8000", text(s1, R.id.etPhoneNum));
		click(s1, R.id.btnVerify);
		// store.code gives the code the server sent to the phone; the first step also needs its
		// button enabled.
		until(() -> store.code("13800138000") != null && s1.findViewById(R.id.btnFirstStep).isEnabled());
		type(s1, R.id.etVefiryCode, store.code("13800138000"));
		click(s1, R.id.btnFirstStep);
		until(() -> shadowOf(s1).peekNextStartedActivity() != null);
		Activity s2 = next(s1);
		type(s2, R.id.etPwd, "112233");
		type(s2, R.id.etPwdAgain, "112233");
		click(s2, R.id.btnSecondStep);
		until(s2::isFinishing);
		// Success finishes both reset steps and leaves the withdraw screen open to try again.
		assertTrue(s1.isFinishing());
		assertFalse(uw.isFinishing());
		assertEquals(s2.getString(R.string.Forget_pwd_Success), toast());
		// the new pay password now pays out
		type(uw, R.id.etPayPwd, "112233");
		click(uw, R.id.btnSubmit);
		until(() -> uw.getString(R.string.Withdraw_ReturnData_Success_Message).equals(dialogText()));
		dialogClick(R.id.btnOk);
		assertTrue(uw.isFinishing());
		back(uw, sa);
		// Back on the account screen, usable money is 3560.50 − 100.00 = 3460.50, and the new
		// withdrawal sits first in the store.
		until(() -> text(sa, R.id.tvUsableMoney).equals("3460.50"));
		synchronized (store) {
			assertEquals("100.00", store.withdrawals.getJSONObject(0).getString("money"));
		}
	}

	@Test
	public void s10WithdrawRefusedWithoutCardOrCertificationAndLockedPayPassword() throws Exception {
		SellerAccountActivity sa = account(login());
		synchronized (store) {
			// Certification status "3" makes the withdraw screen show the "not certified" dialog;
			// its OK closes the screen.
			store.idAuth.put("status", "3");
		}
		UserWithdrawActivity uw = withdraw(sa);
		until(() -> uw.getString(R.string.Withdraw_NoCertifAuth).equals(dialogText()));
		dialogClick(R.id.btnOk);
		assertTrue(uw.isFinishing());
		synchronized (store) {
			store.idAuth.put("status", "1");
			// Status "1" passes the certification check, while three pay password errors lock
			// paying.
			store.account.put("payPwdErrors", 3);
		}
		UserWithdrawActivity uw2 = withdraw(sa);
		until(() -> text(uw2, R.id.tvApplyHint).length() > 0);
		type(uw2, R.id.etWithdrawMoney, "10");
		click(uw2, R.id.btnSubmit);
		// An empty pay password is refused at once, with no request; the toast is checked without
		// waiting.
		assertEquals(uw2.getString(R.string.Withdraw_Submit_Apply_error2), toast());
		type(uw2, R.id.etPayPwd, "654321");
		click(uw2, R.id.btnSubmit);
		// When locked, the dialog's OK reads "find password" and starts ForgetPayPwdStep1Activity.
		until(() -> uw2.getString(R.string.Withdraw_ReturnData_Error_BtnFindpwd).equals(dialogText(R.id.btnOk)));
		dialogClick(R.id.btnOk);
		assertEquals(ForgetPayPwdStep1Activity.class.getName(), shadowOf(uw2).getNextStartedActivity().getComponent().getClassName());
		synchronized (store) {
			// With every card removed, opening withdraw shows the "no card" dialog, and its OK
			// closes the screen.
			while (store.cards.length() > 0) {
				store.cards.remove(0);
			}
		}
		UserWithdrawActivity uw3 = withdraw(sa);
		until(() -> uw3.getString(R.string.Withdraw_Cash_Null_Card).equals(dialogText()));
		dialogClick(R.id.btnOk);
		assertTrue(uw3.isFinishing());
	}

	/** Scrolls the list to its end as a finger would. */
	private static void scrollToEnd(Activity a) {
		// A touch-scroll state first, then onScroll with first visible = count − 5 and 5 visible
		// out of count, so first + visible equals the total; for a count of 16 that is 11 + 5 =
		// 16.
		LoadMoreListView lv = (LoadMoreListView) a.findViewById(R.id.loadMoreListView);
		lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		lv.onScroll(lv, lv.getCount() - 5, 5, lv.getCount());
	}

	private static int records(Activity a) {
		// One row of the list count is not a record, so it is subtracted.
		return ((ListView) a.findViewById(R.id.loadMoreListView)).getCount() - 1;
	}

	@Test
	public void s11WithdrawalHistoryAndDetail() throws Exception {
		SellerAccountActivity sa = account(login());
		synchronized (store) {
			JSONObject w = store.withdrawals.getJSONObject(0);
			// Adds 14 copies of the first withdrawal with new numbers and status "0". Since 16
			// records show in the end, the store held two before: the first page shows 15, and
			// scrolling loads the last one.
			for (int i = 0; i < 14; i++) {
				store.withdrawals.put(new JSONObject(w.toString()).put("no", "W" + i).put("status", "0"));
			}
		}
		click(sa, R.id.layWithdrawHistory);
		Activity uwh = next(sa);
		until(() -> records(uwh) == 15);
		scrollToEnd(uwh);
		until(() -> records(uwh) == 16);
		// The record at position 1 is a failed one: 200.00, failed status and its memo.
		itemClick(uwh, R.id.loadMoreListView, 1);
		Activity uwd = next(uwh);
		assertEquals("200.00" + uwd.getString(R.string.RMB_CHINESE_Flag), text(uwd, R.id.tvMoney));
		assertEquals(uwd.getString(R.string.Withdraw_StatusErr), text(uwd, R.id.tvStatus));
		assertEquals("户名不符", text(uwd, R.id.tvMemo));
	}

	@Test
	public void s12MoneyHistoryAndDetailInAndOut() throws Exception {
		SellerAccountActivity sa = account(login());
		synchronized (store) {
			JSONObject m = store.moneyRecords.getJSONObject(0);
			// Adds 13 copies, 16 records in all, so three were there before. The first page again
			// shows 15.
			for (int i = 0; i < 13; i++) {
				store.moneyRecords.put(new JSONObject(m.toString()).put("no", "M" + i));
			}
		}
		click(sa, R.id.layMoneyHistory);
		Activity umh = next(sa);
		until(() -> records(umh) == 15);
		String yuan = umh.getString(R.string.RMB_CHINESE_Flag);
		// Income shows with "+", spending with "-", and the type text comes from index 2 of
		// strMoneyType.
		assertEquals("+69.90" + yuan, cell(umh, R.id.loadMoreListView, 0, R.id.tvMoney));
		assertEquals("-500.00" + yuan, cell(umh, R.id.loadMoreListView, 1, R.id.tvMoney));
		assertEquals(umh.getResources().getStringArray(R.array.strMoneyType)[2], cell(umh, R.id.loadMoreListView, 1, R.id.tvType));
		scrollToEnd(umh);
		until(() -> records(umh) == 16);
		itemClick(umh, R.id.loadMoreListView, 0);
		Activity in = next(umh);
		assertEquals("+69.90" + yuan, text(in, R.id.tvMoney));
		itemClick(umh, R.id.loadMoreListView, 1);
		Activity out = next(umh);
		assertEquals("-500.00" + yuan, text(out, R.id.tvMoney));
		// The spending detail also shows the balance left after it.
		assertEquals("3490.60" + yuan, text(out, R.id.tvBalance));
	}

	/** Chooses the camera for one ID side and answers as the camera app: the picture in the file it was given. */
	private static void shootId(CertifAuthActivity ca, int side, int colour) throws Exception {
		// side is the id of the front or back view; item 0 of the chooser is the camera.
		click(ca, side);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		IntentForResult cam = shadowOf(ca).getNextStartedActivityForResult();
		// The camera writes its picture to EXTRA_OUTPUT, so the answer intent carries no data.
		picture(((Uri) cam.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath(), colour);
		shadowOf(ca).receiveResult(cam.intent, Activity.RESULT_OK, new Intent());
	}

	@Test
	public void s13CertificationWithTwoIdPictures() throws Exception {
		SellerAccountActivity sa = account(login());
		synchronized (store) {
			// Status "0" makes the screen show the edit form.
			store.idAuth.put("status", "0");
		}
		click(sa, R.id.layIdCard);
		CertifAuthActivity ca = next(sa);
		until(() -> ca.findViewById(R.id.scrEditInfor).getVisibility() == View.VISIBLE);
		click(ca, R.id.layIdCardType);
		Activity sct = next(ca);
		until(() -> rows(sct, R.id.listRegion) == 3);
		// The ID type list has three rows; index 1 is stored as typeId "2" and shown as passport
		// later.
		itemClick(sct, R.id.listRegion, 1);
		back(sct, ca);
		type(ca, R.id.edtIdCardNo, "E12345678");
		type(ca, R.id.edtIdCardName, "王小河");
		// a picked picture the media store has no row for leaves the screen working
		click(ca, R.id.tvLoadBack);
		// Item 1 is the gallery; HostMedia has no row for media/99, and the screen must stay open.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		IntentForResult pick = shadowOf(ca).getNextStartedActivityForResult();
		shadowOf(ca).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/99")));
		assertFalse(ca.isFinishing());
		shootId(ca, R.id.tvLoadFront, Color.BLUE);
		// Each spinner hides once its picture has uploaded; the front one's id is pbFont.
		until(() -> ca.findViewById(R.id.pbFont).getVisibility() == View.GONE);
		shootId(ca, R.id.tvLoadBack, Color.GREEN);
		until(() -> ca.findViewById(R.id.pbBack).getVisibility() == View.GONE);
		click(ca, R.id.btnOk);
		until(() -> ca.getString(R.string.IdCardAuth_DoneOkHint).equals(dialogText()));
		dialogClick(R.id.btnOk);
		assertTrue(ca.isFinishing());
		synchronized (store) {
			// After submitting, status becomes "2", and both picture URLs have uploads in the
			// store.
			assertEquals("2", store.idAuth.getString("status"));
			assertEquals("2", store.idAuth.getString("typeId"));
			assertNotNull(store.upload(store.idAuth.getString("imgFront")));
			assertNotNull(store.upload(store.idAuth.getString("imgBack")));
		}
		click(sa, R.id.layIdCard);
		CertifAuthActivity again = next(sa);
		// Opening the screen again shows the read-only view with the chosen type, the number and a
		// modify button.
		until(() -> again.findViewById(R.id.layDispInfor).getVisibility() == View.VISIBLE);
		assertEquals("护照", text(again, R.id.tvDispType));
		assertEquals("E12345678", text(again, R.id.tvDispNumber));
		assertEquals(again.getString(R.string.IdCardAuth_ButtonModify), text(again, R.id.btnOk));
	}

	@Test
	public void s13FailedIdUploadStopsItsSpinner() throws Exception {
		SellerAccountActivity sa = account(login());
		synchronized (store) {
			store.idAuth.put("status", "0");
		}
		click(sa, R.id.layIdCard);
		CertifAuthActivity ca = next(sa);
		until(() -> ca.findViewById(R.id.scrEditInfor).getVisibility() == View.VISIBLE);
		// the server does not answer the upload (it waits for the store) until the app gives up
		synchronized (store) {
			// The store lock is held, so the upload request cannot be answered; the spinner shows
			// as soon as the camera answers.
			shootId(ca, R.id.tvLoadBack, Color.GREEN);
			assertEquals(View.VISIBLE, ca.findViewById(R.id.pbBack).getVisibility());
			// settle, then 15 seconds still holding the lock, so the app's request ends without an
			// answer before the spinner check.
			settle();
			Thread.sleep(15000);
			until(() -> ca.findViewById(R.id.pbBack).getVisibility() == View.GONE);
		}
		click(ca, R.id.btnOk);
		// After the failed upload, with nothing else filled, submitting stops at the first check,
		// the ID type.
		assertEquals(ca.getString(R.string.IdCardAuth_TypeHint), toast());
	}

	private String addr(int i, String key) {
		synchronized (store) {
			// i must be an existing index: optJSONObject returns null past the end.
			return store.addresses.optJSONObject(i).optString(key);
		}
	}

	@Test
	public void s14ReceivingAddresses() throws Exception {
		MainActivity main = login();
		click(main, R.id.btnMyAddress);
		AddressSelActivity as = next(main);
		// Three rows are two addresses plus one more row for adding.
		until(() -> rows(as, R.id.lvAddrReceive) == 3);
		row(as, R.id.lvAddrReceive, 1).findViewById(R.id.btnDefault).performClick();
		// Setting row 1 as default reloads the list, so the wait covers the store, the row count
		// and the default mark in the rebuilt row.
		until(() -> addr(1, "default").equals("1") && rows(as, R.id.lvAddrReceive) == 3
				&& row(as, R.id.lvAddrReceive, 1).findViewById(R.id.tvDefault).getVisibility() == View.VISIBLE);
		// edit
		row(as, R.id.lvAddrReceive, 0).findViewById(R.id.btnEdit).performClick();
		AddressEditActivity ae = next(as);
		// Editing row 0 opens the form filled with that address.
		assertEquals("解放路1号", text(ae, R.id.edtAddrStreet));
		type(ae, R.id.edtAddrStreet, "解放路9号");
		click(ae, R.id.btnAddrOk);
		until(ae::isFinishing);
		back(ae, as);
		until(() -> rows(as, R.id.lvAddrReceive) == 3 && cell(as, R.id.lvAddrReceive, 0, R.id.tvAddress).endsWith("解放路9号"));
		// add
		itemClick(as, R.id.lvAddrReceive, 2);
		AddressEditActivity add = next(as);
		click(add, R.id.layAddrRegion);
		// Province 2, city 0, region 1 gives "上海市-上海市-徐汇区" and regionId 310104.
		pickRegion(add, add, 2, 0, 1);
		type(add, R.id.edtAddrStreet, "漕溪路5号");
		type(add, R.id.edtAddrName, "李四");
		type(add, R.id.edtAddrTel, "13900001111");
		type(add, R.id.edtAddrZip, "200030");
		click(add, R.id.btnAddrOk);
		until(add::isFinishing);
		back(add, as);
		until(() -> rows(as, R.id.lvAddrReceive) == 4);
		// The new address is placed at index 2, before the add row, and shows the region followed
		// by the street.
		assertEquals("上海市-上海市-徐汇区漕溪路5号", cell(as, R.id.lvAddrReceive, 2, R.id.tvAddress));
		assertEquals("310104", addr(2, "regionId"));
		// delete
		row(as, R.id.lvAddrReceive, 2).findViewById(R.id.btnDel).performClick();
		// Confirming the delete removes it: 4 rows become 3, and the store holds two addresses.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		until(() -> rows(as, R.id.lvAddrReceive) == 3);
		assertEquals(as.getString(R.string.AddressSel_DeleteOkHint), toast());
		synchronized (store) {
			assertEquals(2, store.addresses.length());
		}
	}

	@Test
	public void s14AddressRulesRefuseBadInputAndKeepTheLastAddress() throws Exception {
		synchronized (store) {
			// Removing address 1 before login leaves one address, so the list has two rows.
			store.addresses.remove(1);
		}
		MainActivity main = login();
		click(main, R.id.btnMyAddress);
		AddressSelActivity as = next(main);
		until(() -> rows(as, R.id.lvAddrReceive) == 2);
		row(as, R.id.lvAddrReceive, 0).findViewById(R.id.btnDel).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Deleting the only address is refused with a dialog.
		until(() -> as.getString(R.string.AddressSel_Alter_OneAddress).equals(dialogText()));
		row(as, R.id.lvAddrReceive, 0).findViewById(R.id.btnEdit).performClick();
		AddressEditActivity ae = next(as);
		// A 10-digit phone number is refused at once with a toast.
		type(ae, R.id.edtAddrTel, "1380013800");
		click(ae, R.id.btnAddrOk);
		assertEquals(ae.getString(R.string.AddressSel_NoTelHint), toast());
		type(ae, R.id.edtAddrTel, "13800138000");
		// A zip code containing a letter is refused.
		type(ae, R.id.edtAddrZip, "3100a0");
		click(ae, R.id.btnAddrOk);
		assertEquals(ae.getString(R.string.AddressSel_NoZipHint), toast());
		// On the edit screen the title button also deletes, and it is refused the same way; settle
		// lets any pending request finish before the store is checked.
		click(ae, R.id.btnTitleText);
		assertEquals(ae.getString(R.string.AddressSel_Alter_OneAddress), dialogText());
		settle();
		assertEquals(1, store.addresses.length());
		assertFalse(ae.isFinishing());
	}

	@Test
	public void s15PickReturnAddress() {
		login();
		// as RefundSendActivity asks for it
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), AddressSelActivity.class).putExtra("id", "4002").putExtra("type", 0);
		AddressSelActivity as = Robolectric.buildActivity(AddressSelActivity.class, intent).setup().get();
		until(() -> rows(as, R.id.lvAddrReceive) == 2);
		// In this mode the title button is shown.
		assertEquals(View.VISIBLE, as.findViewById(R.id.btnTitleText).getVisibility());
		// Going back without choosing returns the kept address 4002, with region and street
		// joined.
		click(as, R.id.btnTitleBack);
		Intent kept = shadowOf(as).getResultIntent();
		assertEquals("4002", kept.getStringExtra("id"));
		assertEquals("江苏省-苏州市观前街20号仓库", kept.getStringExtra("addr"));
		AddressSelActivity as2 = Robolectric.buildActivity(AddressSelActivity.class, intent).setup().get();
		until(() -> rows(as2, R.id.lvAddrReceive) == 2);
		// Tapping row 0 returns RESULT_OK with the id, name, phone and full address of address
		// 4001.
		itemClick(as2, R.id.lvAddrReceive, 0);
		Intent picked = shadowOf(as2).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(as2).getResultCode());
		assertEquals("4001", picked.getStringExtra("id"));
		assertEquals("王小河", picked.getStringExtra("name"));
		assertEquals("13800138000", picked.getStringExtra("tel"));
		assertEquals("浙江省-杭州市-上城区解放路1号", picked.getStringExtra("addr"));
	}
}
