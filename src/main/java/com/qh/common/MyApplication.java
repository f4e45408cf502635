/*
 * Process-wide singleton set up in onCreate. onCreate also starts the crash handler, the user-info
 * store, the IM client and the push service, in that order. It keeps two separate activity lists
 * plus a current-activity reference that finishActivity clears.
 */
package com.qh.common;

import android.app.Activity;
import android.app.Application;

import com.braberia.cloud.UserInfoManager;
import com.qh.utils.CrashHandler;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import io.rong.imkit.RongIM;

/**
 * Holds the open activities. pushActivity/finishActivity track every screen; addActivity and
 * finishAllActivities track one multi-step flow (password reset, profile completion) that is
 * closed as a whole.
 */
public class MyApplication extends Application {
	private static MyApplication instance;

	private List<Activity> activityStack = new ArrayList<Activity>();
	private List<Activity> flowActivities = new ArrayList<Activity>();
	private Activity currentActivity;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before the library setup, so getInstance is non-null for everything called
		// after this line.
		instance = this;
		CrashHandler.getInstance().init(this);
		UserInfoManager.initialize(this);
		RongIM.init(this);
		JPushInterface.init(this);
	}

	public void pushActivity(Activity activity) {
		// The contains check keeps each activity in the stack at most once.
		if (!activityStack.contains(activity)) {
			activityStack.add(activity);
		}
	}

	public void finishActivity(Activity activity) {
		activityStack.remove(activity);
		if (currentActivity == activity) {
			currentActivity = null;
		}
		// An activity that is already finishing is not finished a second time.
		if (!activity.isFinishing()) {
			activity.finish();
		}
	}

	public void setCurrentActivity(Activity activity) {
		currentActivity = activity;
	}

	public Activity getCurrentActivity() {
		return currentActivity;
	}

	public void addActivity(Activity activity) {
		// No duplicate check here, so adding the same activity twice leaves two entries.
		flowActivities.add(activity);
	}

	public void removeActivity(Activity activity) {
		flowActivities.remove(activity);
	}

	public void finishAllActivities() {
		for (Activity activity : flowActivities) {
			activity.finish();
		}
		// Cleared after finishing, so the next flow starts with an empty list.
		flowActivities.clear();
	}
}
