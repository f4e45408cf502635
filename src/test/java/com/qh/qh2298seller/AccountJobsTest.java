/*
 * Robolectric tests of account flows that start from the login screen: resetting the password by
 * mobile, user name or email through the picture check and a sent code, and completing a seller
 * profile. Each test walks from screen to screen with next, fills fields, taps buttons and waits
 * with until for asynchronous replies. It then checks toasts, screens and the account data in
 * store. The failing cases confirm that bad input leaves the stored password or profile unchanged.
 */
package com.qh.qh2298seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.qh.common.AppConfig;
import com.qh.utils.CommonUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class AccountJobsTest extends AppRun {
	/**
	 * Picture buttons in order; answer digit '1' maps to PICS[0], so "24" taps the second and
	 * fourth.
	 */
	private static final int[] PICS = { R.id.btnClickPic1, R.id.btnClickPic2, R.id.btnClickPic3, R.id.btnClickPic4 };

	/** The login form from the launcher, in account + password mode. */
	private static LoginActivity form() {
		LoginActivity login = launch();
		until(() -> login.findViewById(R.id.layLogin).getVisibility() == View.VISIBLE);
		// A visible mobile field means the other login mode is showing; tapping llCheckOver
		// switches to user name and password.
		if (login.findViewById(R.id.etUserMobile).getVisibility() == View.VISIBLE) {
			click(login, R.id.llCheckOver);
		}
		return login;
	}

	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	private static void submit(LoginActivity login, String password) {
		type(login, R.id.etUser, USER);
		type(login, R.id.etPwd, password);
		click(login, R.id.btnLogin);
	}

	/** Waits for the picture check's pictures, then taps those of {@code answer} ("13" = first and third; null = the right ones). */
	private void pickPictures(Activity screen, String account, String answer) {
		WebView web = screen.findViewById(R.id.webView);
		// Waits until an answer exists for this account and the web view has loaded a page, so the
		// check is on screen before any tap.
		until(() -> store.pictureAnswer(account) != null && shadowOf(web).getLastLoadedUrl() != null);
		// An empty answer taps nothing and only submits.
		for (char c : (answer == null ? store.pictureAnswer(account) : answer).toCharArray()) {
			click(screen, PICS[c - '1']);
		}
		click(screen, R.id.btnVefiryPicQuery);
	}

	private String pwd() {
		synchronized (store) {
			return store.account.optString("pwd");
		}
	}

	@Test
	public void resetLoginPasswordThenLogIn() {
		LoginActivity login = form();
		click(login, R.id.tvForgetPwd);
		ForgetLoginPwdGuideActivity guide = next(login);
		click(guide, R.id.layForMobile);
		ForgetLoginPwdNewActivity reset = next(guide);
		String mobile = store.account.optString("mobile");
		type(reset, R.id.etUser, mobile);
		click(reset, R.id.btnVerify);
		pickPictures(reset, mobile, null);
		until(() -> reset.findViewById(R.id.tvSendCaptcha).getVisibility() == View.VISIBLE);
		// After the picture check passes, the first child of layVerifyPic is hidden.
		assertEquals(View.GONE, ((ViewGroup) reset.findViewById(R.id.layVerifyPic)).getChildAt(0).getVisibility());
		type(reset, R.id.etVefiryCode, store.code(mobile));
		type(reset, R.id.etPwd, "abc789");
		click(reset, R.id.btnQuery);
		until(reset::isFinishing);
		// The guide screen closes together with the reset screen.
		assertTrue(guide.isFinishing());
		assertEquals(reset.getString(R.string.Forget_pwd_Success), toast());
		assertEquals(USER, AppConfig.userId);

		// The old password is refused: the form clears etPwd and stays open.
		submit(login, PASSWORD);
		until(() -> text(login, R.id.etPwd).isEmpty());
		assertFalse(login.isFinishing());
		submit(login, "abc789");
		until(login::isFinishing);
		MainActivity main = next(login);
		assertNotNull(main);
	}

	@Test
	public void completeSellerProfile() throws Exception {
		synchronized (store) {
			// With zyUser set to "1", login leads to CheckLogerActivity instead of the main
			// screen.
			store.account.put("zyUser", "1");
		}
		LoginActivity login = form();
		submit(login, PASSWORD);
		until(login::isFinishing);
		CheckLogerActivity check = next(login);
		assertTrue(check.findViewById(R.id.rlSeller).isSelected());
		click(check, R.id.rlBuyer);
		assertTrue(check.findViewById(R.id.rlBuyer).isSelected());
		assertFalse(check.findViewById(R.id.rlSeller).isSelected());
		click(check, R.id.rlSeller);
		click(check, R.id.btnNextStep);
		ImproverInfoActivity info = next(check);
		assertEquals(store.account.optString("mobile"), text(info, R.id.tvMobile));
		type(info, R.id.etUserName, "王小河");
		type(info, R.id.etCompany, "小河服饰有限公司");
		type(info, R.id.etAddress, "杭州市上城区1号");

		click(info, R.id.llIntention);
		// Captured so receiveResult below can hand the list screen's result back to info, which
		// Robolectric does not do by itself.
		Intent asked = shadowOf(info).peekNextStartedActivityForResult().intent;
		LoginIntentionActivity intention = next(info);
		ListView list = intention.findViewById(R.id.lvIntention);
		until(() -> list.getAdapter() != null);
		assertEquals(store.platformCategories.length(), list.getCount());
		for (int i : new int[] { 0, 2 }) {
			// Rows 0 and 2 are chosen; the field then lists their names in that order, separated
			// by a comma.
			list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		}
		click(intention, R.id.btnTitleText);
		assertTrue(intention.isFinishing());
		shadowOf(info).receiveResult(asked, shadowOf(intention).getResultCode(), shadowOf(intention).getResultIntent());
		JSONObject first = store.platformCategories.getJSONObject(0), third = store.platformCategories.getJSONObject(2);
		assertEquals(first.getString("name") + "," + third.getString("name"), text(info, R.id.tvIntention));

		click(info, R.id.btnAddrOk);
		until(info::isFinishing);
		LoginActivity again = next(info);
		// Saving returns to login with flag 3, a notice dialog and no logged-in session.
		assertEquals(3, again.getIntent().getIntExtra("flag", 0));
		AlertDialog notice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(again.getString(R.string.Login_ImproverFinsh_AlertStr), shadowOf(notice).getMessage().toString());
		assertFalse(AppConfig.loggedIn);
		synchronized (store) {
			JSONObject more = store.account.getJSONObject("moreInfo");
			assertEquals("小河服饰有限公司", more.getString("company"));
			assertEquals("王小河", more.getString("linkman"));
			// join wraps string elements in quotes; stripping them lets the text match the ids
			// whether they are strings or numbers.
			assertEquals(first.getString("id") + "," + third.getString("id"), more.getJSONArray("intention").join(",").replace("\"", ""));
		}
	}

	/** The reset screen, opened from the login form by the guide's button {@code way}. */
	private static ForgetLoginPwdNewActivity resetScreen(int way) {
		LoginActivity login = form();
		click(login, R.id.tvForgetPwd);
		ForgetLoginPwdGuideActivity guide = next(login);
		click(guide, way);
		return next(guide);
	}

	@Test
	public void resetByUserNameRefusesWrongInput() {
		ForgetLoginPwdNewActivity reset = resetScreen(R.id.layForUser);
		String secret = pwd();
		click(reset, R.id.btnVerify);
		// An empty user name is refused at once.
		assertEquals(reset.getString(R.string.Forget_pwd_step1_error1), toast());
		type(reset, R.id.etUser, "nobody");
		click(reset, R.id.btnVerify);
		until(() -> "该账号不存在".equals(toast()));
		// An unknown account never brings up the picture check.
		assertEquals(View.GONE, ((ViewGroup) reset.findViewById(R.id.layVerifyPic)).getChildAt(0).getVisibility());

		type(reset, R.id.etUser, USER);
		click(reset, R.id.btnVerify);
		pickPictures(reset, USER, "");
		assertEquals(reset.getString(R.string.VefiryPic_ErrorSelectNone), toast());
		String right = store.pictureAnswer(USER);
		// Two taps on the same picture select it and then unselect it.
		click(reset, PICS[0]);
		click(reset, PICS[0]);
		// Always differs from the right answer: "12" when the right one is "1", otherwise "1".
		pickPictures(reset, USER, right.equals("1") ? "12" : "1");
		until(() -> reset.getString(R.string.VefiryPic_ErrorUploadPick).equals(toast()));
		// A wrong answer clears every selection.
		for (int id : PICS) {
			assertFalse(reset.findViewById(id).isSelected());
		}
		pickPictures(reset, USER, null);
		until(() -> reset.findViewById(R.id.tvSendCaptcha).getVisibility() == View.VISIBLE);
		// The hint shows the account's mobile with its middle digits masked.
		assertEquals(reset.getString(R.string.Forget_pwd_send_captcha_hint, "138****8000"), text(reset, R.id.tvSendCaptcha));
		String code = store.code(store.account.optString("mobile"));

		type(reset, R.id.etVefiryCode, code);
		type(reset, R.id.etPwd, "abcdefg");
		click(reset, R.id.btnQuery);
		// Checked without waiting, because "abcdefg" is refused at once on the screen itself.
		assertEquals(reset.getString(R.string.Forget_PwdErr4), toast());
		type(reset, R.id.etPwd, "abc789");
		// Always a wrong code: "111111" when the right code is "000000", otherwise "000000".
		type(reset, R.id.etVefiryCode, code.equals("000000") ? "111111" : "000000");
		click(reset, R.id.btnQuery);
		until(() -> toast().endsWith("验证码错误"));
		settle();
		assertFalse(reset.isFinishing());
		assertEquals(secret, pwd());
	}

	@Test
	public void resetByEmailUsesTheMailCode() {
		// layForMobile also accepts an email address; the code then goes to the email and none to
		// the mobile.
		ForgetLoginPwdNewActivity reset = resetScreen(R.id.layForMobile);
		String email = store.account.optString("email");
		type(reset, R.id.etUser, email);
		click(reset, R.id.btnVerify);
		pickPictures(reset, email, null);
		until(() -> reset.findViewById(R.id.tvSendCaptcha).getVisibility() == View.VISIBLE);
		assertNotNull(store.code(email));
		assertNull(store.code(store.account.optString("mobile")));
		type(reset, R.id.etVefiryCode, store.code(email));
		type(reset, R.id.etPwd, "abc789");
		click(reset, R.id.btnQuery);
		until(reset::isFinishing);
		// The stored password is the MD5 of the new one.
		assertEquals(CommonUtils.md5("abc789"), pwd());
	}

	@Test
	public void profileRefusesMissingFields() throws Exception {
		synchronized (store) {
			store.account.put("zyUser", "1");
		}
		LoginActivity login = form();
		submit(login, PASSWORD);
		until(login::isFinishing);
		CheckLogerActivity check = next(login);
		click(check, R.id.btnNextStep);
		ImproverInfoActivity info = next(check);
		// Each step submits, expects the error for the first empty field, then fills that field
		// with "x". A 0 id marks the intention, which is picked on another screen and so stays
		// empty.
		int[][] steps = { { R.id.etUserName, R.string.Improver_UserNameError }, { R.id.etCompany, R.string.Improver_CompanyError },
				{ R.id.etAddress, R.string.Improver_AddressError }, { 0, R.string.Improver_intentionError } };
		for (int[] step : steps) {
			click(info, R.id.btnAddrOk);
			assertEquals(info.getString(step[1]), toast());
			if (step[0] != 0) {
				type(info, step[0], "x");
			}
		}
		settle();
		assertFalse(info.isFinishing());
		synchronized (store) {
			// No refused submit saved any profile field.
			assertEquals(0, store.account.getJSONObject("moreInfo").length());
		}
	}
}
