/*
 * Base for the app's Robolectric tests. Before each test it starts ShopServer, resets its Store,
 * and puts AppConfig's login, push and endpoint fields back to a logged-out default. The helpers
 * drive the app the way a user and the system would: launch() builds LoginActivity from the
 * launcher intent, next() builds whatever activity the previous one asked for, and login() chains
 * the two through the password form. Requests run on other threads and post their answers to the
 * main looper, so until() and settle() move the looper's clock in 20 ms steps while the test
 * thread really sleeps.
 */
package com.qh.qh2298seller;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.qh.common.AppConfig;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import shopstub.ShopServer;
import shopstub.Store;

/**
 * Runs the app as its host does: LoginActivity from the launcher intent, each screen started from
 * the intent the one before it sent, against the shop server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {
	/** The seeded seller's account and password (stubs/data/shop.json). */
	public static final String USER = "seller01", PASSWORD = "123456";

	/**
	 * The server's data for the current test, replaced in every startServer(). Tests hold its lock
	 * while they read or edit it.
	 */
	protected Store store;

	@Before
	public void startServer() throws Exception {
		// The store is reset before any screen is built, so edits one test makes to it are gone
		// when the next test starts.
		store = ShopServer.start().reset();
		// AppConfig's fields are static and live as long as the test process, so a login, push
		// setting or endpoint switch from the last test would otherwise still be in force.
		AppConfig.userId = "";
		AppConfig.userPwd = "";
		AppConfig.loggedIn = false;
		AppConfig.pushSwitchOn = false;
		AppConfig.goodsAuthOn = false;
		// ppSwitchLogsInAgainstTheOtherEndpoint moves defaultApiUrl between apiUrl and ppApiUrl,
		// so every test starts again on apiUrl.
		AppConfig.defaultApiUrl = AppConfig.apiUrl;
	}

	/** LoginActivity as the launcher starts it. */
	protected static LoginActivity launch() {
		// The same action and category a home-screen icon sends, with the class set so that the
		// intent is explicit.
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), LoginActivity.class);
		// setup() takes the activity through create, start and resume, so its start-up requests
		// are already under way when this returns.
		return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	/** Runs the main looper, its clock going on, until the condition holds (requests run on threads). */
	protected static void until(BooleanSupplier condition) {
		// 3000 rounds, each with at least 20 ms of real sleep, give the condition at least a
		// minute of real time before the test fails.
		for (int i = 0; i < 3000; i++) {
			// The looper runs before the first check, so even a condition that already holds costs
			// one 20 ms step.
			run20ms();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				// Real sleep gives the request threads time to answer; advancing only the looper's
				// clock would not let them progress.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out");
	}

	/** Lets the app's threads and the main looper run for a while. */
	protected static void settle() {
		// 25 rounds are about half a second of both clocks. Tests use this where there is no
		// condition to wait on, for example before asserting that nothing was started.
		for (int i = 0; i < 25; i++) {
			run20ms();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * At least 20 ms of the main looper's clock, its due tasks run one at a time a millisecond
	 * apart: on a device the clock moves while each task runs, so tasks that stamp themselves with
	 * the clock (the editor's and the refuse screen's picture serials) never share a time.
	 */
	private static void run20ms() {
		// The loop ends only when the queue is idle and 20 ms have passed, so tasks that keep
		// posting new tasks stretch one call past 20 ms.
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long end = SystemClock.uptimeMillis() + 20;
		while (!looper.isIdle() || SystemClock.uptimeMillis() < end) {
			if (!looper.isIdle()) {
				// One task per pass, then SystemClock.sleep(1) moves the looper clock by 1 ms. For
				// example, three tasks due together run at t, t+1 and t+2.
				looper.runOneTask();
			}
			SystemClock.sleep(1);
		}
	}

	/** Starts, as the system would, the activity that {@code from} has just asked for. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from) {
		// This call takes the intent off the queue, so each started activity can be picked up only
		// once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		try {
			// Needs an explicit intent: an implicit one has no component. MessageJobsTest's
			// resolveAndStart handles those.
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Logs in with the seeded account from the start and returns the home screen. */
	protected static MainActivity login() {
		LoginActivity login = launch();
		// layLogin stays hidden while the start-up work is pending. The update tests show it
		// hidden behind the update dialog.
		until(() -> login.findViewById(R.id.layLogin).getVisibility() == View.VISIBLE);
		// A visible mobile field means the form is in code-login mode. llCheckOver switches it to
		// account and password.
		if (((TextView) login.findViewById(R.id.etUserMobile)).getVisibility() == View.VISIBLE) {
			login.findViewById(R.id.llCheckOver).performClick();
		}
		((TextView) login.findViewById(R.id.etUser)).setText(USER);
		((TextView) login.findViewById(R.id.etPwd)).setText(PASSWORD);
		login.findViewById(R.id.btnLogin).performClick();
		// The login screen finishes once it has started MainActivity, whose intent next() then
		// takes.
		until(login::isFinishing);
		return next(login);
	}

	/** The list's first row lies within its pull-to-refresh frame, below the bar above it, not under it. */
	protected static boolean firstRowBelowBar(ListView list) {
		// The list's top in its parent plus the first row's top in the list. This is negative when
		// the row is drawn above the frame's top edge, and the method returns false when there are
		// no rows.
		return list.getChildCount() > 0 && list.getTop() + list.getChildAt(0).getTop() >= 0;
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static String toast() {
		// The text of the most recent toast in the whole test, not only those from the current
		// screen. It is null if no toast has been shown.
		return ShadowToast.getTextOfLatestToast();
	}
}
