/*
 * Tests for the message centre: the system-message list with paging, links and read marking; batch
 * editing; the IM conversation screens; and how push broadcasts ring and open screens. The helpers
 * read the list through its adapter. rows() leaves out the load-more footer, row() builds a fresh
 * view for a position so rows off screen can be checked, and message() finds a message in the
 * store. Tests add messages to the store before opening the screen, then wait on both the store
 * and the rows for the server's answer.
 */
package com.qh.qh2298seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.braberia.cloud.ConversationActivity;
import com.braberia.cloud.ConversationListActivity;
import com.braberia.cloud.ReceivedUserInfo;
import com.braberia.cloud.RongWarningMessage;
import com.braberia.cloud.UserInfoManager;
import com.qh.common.MessageFragmentActivity;
import com.qh.common.MyApplication;
import com.qh.common.WebActivity;
import com.qh.qh2298seller.fragment.ChatListFragment;
import com.qh.widget.FragmentViewPagerAdapter;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

// text measured as a device does, so that the pull-to-refresh header has its real height
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessageJobsTest extends AppRun {

	/** The home screen's message centre button → the message screen on its system tab, first page loaded. */
	private MessageFragmentActivity openMessages() {
		MainActivity main = login();
		click(main, R.id.btnMsgCenter);
		MessageFragmentActivity msg = next(main);
		// The message screen opens on its system tab; it is ready once the adapter holds at least
		// one row.
		until(() -> list(msg).getAdapter() != null && rows(msg) > 0);
		return msg;
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.loadMoreListView);
	}

	/** Message rows held by the list (without the load-more footer). */
	private static int rows(Activity a) {
		// The adapter counts the footer too, so the footer is subtracted to leave only messages.
		return list(a).getAdapter().getCount() - list(a).getFooterViewsCount();
	}

	/** The row's view as the list shows it. */
	private static View row(Activity a, int position) {
		ListView lv = list(a);
		// With no convertView, the adapter builds a new view from its current data, so this shows
		// the adapter's state, not necessarily what is on screen.
		return lv.getAdapter().getView(position, null, lv);
	}

	private static void tap(Activity a, int position) {
		// The position is passed as both position and id.
		list(a).performItemClick(row(a, position), position, position);
	}

	private static boolean isNew(Activity a, int position) {
		return row(a, position).findViewById(R.id.ivNew).getVisibility() == View.VISIBLE;
	}

	private JSONObject message(String id) {
		synchronized (store) {
			for (int i = 0; i < store.messages.length(); i++) {
				if (store.messages.optJSONObject(i).optString("id").equals(id)) {
					// Returns the store's own object, so repeated calls in until() see the
					// server's later edits.
					return store.messages.optJSONObject(i);
				}
			}
			return null;
		}
	}

	/** Lays the list out now, as a frame does. */
	private static void layout(ListView lv) {
		// EXACTLY at the current size, then laid out in the current bounds, so a selection set
		// just before takes effect as a frame would apply it.
		lv.measure(View.MeasureSpec.makeMeasureSpec(lv.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(lv.getHeight(), View.MeasureSpec.EXACTLY));
		lv.layout(lv.getLeft(), lv.getTop(), lv.getRight(), lv.getBottom());
	}

	private void addMessage(String id, String time, String read, String url) throws Exception {
		synchronized (store) {
			// Type "1" messages with read "0" (unread) or "1". An empty url means the message has
			// no link.
			store.messages.put(new JSONObject().put("id", id).put("type", "1").put("name", "消息" + id)
					.put("profile", "内容" + id).put("time", time).put("read", read).put("url", url));
		}
	}

	/** Starts, as the system would, the activity an implicit intent (rong://) resolves to. */
	private static <T extends Activity> T resolveAndStart(Intent intent, Class<T> expected) {
		// Resolved through the manifest's intent filters, as the system would resolve it.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		assertNotNull("nothing handles " + intent.getData(), info);
		assertEquals(expected.getName(), info.activityInfo.name);
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	@Test
	public void systemMessagesPagedLinkOpensPageOrOrderAndUnreadIsMarkedRead() throws Exception {
		for (int i = 10; i < 25; i++) {
			// Ids 4010–4024 dated October 10–24, with only 4010 unread. With the five seeded
			// messages that makes 20, and the first page holds 15, hence "15/20".
			addMessage("40" + i, "2026-10-" + i + " 08:00:00", i == 10 ? "0" : "1", "");
		}
		MessageFragmentActivity msg = openMessages();
		RadioButton chats = msg.findViewById(R.id.rbCategory1), system = msg.findViewById(R.id.rbCategory2);
		assertTrue(system.isChecked());
		assertNotEquals(chats.getCurrentTextColor(), system.getCurrentTextColor());
		assertTrue(firstRowBelowBar(list(msg)));
		assertEquals(1, ((ViewPager) msg.findViewById(R.id.viewpager)).getCurrentItem());
		assertEquals(15, rows(msg));
		assertEquals("15/20", toast());

		// scrolled to the footer: the next page is appended
		ListView lv = list(msg);
		((AbsListView.OnScrollListener) lv).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		((AbsListView.OnScrollListener) lv).onScroll(lv, 10, 6, 16);
		// First visible 10 with 6 visible of 16 reaches index 15, the footer after 15 rows, so the
		// second page of 5 is loaded.
		until(() -> rows(msg) == 20);
		assertEquals("20/20", toast());

		// the oldest, unread, tapped at the list's end; its answer comes with the list back at the top
		lv.setSelection(19);
		layout(lv);
		tap(msg, 19);
		// The list is back at the top before the answer comes, so marking read has to find row 19
		// by position, not by what is visible.
		lv.setSelection(0);
		layout(lv);
		until(() -> "1".equals(message("4010").optString("read")));
		settle();
		assertFalse(isNew(msg, 19));
		// The answer is read without a JSON error.
		assertNotEquals(msg.getString(R.string.Error_Json_Err), toast());

		// newest first: 3001 unread, order://5002
		assertTrue(isNew(msg, 0));
		// Row 0 is unread, so the tap both opens the order and marks the row read.
		tap(msg, 0);
		Intent order = shadowOf(msg).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("5002", order.getStringExtra("orderId"));
		// Row 0's new mark clears once the server has answered.
		until(() -> !isNew(msg, 0));
		assertEquals("1", message("3001").getString("read"));

		// 3003: a web page
		tap(msg, 2);
		Intent web = shadowOf(msg).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("https://m.shop.example/app/home_ad.html", web.getStringExtra("url"));
		assertEquals("平台公告", web.getStringExtra("title"));
	}

	@Test
	public void linksInCapitalsOrUnknownAndTwoQuickTapsMarkTheirOwnRows() throws Exception {
		addMessage("3101", "2026-12-13 08:00:00", "0", "ORDER://5003");
		addMessage("3102", "2026-12-12 08:00:00", "1", "ftp://files.example/a");
		MessageFragmentActivity msg = openMessages();

		// row 0 (3101, unread) tapped, then row 1 before the read answer comes
		tap(msg, 0);
		assertEquals("5003", shadowOf(msg).getNextStartedActivity().getStringExtra("orderId"));
		// The second tap comes before the first read answer. It starts nothing and shows the
		// unknown-link toast.
		tap(msg, 1);
		assertNull(shadowOf(msg).getNextStartedActivity());
		assertEquals(msg.getString(R.string.Message_LinkUrl_UnDefine), toast());
		until(() -> "1".equals(message("3101").optString("read")));
		settle();
		// The late answer still clears row 0's mark, not the row tapped last.
		assertFalse(isNew(msg, 0));
	}

	@Test
	public void severalMarkedReadOrDeletedAndBackLeavesEditMode() {
		MessageFragmentActivity msg = openMessages();
		View bar = msg.findViewById(R.id.layButton);
		assertEquals(View.GONE, bar.getVisibility());
		ListView lv = list(msg);
		// A long click enters edit mode: it shows the button bar and a checkbox on every row.
		lv.getOnItemLongClickListener().onItemLongClick(lv, row(msg, 0), 0, 0);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(View.VISIBLE, row(msg, 0).findViewById(R.id.ivCheckbox).getVisibility());

		// nothing checked
		click(msg, R.id.btnDel);
		settle();
		assertEquals(msg.getString(R.string.Message_NoDelHint), toast());

		// rows 0, 1 unread (3001, 3002); 2 read (3003)
		for (int i = 0; i < 3; i++) {
			row(msg, i).findViewById(R.id.ivCheckbox).performClick();
		}
		// The delete button shows the number checked, here 3.
		assertEquals(String.format(msg.getString(R.string.Message_DeletelHint), 3), text(msg, R.id.btnDel));
		click(msg, R.id.btnReaded);
		// Marking read keeps all five rows; only the unread ones change.
		until(() -> "1".equals(message("3001").optString("read")) && rows(msg) == 5 && !isNew(msg, 0));
		assertEquals("1", message("3002").optString("read"));

		// all rows now read: marking read is refused
		click(msg, R.id.chkSelAll);
		click(msg, R.id.btnReaded);
		settle();
		assertEquals(msg.getString(R.string.Message_NoUnreadHint), toast());

		// delete the two oldest after confirming
		click(msg, R.id.chkSelAll);
		row(msg, 3).findViewById(R.id.ivCheckbox).performClick();
		row(msg, 4).findViewById(R.id.ivCheckbox).performClick();
		click(msg, R.id.btnDel);
		// Deleting asks for confirmation first; nothing is removed before OK.
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.btnOk).performClick();
		until(() -> store.messages.length() == 3 && rows(msg) == 3);
		assertNull(message("3004"));
		assertNull(message("3005"));

		// The first back press leaves edit mode, and only the second one closes the screen.
		msg.onBackPressed();
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals(View.GONE, row(msg, 0).findViewById(R.id.ivCheckbox).getVisibility());
		assertFalse(msg.isFinishing());
		msg.onBackPressed();
		assertTrue(msg.isFinishing());
	}

	@Test
	public void chatWithTheBuyerFromTheOrderDetail() {
		MessageFragmentActivity msg = openMessages();
		// Row 0 links to order 5002, which opens its detail screen.
		tap(msg, 0);
		OrderDetailActivity detail = next(msg);
		// The buyer-chat button gets its listener only after the order detail has loaded.
		until(() -> shadowOf((View) detail.findViewById(R.id.btnBuyerRong)).getOnClickListener() != null);
		click(detail, R.id.btnBuyerRong);

		// order 5002's buyer, kept in the user table for the IM host
		String phone = null;
		synchronized (store) {
			for (int i = 0; i < store.orders.length(); i++) {
				if (store.orders.optJSONObject(i).optString("id").equals("5002")) {
					phone = store.orders.optJSONObject(i).optString("userName");
				}
			}
		}
		// Opening the chat stores exactly one user record: the buyer, keyed by the order's
		// userName, with a non-empty name.
		List<ReceivedUserInfo> users = UserInfoManager.getInstance().loadAllUserInfos();
		assertEquals(1, users.size());
		assertEquals(phone, users.get(0).getUserId());
		String name = users.get(0).getUserName();
		assertTrue(name.length() > 0);

		Intent chat = shadowOf(detail).getNextStartedActivity();
		// The chat intent is implicit, so it is resolved and started as the system would do it.
		ConversationActivity conversation = resolveAndStart(chat, ConversationActivity.class);
		assertEquals(name, text(conversation, R.id.txtTitle));
		// The conversation saves the buyer as targetId in the app's preferences.
		assertEquals(phone, conversation.getSharedPreferences("sellerData", Context.MODE_PRIVATE).getString("targetId", null));
		List<Message> shown = RongIMClient.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, phone, 99);
		assertEquals(1, shown.size());
		// A new conversation shows one message, a RongWarningMessage.
		assertTrue(shown.get(0).getContent() instanceof RongWarningMessage);

		click(conversation, R.id.btnTitleBack);
		assertTrue(conversation.isFinishing());
	}

	@Test
	public void imConversationListOnTabZeroAndItsOwnScreen() {
		MainActivity main = login();
		click(main, R.id.layMsg);
		MessageFragmentActivity msg = next(main);
		ViewPager pager = (ViewPager) msg.findViewById(R.id.viewpager);
		// The message button on the home screen also opens on tab 1.
		assertEquals(1, pager.getCurrentItem());

		// Tab 0 holds the IM conversation list in a ChatListFragment.
		click(msg, R.id.rbCategory1);
		settle();
		assertEquals(0, pager.getCurrentItem());
		assertTrue(((FragmentViewPagerAdapter) pager.getAdapter()).getItem(0) instanceof ChatListFragment);
		assertNotNull(msg.findViewById(R.id.conversationlist));

		Intent list = new Intent(Intent.ACTION_VIEW, Uri.parse("rong://" + msg.getPackageName() + "/conversationlist"));
		ConversationListActivity talks = resolveAndStart(list, ConversationListActivity.class);
		assertEquals(talks.getString(R.string.Title_TalkList), text(talks, R.id.txtTitle));
	}

	private static void push(String action) {
		Context app = RuntimeEnvironment.getApplication();
		// Notification id 7, sent only to this app's receivers. idle() runs them at once.
		app.sendBroadcast(new Intent(action).putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7).setPackage(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pushNotificationRingsAtMostOncePerInterval() {
		List<MediaPlayer> players = new ArrayList<>();
		// Every sound lasts 10 s, and each new player is recorded, so the count of players is the
		// count of rings.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(10000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
		assertEquals(1, players.size());
		assertTrue(players.get(0).isPlaying());
		// One second later a second push creates no player.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
		assertEquals(1, players.size());
		// more than 5 s after the last start
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
		// A new player at 5.1 s, although the first sound, 10 s long, is still playing.
		assertEquals(2, players.size());
		// once the sound has ended
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
		// At 16.1 s, after the second sound ended at 15.1 s, a third player is created.
		assertEquals(3, players.size());
	}

	@Test
	public void openedNotificationShowsSystemMessagesOrStartsTheApp() {
		Context app = RuntimeEnvironment.getApplication();
		MainActivity main = login();
		// A task list with MainActivity on top makes the app count as in the foreground.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = task.baseActivity = new ComponentName(app, MainActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

		push(JPushInterface.ACTION_NOTIFICATION_OPENED);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(MessageFragmentActivity.class.getName(), open.getComponent().getClassName());
		// Opening a notification in the foreground shows the system-message tab.
		assertEquals(1, open.getIntExtra("index", 0));
		MessageFragmentActivity msg = Robolectric.buildActivity(MessageFragmentActivity.class, open).setup().get();

		// the open message screen is replaced
		push(JPushInterface.ACTION_NOTIFICATION_OPENED);
		// A second open finishes the message screen already shown and starts a new one.
		assertTrue(msg.isFinishing());
		assertNotNull(shadowOf(main).getNextStartedActivity());

		// no screen of the app current
		MyApplication.getInstance().setCurrentActivity(null);
		push(JPushInterface.ACTION_NOTIFICATION_OPENED);
		assertEquals(MessageFragmentActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// in the background: the launcher intent, which logs in again and opens the system messages
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(new ArrayList<ActivityManager.RunningTaskInfo>());
		push(JPushInterface.ACTION_NOTIFICATION_OPENED);
		Intent launch = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
		assertEquals(1, launch.getIntExtra("msgSystem", 0));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
		until(login::isFinishing);
		MainActivity home = next(login);
		MessageFragmentActivity messages = next(home);
		// Five rows are the seeded messages; the screen opens on the system tab.
		until(() -> list(messages).getAdapter() != null && rows(messages) == 5);
		assertEquals(1, ((ViewPager) messages.findViewById(R.id.viewpager)).getCurrentItem());
	}
}
