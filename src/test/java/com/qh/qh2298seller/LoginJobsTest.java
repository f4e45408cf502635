/*
 * Tests for the login screen, the home screen and the settings screens, each reached from the
 * launcher as a user would reach it, against ShopServer. Most tests click, wait for the intent the
 * app sends, check its target class and extras, and then, through go(), build that target from the
 * same intent. Expected texts and counts are read from the store under its lock. Edits made to the
 * store before launch set up cases such as a newer build, a missing address or an account without
 * a PP shop.
 */
package com.qh.qh2298seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.qh.common.AddressSelActivity;
import com.qh.common.AppConfig;
import com.qh.common.MessageFragmentActivity;
import com.qh.common.SetAlarmSoundActivity;
import com.qh.common.SetPushActivity;
import com.qh.common.WebActivity;
import com.qh.utils.CommonUtils;
import com.qh.widget.MyAlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

/** Jobs L1–L20 of login, home and settings, each from the launcher. */
public class LoginJobsTest extends AppRun {
	/**
	 * A number the seeded data has bound to the seller's account: code login with it reaches USER.
	 * mobileLoginRefusals shows that another number is refused as unbound.
	 */
	private static final String MOBILE = "13800138000";

	private static SharedPreferences prefs() {
		// The preferences file the app itself writes. Tests read it to check what login, logout
		// and settings saved, and write it to plant a saved login.
		return RuntimeEnvironment.getApplication().getSharedPreferences("sellerData", Context.MODE_PRIVATE);
	}

	private static String str(int id, Object... args) {
		// Formats the app's string resource with the given arguments, so expected texts match the
		// app's own formatting.
		return RuntimeEnvironment.getApplication().getString(id, args);
	}

	private static LoginActivity loginForm() {
		LoginActivity login = launch();
		until(() -> login.findViewById(R.id.layLogin).getVisibility() == View.VISIBLE);
		return login;
	}

	/** Waits for the intent the activity sends next. */
	private static Intent started(Activity activity) {
		// The array lets the lambda keep the intent. getNextStartedActivity removes what it
		// returns, so the first non-null result has to be saved, not fetched again.
		Intent[] got = new Intent[1];
		until(() -> (got[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return got[0];
	}

	private static Intent clickStarts(Activity activity, int id, Class<?> target) {
		click(activity, id);
		Intent intent = started(activity);
		// Compares class names, so only an explicit intent to exactly this class passes.
		assertEquals(target.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Presses OK on the app's own alert dialog once it shows. */
	private static void confirm() {
		// Both checks are needed: the latest dialog may be an earlier, other kind of dialog, or
		// the new one may not be showing yet.
		until(() -> ShadowDialog.getLatestDialog() instanceof MyAlertDialog && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
	}

	/** The intent the last {@link #go} started its screen with. */
	private static Intent lastIntent;

	/** Clicks, and starts the screen the click asked for, as the system would. */
	private static <T extends Activity> T go(Activity from, int id, Class<T> target) {
		// The intent is kept so that a later result can be delivered back under it; see
		// alarmSoundChoiceComesBackToPushSettings.
		lastIntent = clickStarts(from, id, target);
		return Robolectric.buildActivity(target, lastIntent).setup().get();
	}

	@Test
	public void updateCheckShowsDialogForNewerBuildOnly() throws Exception {
		// With the seeded version data, no update dialog appears.
		LoginActivity same = loginForm();
		assertNull(ShadowDialog.getLatestDialog());
		// Finished so that this first screen leaves nothing behind for the second launch.
		same.finish();

		synchronized (store) {
			// Build 170801 counts as newer than the app's own build. No mustMinVer is set here, so
			// the update is offered but not forced.
			store.version.getJSONArray("appList").getJSONObject(0).put("version", "2.3.6").put("build", "170801");
		}
		LoginActivity login = launch();
		until(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(str(R.string.soft_update_title, "2.3.6"), ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals(str(R.string.soft_update_build, 170801), ((TextView) dialog.findViewById(R.id.tvBuild)).getText().toString());
		// The must-update hint stays hidden when the update is optional.
		assertEquals(View.GONE, dialog.findViewById(R.id.tvMustHint).getVisibility());
		// The form stays hidden while the dialog is up and only appears once the dialog is closed.
		assertEquals(View.GONE, login.findViewById(R.id.layLogin).getVisibility());
		dialog.findViewById(R.id.btnExit).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(View.VISIBLE, login.findViewById(R.id.layLogin).getVisibility());
	}

	@Test
	public void updateBelowMinimumIsForced() throws Exception {
		synchronized (store) {
			// The app's build lies below mustMinVer 170800, so this same offer becomes forced.
			store.version.getJSONArray("appList").getJSONObject(0).put("build", "170801").put("mustMinVer", "170800");
		}
		launch();
		until(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(str(R.string.soft_update_must_info), ((TextView) dialog.findViewById(R.id.tvMustHint)).getText().toString());
		// When the update is forced, the exit button carries the forced-update text.
		assertEquals(str(R.string.soft_update_must), ((TextView) dialog.findViewById(R.id.btnExit)).getText().toString());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.btnUpdate).getVisibility());

		// 立即更新 fetches the package to its end; signed by nobody, it is deleted and the download refused
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The path where the app saves the package, named after its application id.
		File apk = new File(Environment.getExternalStorageDirectory(), "Download/" + BuildConfig.APPLICATION_ID + ".apk");
		// The bytes the server serves for apkUrl. Their length tells when the download has reached
		// its end.
		int size = store.upload(AppConfig.apkUrl).length;
		dialog.findViewById(R.id.btnUpdate).performClick();
		// Up to 1500 × 20 ms, that is 30 s of real time. The looper is not run here, so the file
		// grows without help from the main thread.
		for (int i = 0; i < 1500 && apk.length() < size; i++) {
			Thread.sleep(20);
		}
		assertEquals(size, apk.length());
		// Once complete, the unsigned package is refused: the toast comes through the looper, and
		// by then the file is deleted.
		until(() -> str(R.string.soft_update_downerr).equals(toast()));
		assertFalse(apk.exists());
	}

	@Test
	public void passwordLoginOpensHome() {
		MainActivity main = login();
		until(() -> text(main, R.id.tvUserName).length() > 0);
		// The home screen's name is the account name the server holds.
		assertEquals(store.account.optString("name"), text(main, R.id.tvUserName));
	}

	@Test
	public void savedTicketLogsInAutomatically() {
		// A saved ticket: LoginOk true, the user name, and the password run through md5 three
		// times, which is the form auto-login reads.
		prefs().edit().putBoolean("LoginOk", true).putString("UserName", USER)
				.putString("UserPwd", CommonUtils.md5(CommonUtils.md5(CommonUtils.md5(PASSWORD)))).commit();
		LoginActivity login = launch();
		// With a ticket, the form is never shown; it is already hidden straight after setup().
		assertEquals(View.GONE, login.findViewById(R.id.layLogin).getVisibility());
		until(login::isFinishing);
		MainActivity main = next(login);
		until(() -> text(main, R.id.tvUserName).length() > 0);
		assertEquals(store.account.optString("name"), text(main, R.id.tvUserName));
	}

	@Test
	public void staleTicketFallsBackToLoginForm() {
		// A ticket whose password does not match. The server refuses it, the app blanks the saved
		// password and shows the form with the server's message.
		prefs().edit().putBoolean("LoginOk", true).putString("UserName", USER).putString("UserPwd", "stale").commit();
		LoginActivity login = launch();
		until(() -> login.findViewById(R.id.layLogin).getVisibility() == View.VISIBLE);
		assertFalse(login.isFinishing());
		assertFalse(AppConfig.loggedIn);
		assertEquals("", prefs().getString("UserPwd", null));
		assertEquals("用户名或密码错误", toast());
	}

	@Test
	public void wrongPasswordIsRefusedAndCleared() {
		LoginActivity login = loginForm();
		// Switches the form from code login to account and password.
		click(login, R.id.llCheckOver);
		((TextView) login.findViewById(R.id.etUser)).setText(USER);
		((TextView) login.findViewById(R.id.etPwd)).setText("12345");
		// "12345" is refused on the spot: the toast is checked without waiting, so no request is
		// involved.
		click(login, R.id.btnLogin);
		assertEquals(str(R.string.login_PwdError), toast());

		((TextView) login.findViewById(R.id.etPwd)).setText("654321");
		click(login, R.id.btnLogin);
		until(() -> "用户名或密码错误".equals(toast()));
		assertEquals("", text(login, R.id.etPwd));
		assertFalse(login.isFinishing());
		assertFalse(AppConfig.loggedIn);
	}

	@Test
	public void mobileCodeLoginAndTheModeSurvivesAutoLogin() {
		LoginActivity login = loginForm();
		assertEquals(View.VISIBLE, login.findViewById(R.id.etUserMobile).getVisibility());
		((TextView) login.findViewById(R.id.etUserMobile)).setText(MOBILE);
		// Asks the server to send a code. The store keeps the code it issued under the number.
		click(login, R.id.tvVerification);
		until(() -> store.code(MOBILE) != null && str(R.string.Forget_Paypwd_Send_captcha_success).equals(toast()));
		// While the countdown runs, the button shows the seconds left before a new code can be
		// sent.
		assertTrue(text(login, R.id.tvVerification).endsWith("秒后重发"));
		((TextView) login.findViewById(R.id.etPwd)).setText(store.code(MOBILE));
		click(login, R.id.btnLogin);
		until(login::isFinishing);
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// Code login with this number logs in as the seeded account.
		assertEquals(USER, AppConfig.userId);
		// loginType 1 records that the last login used the mobile code.
		assertEquals(1, prefs().getInt("loginType", 0));

		// the next start logs in with the ticket; the form keeps the mobile mode afterwards
		AppConfig.userId = "";
		// With AppConfig cleared as in a new process, this launch logs in from the saved ticket
		// alone.
		LoginActivity again = launch();
		until(again::isFinishing);
		assertEquals(1, prefs().getInt("loginType", 0));
		// Flag 1 is what logout sends; it gives the form without logging in again.
		Intent logout = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("flag", 1);
		LoginActivity form = Robolectric.buildActivity(LoginActivity.class, logout).setup().get();
		assertEquals(View.VISIBLE, form.findViewById(R.id.etUserMobile).getVisibility());
		// The form comes back in mobile mode with the last number filled in.
		assertEquals(MOBILE, text(form, R.id.etUserMobile));
	}

	@Test
	public void mobileLoginRefusals() {
		LoginActivity login = loginForm();
		((TextView) login.findViewById(R.id.etUserMobile)).setText("13900000000");
		click(login, R.id.tvVerification);
		until(() -> "该手机号或邮箱未绑定".equals(toast()));
		// An unbound number gets no code, only the server's refusal text.
		assertNull(store.code("13900000000"));

		((TextView) login.findViewById(R.id.etUserMobile)).setText(MOBILE);
		((TextView) login.findViewById(R.id.etPwd)).setText("000000");
		click(login, R.id.btnLogin);
		// A wrong code is refused by the server, and the form stays open.
		until(() -> "验证码错误".equals(toast()));
		assertFalse(login.isFinishing());
	}

	@Test
	public void registerOpensTheBrowser() {
		LoginActivity login = loginForm();
		click(login, R.id.tvRegister);
		Intent intent = started(login);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// Registration is not in the app: it sends a VIEW intent for factoryRegistUrl to a
		// browser.
		assertEquals(AppConfig.factoryRegistUrl, intent.getDataString());
	}

	@Test
	public void homeShowsServerDataAndHubButtonsSendTheirIntents() throws Exception {
		// Counts the app should show: orders with status "2" are waiting to be sent, and messages
		// with read "0" are unread.
		int send = 0, unread = 0;
		synchronized (store) {
			for (int i = 0; i < store.orders.length(); i++) {
				send += store.orders.getJSONObject(i).optString("status").equals("2") ? 1 : 0;
			}
			for (int i = 0; i < store.messages.length(); i++) {
				unread += store.messages.getJSONObject(i).optString("read").equals("0") ? 1 : 0;
			}
		}
		MainActivity main = login();
		until(() -> main.findViewById(R.id.tvNumsSend).getVisibility() == View.VISIBLE);
		assertEquals(String.valueOf(send), text(main, R.id.tvNumsSend));
		until(() -> main.findViewById(R.id.tvNumsMsg).getVisibility() == View.VISIBLE);
		assertEquals(String.valueOf(unread), text(main, R.id.tvNumsMsg));
		assertEquals(store.account.optString("name"), text(main, R.id.tvUserName));
		// the IM's unread-count broadcast, here one without extras
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.intent.action.RONG_MSG_RECEIVER"));
		// idle() runs the receiver on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(String.valueOf(unread), text(main, R.id.tvNumsMsg));
		int defaultWidth = main.getDrawable(R.drawable.icon_user_default).getIntrinsicWidth();
		// The avatar counts as loaded once its drawable's width differs from the default icon's
		// width.
		until(() -> ((ImageView) main.findViewById(R.id.ivUserIcon)).getDrawable().getIntrinsicWidth() != defaultWidth);
		until(() -> shadowOf((WebView) main.findViewById(R.id.webHome)).getLastLoadedUrl() != null);
		assertEquals(store.account.optString("homeAdUrl"), shadowOf((WebView) main.findViewById(R.id.webHome)).getLastLoadedUrl());

		// Each clickStarts takes its own intent off the queue, so these checks run one after
		// another without leftovers.
		clickStarts(main, R.id.ivSetting, SettingActivity.class);
		clickStarts(main, R.id.layQrcode, SellerQrcodeActivity.class);
		clickStarts(main, R.id.layUserIcon, SellerSettingActivity.class);
		clickStarts(main, R.id.btnGoods, GoodsMangerActivity.class);
		clickStarts(main, R.id.btnRefund, RefundListActivity.class);
		clickStarts(main, R.id.btnMoney, SellerAccountActivity.class);
		clickStarts(main, R.id.btnSend, OrderSendActivity.class);
		// AddressSelActivity opened with type 1 from here. newProductNeedsAnAddress reaches it
		// with the same type.
		assertEquals(1, clickStarts(main, R.id.btnMyAddress, AddressSelActivity.class).getIntExtra("type", 0));
		assertEquals(0, clickStarts(main, R.id.btnSaleNums, ProductListActivity.class).getIntExtra("index", -1));
		assertEquals(1, clickStarts(main, R.id.btnMsgCenter, MessageFragmentActivity.class).getIntExtra("index", -1));
		assertEquals(1, clickStarts(main, R.id.layMsg, MessageFragmentActivity.class).getIntExtra("index", -1));
		Intent orders = clickStarts(main, R.id.btnOrder, OrderListActivity.class);
		assertEquals("0", orders.getStringExtra("flag"));
		assertEquals(1, orders.getIntExtra("type", 0));
		// The order list is handed the to-send count the home screen got.
		assertEquals(send, orders.getIntExtra("numsSend", -1));
		assertEquals(2, clickStarts(main, R.id.btnSendNums, OrderListActivity.class).getIntExtra("type", 0));
		assertEquals(7, clickStarts(main, R.id.btnRefundNums, OrderListActivity.class).getIntExtra("type", 0));
	}

	@Test
	public void countGatedButtonsDoNothingWithoutOrders() throws Exception {
		// Status "2" orders are turned into "3", leaving none to send.
		synchronized (store) {
			for (int i = 0; i < store.orders.length(); i++) {
				if (store.orders.getJSONObject(i).optString("status").equals("2")) {
					store.orders.getJSONObject(i).put("status", "3");
				}
			}
		}
		MainActivity main = login();
		// The refund hint's text marks that the counts have arrived.
		until(() -> text(main, R.id.tvRefundNumsHint).length() > 0);
		assertEquals(View.GONE, main.findViewById(R.id.tvNumsSend).getVisibility());
		click(main, R.id.btnSend);
		click(main, R.id.btnSendNums);
		settle();
		// Neither to-send button starts anything when the count is zero.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void ppSwitchLogsInAgainstTheOtherEndpoint() throws Exception {
		MainActivity main = login();
		// The switch button gets its text once the account data is in.
		until(() -> text(main, R.id.btnChangeType).length() > 0);
		assertEquals(View.VISIBLE, main.findViewById(R.id.btnChangeType).getVisibility());
		assertEquals(str(R.string.Main_ToPP), text(main, R.id.btnChangeType));
		click(main, R.id.btnChangeType);
		until(() -> text(main, R.id.btnChangeType).equals(str(R.string.Main_ToQH)));
		// In PP mode all requests go to ppApiUrl, and the new-product button is hidden.
		assertEquals(AppConfig.ppApiUrl, AppConfig.defaultApiUrl);
		assertEquals(View.GONE, main.findViewById(R.id.btnNew).getVisibility());
		click(main, R.id.btnChangeType);
		until(() -> text(main, R.id.btnChangeType).equals(str(R.string.Main_ToPP)));
		assertEquals(AppConfig.apiUrl, AppConfig.defaultApiUrl);
		assertEquals(View.VISIBLE, main.findViewById(R.id.btnNew).getVisibility());
		// no request, with its password, is written to a log on the shared storage
		assertFalse(new File(Environment.getExternalStorageDirectory(), "mallseller/log").exists());

		synchronized (store) {
			// ppUser "0" marks an account without a PP shop. The switch is refused, and the
			// endpoint and buttons stay as they were.
			store.account.put("ppUser", "0");
		}
		click(main, R.id.btnChangeType);
		until(() -> "该账号未开通PP店铺".equals(toast()));
		assertEquals(AppConfig.apiUrl, AppConfig.defaultApiUrl);
		assertEquals(View.VISIBLE, main.findViewById(R.id.btnNew).getVisibility());
	}

	@Test
	public void newProductNeedsAnAddress() {
		MainActivity main = login();
		// Type "0" opens the editor for a new product.
		assertEquals("0", clickStarts(main, R.id.btnNew, ProductEditActivity.class).getStringExtra("type"));

		synchronized (store) {
			// Empties the seller's addresses. JSONArray has no clear, so the first entry is
			// removed until none is left.
			while (store.addresses.length() > 0) {
				store.addresses.remove(0);
			}
		}
		// Without an address, the click asks for confirmation first, and OK sends the seller to
		// AddressSelActivity instead of the editor.
		click(main, R.id.btnNew);
		confirm();
		Intent intent = started(main);
		assertEquals(AddressSelActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("type", 0));
	}

	@Test
	public void shopPreviewOpensTheShopPage() {
		MainActivity main = login();
		WebActivity web = go(main, R.id.layPreview, WebActivity.class);
		// The preview shows the shop's name as its title and loads the shop's url.
		assertEquals(store.account.optString("name"), text(web, R.id.txtTitle));
		assertEquals(store.account.optString("url"), shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
		assertEquals(View.VISIBLE, web.findViewById(R.id.btnTitleButton1).getVisibility());
		click(web, R.id.btnTitleBack);
		assertTrue(web.isFinishing());
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() throws Exception {
		MainActivity main = login();
		// One ACTION_DOWN event dispatched three times. Each dispatch counts as a back press.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.dispatchKeyEvent(back);
		assertEquals(str(R.string.Main_BackHint), toast());
		// 2.1 s of real time puts the next press outside the two-second window, so it counts as a
		// first press again.
		Thread.sleep(2100);
		main.dispatchKeyEvent(back);
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(back);
		assertTrue(main.isFinishing());
	}

	@Test
	public void clearCacheEmptiesTheImageCache() throws Exception {
		MainActivity main = login();
		// in a locale that writes a decimal comma
		Locale locale = Locale.getDefault();
		// Locale.setDefault is global, so it is restored in finally even if clearCache fails.
		Locale.setDefault(Locale.GERMANY);
		try {
			clearCache(main);
		} finally {
			Locale.setDefault(locale);
		}
	}

	private static void clearCache(MainActivity main) throws Exception {
		// CACHE_DIR is private and static; it is read by reflection so the test fills the
		// directory the screen measures.
		java.lang.reflect.Field f = SettingActivity.class.getDeclaredField("CACHE_DIR");
		f.setAccessible(true);
		File dir = new File((String) f.get(null));
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, "a.jpg"))) {
			// 2048 zero bytes, so the cache size shown is not "0B".
			out.write(new byte[2048]);
		}
		SettingActivity setting = go(main, R.id.ivSetting, SettingActivity.class);
		assertNotEquals("0B", text(setting, R.id.tvCacheSize));
		click(setting, R.id.layClearCache);
		confirm();
		until(() -> str(R.string.Setting_ClearCache_success).equals(toast()));
		assertEquals("0B", text(setting, R.id.tvCacheSize));
		// Clearing removes the directory itself, not only its files.
		assertFalse(dir.exists());

		// An empty directory counts as nothing to clear. That toast comes at once, with no
		// confirmation.
		dir.mkdirs();
		click(setting, R.id.layClearCache);
		assertEquals(str(R.string.Setting_ClearCache_null), toast());
	}

	@Test
	public void logoutReturnsToTheLoginForm() {
		MainActivity main = login();
		SettingActivity setting = go(main, R.id.ivSetting, SettingActivity.class);
		click(setting, R.id.btnExit);
		confirm();
		Intent intent = started(setting);
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		// Logout reopens the form with flag 1 and clears the task, so the home screen is not left
		// underneath.
		assertEquals(1, intent.getIntExtra("flag", 0));
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		// The ticket is dropped: LoginOk false and a blank password, so the next launch shows the
		// form.
		assertFalse(prefs().getBoolean("LoginOk", true));
		assertEquals("", prefs().getString("UserPwd", null));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		assertEquals(View.VISIBLE, login.findViewById(R.id.layLogin).getVisibility());
		// The user name survives logout and is already filled in.
		assertEquals(USER, text(login, R.id.etUser));
	}

	@Test
	public void pushSettingsAreSaved() {
		MainActivity main = login();
		SettingActivity setting = go(main, R.id.ivSetting, SettingActivity.class);
		SetPushActivity push = go(setting, R.id.layMsg, SetPushActivity.class);
		// With nothing saved, both times show 0:00.
		assertEquals("0:00", text(push, R.id.tvBeginTime));
		assertEquals("0:00", text(push, R.id.tvEndTime));
		// Both switches start on; one click each turns them off and saves that at once.
		click(push, R.id.chkPushSwitch);
		click(push, R.id.chkPushSwitch2);
		assertFalse(prefs().getBoolean("pushSwitch", true));
		assertFalse(prefs().getBoolean("pushSwitch2", true));

		click(push, R.id.layBeginTime);
		// The begin list's item index is the hour: item 8 shows 8:00.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(8);
		assertEquals("8:00", text(push, R.id.tvBeginTime));
		click(push, R.id.layEndTime);
		// An end of item 5 would come before the 8:00 begin, so it is refused and the stored end
		// stays 23.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
		settle();
		assertEquals(str(R.string.SetPush_EndErr), toast());
		assertEquals(23, prefs().getInt("tmPushEnd", -1));
		click(push, R.id.layEndTime);
		// The end is shown one hour past its stored index: item 20 shows 21:00, and the stored 23
		// matches the 0:00 shown at first.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(20);
		assertEquals("21:00", text(push, R.id.tvEndTime));
		assertEquals(8, prefs().getInt("tmPushBegin", -1));
		assertEquals(20, prefs().getInt("tmPushEnd", -1));
	}

	@Test
	public void alarmSoundChoiceComesBackToPushSettings() {
		MainActivity main = login();
		SettingActivity setting = go(main, R.id.ivSetting, SettingActivity.class);
		SetPushActivity push = go(setting, R.id.layMsg, SetPushActivity.class);
		String system = str(R.string.SetPush_AlarmSystem);
		assertEquals(system, text(push, R.id.tvSelAlarmSound));
		SetAlarmSoundActivity sound = go(push, R.id.btnAlarmSound, SetAlarmSoundActivity.class);
		// The sound screen is opened with the current choice, which here is the system sound.
		assertEquals(system, lastIntent.getStringExtra("sound"));
		click(sound, R.id.btnTitleText);
		assertTrue(sound.isFinishing());
		// The title button confirms, returning RESULT_OK with the chosen sound.
		assertEquals(Activity.RESULT_OK, shadowOf(sound).getResultCode());
		Intent result = shadowOf(sound).getResultIntent();
		assertEquals(system, result.getStringExtra("sound"));
		// Delivers the result as the system would, matched to the request by the intent go() kept.
		shadowOf(push).receiveResult(lastIntent, Activity.RESULT_OK, result);
		assertEquals(system, text(push, R.id.tvSelAlarmSound));
		assertEquals(system, prefs().getString("pushAlarmSound", null));
	}

	@Test
	public void flagTwoOffersTheBuyerAppDownload() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// an earlier download's package, under which the new one could not be saved
		File stale = new File(Environment.getExternalStorageDirectory(), "Download/qdhc.apk");
		stale.getParentFile().mkdirs();
		assertTrue(stale.createNewFile());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("flag", 2);
		// Flag 2 shows the download dialog over the login form and queues the buyer app with the
		// DownloadManager straight away.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(str(R.string.Login_Loading_BuyApp), shadowOf(dialog).getMessage().toString());
		assertEquals(View.VISIBLE, login.findViewById(R.id.layLogin).getVisibility());
		DownloadManager.Request queued = shadowOf((DownloadManager) login.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(0);
		assertEquals("https://www.seller.example/app/download/app_android.apk", shadowOf(queued).getUri().toString());
		// The old file is gone once the request has been queued.
		assertFalse(stale.exists());
	}

	@Test
	public void aboutShowsTheVersion() {
		MainActivity main = login();
		SettingActivity setting = go(main, R.id.ivSetting, SettingActivity.class);
		AboutActivity about = go(setting, R.id.layAbout, AboutActivity.class);
		assertEquals(str(R.string.Title_About), text(about, R.id.txtTitle));
		// The version text is formatted from BuildConfig.VERSION_NAME.
		assertEquals(str(R.string.About_AppVersion, BuildConfig.VERSION_NAME), text(about, R.id.tvAppVersion));
	}
}
