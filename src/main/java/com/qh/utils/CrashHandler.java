/*
 * Catches exceptions that no thread handles, records them, copies the logged-in seller's saved
 * data back into AppConfig, and then passes the crash on. init must be called once at startup; it
 * saves the previous default handler and installs this one for all threads. On a crash,
 * uncaughtException writes a report file under CRASH_DIR or calls cleanup, depending on how
 * AppConfig.defaultApiUrl compares with the active endpoints. It then hands the crash to the
 * previous handler, or kills the process if there was none.
 */
package com.qh.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.qh.common.AppConfig;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Date;
import java.text.SimpleDateFormat;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";
	private static final String CRASH_FILE_PREFIX = "crash";
	private static final String FILE_SUFFIX = ".txt";
	/**
	 * Worked out once, when the class loads, from the external storage root.
	 */
	private static final String CRASH_DIR = Environment.getExternalStorageDirectory().getPath() + "/mallseller/crash/";
	
	private static CrashHandler INSTANCE = new CrashHandler();

	/**
	 * The handler that was in place before init. Each crash is forwarded to it after this handler
	 * has done its own work.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context appContext;

	private CrashHandler() {
	}
	
	public static CrashHandler getInstance() { 
		return INSTANCE;
	}

	public void init(Context context) {
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
		// Only the application context is kept, and it lives as long as the process.
		appContext = context.getApplicationContext();
	}

	public void uncaughtException(Thread thread, Throwable exception) {
		// A report file is written only when defaultApiUrl matches neither apiUrl nor ppApiUrl.
		try {
			if (AppConfig.defaultApiUrl.equals(AppConfig.apiUrl)
					|| AppConfig.defaultApiUrl.equals(AppConfig.ppApiUrl)) {
				cleanup();
			}
			else {
				saveCrashLog(exception);
			}
			
			// Runs after either branch. An IOException thrown by saveCrashLog would skip this
			// step.
			restoreUserSession();
		} catch (IOException e) {
			e.printStackTrace();
		}

		exception.printStackTrace();

		// With no previous handler, the process is killed here so it does not keep running after
		// the crash.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, exception);
		}
		else {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
	
	private void restoreUserSession() {
		// 崩溃前已登录时，从本地配置恢复会话信息
		SharedPreferences mySharedPreferences = appContext.getSharedPreferences("sellerData", Context.MODE_PRIVATE);
		// Nothing is copied unless LoginOk is true, so loggedIn always ends up true here. Missing
		// string keys become empty strings.
		if (mySharedPreferences.getBoolean("LoginOk", false)) {
			AppConfig.userId = mySharedPreferences.getString("UserName", "");
			AppConfig.userPwd = mySharedPreferences.getString("UserPwd", "");
			AppConfig.loggedIn = mySharedPreferences.getBoolean("LoginOk", false);
			AppConfig.sellerName = mySharedPreferences.getString("name", "");
			AppConfig.sellerImage = mySharedPreferences.getString("image", "");
			AppConfig.sellerMobile = mySharedPreferences.getString("mobile", "");
			AppConfig.sellerUrl = mySharedPreferences.getString("url", "");
			AppConfig.sellerQrcode = mySharedPreferences.getString("qrcode", "");
			AppConfig.regionId = mySharedPreferences.getString("regionId", "");
			AppConfig.regionName = mySharedPreferences.getString("regionName", "");
			AppConfig.pushSwitchOn = mySharedPreferences.getBoolean("isPP", false);
			AppConfig.goodsAuthOn = mySharedPreferences.getBoolean("goodsAuth", false);
		}
	}

	private void saveCrashLog(Throwable exception) throws IOException {
		Boolean hasSdcard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED); // 判断sdcard是否存在
		if (!hasSdcard) {
			// 无SD卡
		}

		File dir = new File(CRASH_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		long current = System.currentTimeMillis();
		SimpleDateFormat formatDate = new SimpleDateFormat("yyyyMMdd_HHmmss");
		// Both time stamps come from one clock reading, so the file name and the first line agree.
		// Two crashes in the same second get the same file name, and the second report replaces
		// the first.
		final String fileTime = formatDate.format(new Date(current));
		SimpleDateFormat formatTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		final String time = formatTime.format(new Date(current));
		File file = new File(CRASH_DIR + CRASH_FILE_PREFIX + fileTime + FILE_SUFFIX);
		try {
			// The report holds the time, the device details, a blank line and the stack trace. Any
			// failure here, including an unknown package name in writeDeviceInfo, is only logged.
			PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(file)));
			pw.println(time);
			writeDeviceInfo(pw);
			pw.println();
			exception.printStackTrace(pw);
			pw.close();
		} catch (Exception ex) {
			Log.e(TAG, "dump crash info failed");
		}
	}

	private void writeDeviceInfo(PrintWriter pw) throws PackageManager.NameNotFoundException {
		PackageManager pm = appContext.getPackageManager();
		PackageInfo pi = pm.getPackageInfo(appContext.getPackageName(), PackageManager.GET_ACTIVITIES);
		pw.print("App Version: ");
		pw.print(pi.versionName);
		pw.print('_');
		pw.println(pi.versionCode);
		
		pw.print("OS Version: ");
	    pw.print(Build.VERSION.RELEASE);    
	    pw.print("_");
	    pw.println(Build.VERSION.SDK_INT);
	    
	    pw.print("Vendor: ");
	    pw.println(Build.MANUFACTURER);
	    pw.print("Model: ");
	    pw.println(Build.MODEL);
	    
	    pw.print("CPU ABI: ");
	    pw.println(Build.CPU_ABI);
	}
	
	private void cleanup() {
	}
	
}
