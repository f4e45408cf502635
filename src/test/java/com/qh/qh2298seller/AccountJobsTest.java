package com.qh.qh2298seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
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

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class AccountJobsTest extends AppRun {
	private static final int[] PICS = { R.id.btnClickPic1, R.id.btnClickPic2, R.id.btnClickPic3, R.id.btnClickPic4 };

	/** The login form from the launcher, in account + password mode. */
	private static LoginActivity form() {
		LoginActivity login = launch();
		until(() -> login.findViewById(R.id.layLogin).getVisibility() == View.VISIBLE);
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
		until(() -> store.pictureAnswer(account) != null && shadowOf(web).getLastLoadedUrl() != null);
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
		assertEquals(View.GONE, ((ViewGroup) reset.findViewById(R.id.layVerifyPic)).getChildAt(0).getVisibility());
		type(reset, R.id.etVefiryCode, store.code(mobile));
		type(reset, R.id.etPwd, "abc789");
		click(reset, R.id.btnQuery);
		until(reset::isFinishing);
		assertTrue(guide.isFinishing());
		assertEquals(reset.getString(R.string.Forget_pwd_Success), toast());
		assertEquals(USER, AppConfig.userId);

		submit(login, PASSWORD);
		until(() -> text(login, R.id.etPwd).isEmpty());
		assertFalse(login.isFinishing());
		submit(login, "abc789");
		until(login::isFinishing);
		MainActivity main = next(login);
		assertNotNull(main);
	}
}
