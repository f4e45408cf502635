/*
 * Keeps one RongCloud session wired to the app. connect registers the user-info provider, the
 * receive listener and the quiet hours only after the token is accepted. Each received message
 * then goes through onMessageReceived, which broadcasts the unread count and may ring. Ringing is
 * throttled by two values in the "sellerData" preferences: the play-ended flag and the last start
 * time. updateQuietHours reads the push settings from the same preferences, so it must run again
 * whenever they change.
 */
package com.braberia.cloud;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.util.Log;

import com.qh.common.AppConfig;
import com.qh.common.MyApplication;
import com.qh.qh2298seller.R;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.Locale;

/**
 * Connects the seller to RongCloud IM after login, announces and rings for received messages, and
 * applies the IM quiet hours kept in "sellerData".
 */
public class RongManager {
	private static final String TAG = "RongManager";
	/**
	 * Created lazily by the first getInstance call and then shared.
	 */
	private static RongManager instance;

	public static RongManager getInstance() {
		if (instance == null) instance = new RongManager();
		return instance;
	}

	private RongManager() {
	}

	public void connect(String token) {
		RongIM.connect(token, new RongIMClient.ConnectCallback() {
			@Override
			public void onSuccess(String userId) {
				// Chat users are shown with the name and portrait stored by UserInfoManager.
				RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
					@Override
					public UserInfo getUserInfo(String userId) {
						return UserInfoManager.getInstance().getUserInfo(userId);
					}
				}, true);
				RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
					@Override
					public boolean onReceived(Message message, int left) {
						onMessageReceived(message);
						return false;
					}
				});
				// Applied on every successful connect, so quiet hours follow the saved push
				// settings from the start of each session.
				updateQuietHours();
			}

			@Override
			public void onTokenIncorrect() {
				Log.d(TAG, "Rong token incorrect");
			}
		});
	}

	/**
	 * Sends MainActivity the unread count, then plays msg_rong unless the message belongs to the
	 * chat on screen (targetId), throttled like the JPush sound in MyPushReceiver.
	 */
	private void onMessageReceived(Message message) {
		Context context = MyApplication.getInstance();
		Intent intent = new Intent("android.intent.action.RONG_MSG_RECEIVER");
		intent.putExtra("numsRongMsg", RongIM.getInstance().getRongIMClient().getTotalUnreadCount());
		context.sendBroadcast(intent);

		final SharedPreferences sp = context.getSharedPreferences(AppConfig.sellerDataKey, Context.MODE_PRIVATE);
		// When the message comes from the chat on screen no sound plays, but the unread-count
		// broadcast above has already gone out.
		if (message.getTargetId().equals(sp.getString(AppConfig.targetIdKey, ""))) return;
		// Rings if the last sound finished (the flag defaults to true before any sound) or if more
		// than 5000 ms of uptime passed since the last start. Example: started at uptime 10000,
		// still playing at 13000, so it is skipped; at 15001 it rings even if unfinished.
		if (sp.getBoolean(AppConfig.rongPlayEndKey, true) || (SystemClock.uptimeMillis() - sp.getLong(AppConfig.rongAlarmTimeKey, 0)) > 5000) {
			MediaPlayer mp = MediaPlayer.create(context, R.raw.msg_rong);
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer player) {
					sp.edit().putBoolean(AppConfig.rongPlayEndKey, true).apply();
				}
			});
			// The flag and start time are written before start(), so a message arriving during
			// playback already sees the sound as running.
			sp.edit().putBoolean(AppConfig.rongPlayEndKey, false).apply();
			sp.edit().putLong(AppConfig.rongAlarmTimeKey, SystemClock.uptimeMillis()).apply();
			mp.start();
		}
	}

	/**
	 * With pushSwitch2 off the whole day is quiet. Otherwise it is quiet outside the push window:
	 * from the end hour (tmPushEnd index + 1) round to the begin hour (tmPushBegin); a window of the
	 * full day leaves no quiet hours.
	 */
	public void updateQuietHours() {
		SharedPreferences sp = MyApplication.getInstance().getSharedPreferences(AppConfig.sellerDataKey, Context.MODE_PRIVATE);
		RongIMClient client = RongIM.getInstance().getRongIMClient();
		if (!sp.getBoolean(AppConfig.pushSwitch2Key, true)) {
			// 1439 minutes from midnight is 23 h 59 min, so almost the whole day is quiet.
			client.setNotificationQuietHours("00:00:00", 1439, null);
			return;
		}
		int beginHour = sp.getInt(AppConfig.tmPushBeginKey, 0);
		// The stored end value is an hour index, so +1 gives the hour the window closes.
		int endHour = sp.getInt(AppConfig.tmPushEndKey, 23) + 1;
		// Example: begin 8, end index 21 gives endHour 22 and span (24 - 22 + 8) * 60 = 600, so
		// quiet runs from 22:00 for ten hours to 08:00. Begin 0 with end index 23 gives endHour 24
		// and a span of 0.
		int spanMinutes = (24 - endHour + beginHour) * 60;
		if (spanMinutes == 0) {
			client.removeNotificationQuietHours(null);
		} else {
			// endHour % 24 turns 24 into "00". Example: begin 6, end index 23 gives quiet from
			// 00:00:00 for 360 minutes. Locale.US keeps the digits ASCII on any device locale.
			client.setNotificationQuietHours(String.format(Locale.US, "%02d:00:00", endHour % 24), spanMinutes, null);
		}
	}
}
