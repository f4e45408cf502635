/*
 * Settings screen for push notifications, stored in the "sellerData" preferences. Two switches
 * turn JPush delivery on or off and set quiet hours in RongIM. Two list dialogs choose the
 * delivery window by hour index, and each change is sent to JPush and to RongManager. The
 * alarm-sound row opens SetAlarmSoundActivity, and onActivityResult stores the returned title and
 * sets JPush silence time to match.
 */
package com.qh.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.qh.qh2298seller.R;
import com.qh.utils.CommonUtils;
import com.qh.widget.MyActivity;
import com.braberia.cloud.RongManager;

import io.rong.imkit.RongIM;

import java.util.HashSet;
import java.util.Set;

public class SetPushActivity extends MyActivity {
	
	private final static int REQUEST_ALARM_SOUND = 100;
	private final static String ALARM_SOUND_KEY = "pushAlarmSound";
	
	private SharedPreferences prefs =null;
	
	private boolean pushEnabled = false;
	private TextView alarmSoundView = null;
	private TextView beginTimeView = null;
	private TextView endTimeView = null;
	private String alarmSound = "";
	private int beginHour = 0;
	private int endHour = 23;
	/**
	 * Index i is labelled hour i; the stored beginHour is this index.
	 */
	private final CharSequence[] beginTimeItems = {"0:00", "1:00", "2:00", "3:00", "4:00", "5:00", "6:00", "7:00",
			 					 "8:00", "9:00", "10:00", "11:00", "12:00", "13:00", "14:00", "15:00",
			 					 "16:00", "17:00", "18:00", "19:00", "20:00", "21:00", "22:00", "23:00"};
	/**
	 * Shifted by one: index i is labelled hour i+1, so the default endHour of 23 shows "0:00". The
	 * stored endHour is this index, not the label's hour.
	 */
	private final CharSequence[] endTimeItems = {"1:00", "2:00", "3:00", "4:00", "5:00", "6:00", "7:00",
							 	 "8:00", "9:00", "10:00", "11:00", "12:00", "13:00", "14:00", "15:00",
							 	 "16:00", "17:00", "18:00", "19:00", "20:00", "21:00", "22:00", "23:00", "0:00"};
	

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_push);
        
        setTitleWithBack(R.string.Title_SetPush);
        prefs = getSharedPreferences("sellerData", MODE_PRIVATE);
        // Both switches default to on when no value has been saved yet.
        pushEnabled = prefs.getBoolean("pushSwitch", true);
        boolean pushSwitch2Enabled = prefs.getBoolean("pushSwitch2", true);
        alarmSound = prefs.getString(ALARM_SOUND_KEY, getString(R.string.SetPush_AlarmSystem));
        beginHour = prefs.getInt("tmPushBegin", 0);
        endHour = prefs.getInt("tmPushEnd", 23);
        
        alarmSoundView = (TextView) findViewById(R.id.tvSelAlarmSound);
        alarmSoundView.setText(alarmSound);
        ((RelativeLayout) findViewById(R.id.btnAlarmSound)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.layBeginTime)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.layEndTime)).setOnClickListener(this);
        beginTimeView = (TextView) findViewById(R.id.tvBeginTime);
        endTimeView = (TextView) findViewById(R.id.tvEndTime);
        // The stored hours must be in 0..23 because they are used directly as array indexes.
        beginTimeView.setText(beginTimeItems[beginHour]);
        endTimeView.setText(endTimeItems[endHour]);
        CheckBox cbPushSwitch = (CheckBox) findViewById(R.id.chkPushSwitch);
        cbPushSwitch.setChecked(pushEnabled);
        cbPushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				pushEnabled = isChecked; 
				// Turning push on resumes JPush and, for a logged-in user, sets the alias to the
				// user ID; turning it off stops JPush. Either way the new state is saved.
				if(pushEnabled){
					JPushInterface.resumePush(getApplicationContext());
					if(AppConfig.loggedIn){
						//设置别名为用户ID
						JPushInterface.setAlias(getApplicationContext(), AppConfig.userId,  null);
					}
				}else{
					JPushInterface.stopPush(getApplicationContext());
				}
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("pushSwitch", pushEnabled);
				editor.apply();
			}
        });

        CheckBox cbPushSwitch2 = (CheckBox) findViewById(R.id.chkPushSwitch2);
        cbPushSwitch2.setChecked(pushSwitch2Enabled);
        cbPushSwitch2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("pushSwitch2", isChecked);
				editor.apply();
				// On restores RongIM's quiet hours through RongManager; off sets quiet hours
				// starting at 00:00:00 for 1439 minutes, which reaches 23:59.
				if(isChecked){
					RongManager.getInstance().updateQuietHours();
				}else{
					if (RongIM.getInstance() != null) {
						RongIM.getInstance().getRongIMClient().setNotificationQuietHours("00:00:00", 1439, null);
					}
				}
			}
        });
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
			case R.id.btnAlarmSound:
				Intent intent = new Intent(this, SetAlarmSoundActivity.class);
				intent.putExtra("sound", alarmSound);
				startActivityForResult(intent, REQUEST_ALARM_SOUND);
				break;
			case R.id.layBeginTime:
			case R.id.layEndTime:
				// Both time rows share one picker; the flag picks which list and which check
				// apply.
				showTimePicker(view.getId() == R.id.layBeginTime);
				break;
		}
	}
	
	private void showTimePicker(final boolean isBegin)
	{
		CharSequence[] timeItems;
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the tapped index. Example: with beginHour 9, tapping end index 8
				// (labelled "9:00") fails the which < beginHour check and is rejected; index 9
				// ("10:00") is accepted.
				if(isBegin){
					if(which > endHour){
						CommonUtils.showToastInThread(SetPushActivity.this, getString(R.string.SetPush_BeginErr));
						return;
					}
					beginHour = which;
					beginTimeView.setText(beginTimeItems[beginHour]);
				}else{
					if(which < beginHour){
						CommonUtils.showToastInThread(SetPushActivity.this, getString(R.string.SetPush_EndErr));
						return;
					}
					endHour = which;
					endTimeView.setText(endTimeItems[endHour]);
				}
				
				// Both hours are saved on every accepted change, even though only one of them
				// changed.
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt("tmPushBegin", beginHour);
				editor.putInt("tmPushEnd", endHour);
				editor.apply();
			
				// Days 0 through 6 are all added, so the window applies every day of the week.
				Set<Integer> days = new HashSet<Integer>();
				days.add(0);
				days.add(1);
				days.add(2);
				days.add(3);
				days.add(4);
				days.add(5);
				days.add(6);
				// The raw indexes are sent, so endHour 23 goes to JPush as 23 even though its
				// label reads "0:00".
				JPushInterface.setPushTime(getApplicationContext(), days, beginHour, endHour);
				RongManager.getInstance().updateQuietHours();
			}
		};
		if(isBegin){
			timeItems = beginTimeItems;
			builder.setTitle(getString(R.string.SetPush_BeginTime));
			
		}else{
			timeItems = endTimeItems;
			builder.setTitle(getString(R.string.SetPush_EndTime));
		}
		builder.setItems(timeItems, listener);
		final AlertDialog dialog = builder.create();
		dialog.show();
		// The size is applied after show(), giving 7/8 of the display width and half its height;
		// for example a width of 1080 px gives 945 px.
		Display display = getWindowManager().getDefaultDisplay();
		if(dialog.getWindow() != null){
			WindowManager.LayoutParams lay = dialog.getWindow().getAttributes();
			lay.width = display.getWidth() * 7/8;
			lay.height = display.getHeight() / 2;
			dialog.getWindow().setAttributes(lay);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			switch(requestCode){
				case REQUEST_ALARM_SOUND:
					alarmSound = data.getExtras().getString("sound");
					alarmSoundView.setText(alarmSound);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString(ALARM_SOUND_KEY, alarmSound);
					editor.apply();
					// A chosen sound other than the system default sets silence from 0:00 to
					// 23:59; the system default sets all-zero silence times.
					if(alarmSound.length() > 0 && !alarmSound.equals(getString(R.string.SetPush_AlarmSystem))){
						JPushInterface.setSilenceTime(getApplicationContext(), 0, 0, 23, 59);
					}else{
						JPushInterface.setSilenceTime(getApplicationContext(), 0, 0, 0, 0);
					}
					break;
			}
		}
	}
}
