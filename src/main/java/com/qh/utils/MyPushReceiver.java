/*
 * Handles push SDK broadcasts, mostly by logging them. When a notification arrives it plays a
 * sound, throttled. When a notification is tapped it opens the launcher activity if the app is in
 * the background, or the message screen otherwise. Playback state is kept in the "sellerData"
 * preferences between broadcasts.
 */
package com.qh.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.qh.common.MessageFragmentActivity;
import com.qh.common.MyApplication;
import com.qh.qh2298seller.R;

public class MyPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        final Bundle bundle = intent.getExtras();
        // bundleToString iterates the extras, so this assumes the intent carries a non-null
        // bundle.
        Log.d(TAG, "[MyPushReceiver] onReceive - " + intent.getAction() + ", extras: " + bundleToString(bundle));
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d(TAG, "[MyPushReceiver] 接收Registration Id : " + regId);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyPushReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyPushReceiver] 接收到推送下来的通知的ID: " + bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
            final SharedPreferences sp = context.getSharedPreferences("sellerData", Context.MODE_PRIVATE);
            // Plays if the previous sound finished or more than 5000 ms of uptime passed since the
            // last start. Example: a start at 10000 ms still playing at 13000 ms is skipped; at
            // 15001 ms it plays.
            if (sp.getBoolean("jpushPlayEnd", true) || (SystemClock.uptimeMillis() - sp.getLong("jpushAlarmTime", 0)) > 5000) {
                MediaPlayer mp = MediaPlayer.create(context, R.raw.msg_system);
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {//播放结束
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        // Completion marks playback done and releases the player.
                        sp.edit().putBoolean("jpushPlayEnd", true).apply();
                        player.release();
                    }
                });
                // The flag and timestamp are stored before start so a broadcast arriving during
                // playback sees them.
                sp.edit().putBoolean("jpushPlayEnd", false).apply();
                sp.edit().putLong("jpushAlarmTime", SystemClock.uptimeMillis()).apply();
                mp.start();
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "[MyPushReceiver] 用户点击打开了通知: " + bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
            // Counts as background only when another app is on top and this app has no task. The
            // launcher intent then carries msgSystem=1.
            boolean isBackground=CommonUtils.isOtherAppOnTop(context) && !CommonUtils.isAppInTaskStack(context);
            if (isBackground) {
                Intent i = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                i.putExtra("msgSystem", 1);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            } else {
                Activity activityTop = MyApplication.getInstance().getCurrentActivity();
                // Finishes a message screen that is already on top so the newly started one,
                // opened on index 1, replaces it.
                if (activityTop != null && activityTop.getClass().getName().equals("com.qh.common.MessageFragmentActivity")) {
                    activityTop.finish();
                }
                Intent i = new Intent(context, MessageFragmentActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("index", 1);
                context.startActivity(i);
            }
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d(TAG, "[MyPushReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.d(TAG, "[MyPushReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d(TAG, "[MyPushReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * Puts each extra on its own line, reading the notification id as an int, the connection flag
     * as a boolean and everything else as a string.
     */
    private static String bundleToString(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:").append(key).append(", value:").append(bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:").append(key).append(", value:").append(bundle.getBoolean(key));
            } else {
                sb.append("\nkey:").append(key).append(", value:").append(bundle.getString(key));
            }
        }
        return sb.toString();
    }

}
