/*
 * Checks a remote JSON version list for this app's entry on a background thread. If the listed
 * build is higher than the installed versionCode, it shows a dialog that offers, forces or blocks
 * an update. Accepting downloads the APK to external storage, checks its package name and
 * signatures against the installed app, and opens it with the system installer. Worker threads
 * never touch views: CheckThread posts a result code to checkHandler, and DownloadThread posts
 * progress, completion, failure or cancellation to downloadHandler. queryLatestVersion fills
 * latestBuild, forceUpdate, versionInvalid and updateLog before the dialog reads them, and
 * startCheck must run first because it sets fileName and currentVersionCode.
 */
package com.qh.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.qh.common.AppConfig;
import com.qh.qh2298seller.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckSoftUpdate {
	/**
	 * The version list and alternate APK URLs come from AppConfig. strDefaultPackageApkUrl is only
	 * a prefix: DownloadThread appends the channel name and ".apk" to it.
	 */
	private static final String strVersionCheckUrl = AppConfig.versionXmlUrl;
	private static final String strPackageApkUrl = AppConfig.apkUrl;
	private static final String strDefaultPackageApkUrl="https://www.seller-app.example/app/download/seller_android_";
	/**
	 * Codes posted to checkHandler; CheckThread maps a negative query result to -1, a newer build
	 * to 1 and anything else to 0.
	 */
	private static final int MSG_CHECK_FAILED = -1;
	private static final int RESULT_LATEST = 0;
	private static final int RESULT_NEW_VERSION = 1;

	private String fileName = "";
	private boolean downloadCancelled = false;
	/**
	 * Set by startCheck and compared with the server's mustMinVer to decide forceUpdate.
	 */
	private int currentVersionCode = 0;
	private String latestVersion = "1.0";
	/**
	 * Mirrors queryLatestVersion's return value, so it is -1 after a failed check; the dialog
	 * prints it as the build number.
	 */
	private int latestBuild = 0;
	private boolean forceUpdate = false;
	private String updateLog = "";
	/**
	 * True when the server entry's mustMinVer exceeds that same entry's build; the dialog then
	 * offers no update button.
	 */
	private boolean versionInvalid = false;

	private Context context = null;
	private UpdateListener listener = null;
	private AlertDialog dialog;
	private ProgressBar progressBar;
	private int progress;
	private String downloadDir;

	/**
	 * Codes posted to downloadHandler; they only need to differ from each other, since each
	 * Handler reads its own messages.
	 */
	private static final int MSG_DOWNLOAD_DONE = 2;
	private static final int MSG_DOWNLOAD_FAILED = 3;
	private static final int MSG_CANCELLED = 4;
	private static final int MSG_PROGRESS = 1;

	/**
	 * A Handler made with no looper argument runs on the thread that constructed this object. A
	 * failure and an up-to-date result both just notify the listener; only a newer build opens the
	 * dialog.
	 */
	private Handler checkHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CHECK_FAILED:
				if (listener != null) {
					listener.onFinished();
				}
				break;
			case RESULT_LATEST:
				if (listener != null) {
					listener.onFinished();
				}
				break;
			case RESULT_NEW_VERSION:
				showUpdateDialog();
				break;
			}
		}
	};

	/**
	 * The progress field is written by DownloadThread and read here on the handler's thread, where
	 * it is applied to the bar.
	 */
	private Handler downloadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PROGRESS:
				progressBar.setProgress(progress);
				break;
			case MSG_DOWNLOAD_DONE:
				installApk();
				break;
			case MSG_DOWNLOAD_FAILED:
				Toast.makeText(context,
						context.getString(R.string.soft_update_downerr),
						Toast.LENGTH_LONG).show();
				if (listener != null) {
					listener.onFinished();
				}
				break;
			case MSG_CANCELLED:
				// On a forced update, cancelling ends the process so the outdated build cannot
				// keep running.
				if (forceUpdate) {
					System.exit(0);
				} else {
					if (listener != null) {
						listener.onFinished();
					}
				}
				break;
			}
		}
	};

	public CheckSoftUpdate(Context context) {
		this.context = context;
	}

	/**
	 * fileName and currentVersionCode must be set before the thread starts, because
	 * queryLatestVersion and DownloadThread read them.
	 */
	public void startCheck(UpdateListener listener) {
		fileName = getAppPackageName(context) + ".apk";
		currentVersionCode = getVersionCode(context);
		this.listener = listener;
		new CheckThread().start();
	}

	public interface UpdateListener {
		void onFinished();
	}

	/**
	 * Blocking GET with a 3 s connect and a 5 s read timeout. Returns the body decoded as UTF-8,
	 * or null if any exception is thrown.
	 */
	private String fetchText(String url) {
		String result = null;
		HttpGet getRequest = new HttpGet(url);
		try {
			DefaultHttpClient client = new DefaultHttpClient();
			client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3 * 1000);
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5 * 1000);
			HttpResponse response = client.execute(getRequest);
			result = EntityUtils.toString(response.getEntity(), "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 返回网络最新版本号
	 **/
	private int queryLatestVersion() {
		// Stays -1 when no entry matches this package or its build is not an integer. A null body
		// from fetchText makes strJson.length() throw, which the outer catch absorbs, so the
		// method still returns -1.
		int verBuild = -1;
		try {
			String strJson = fetchText(strVersionCheckUrl);
			if (strJson.length() <= 0) {
				latestBuild = -1;
				return -1;
			}
			try {
				// Drops exactly one leading character when the body does not start with "{", so
				// one stray prefix character before the object still parses.
				if (!strJson.substring(0, 1).equals("{")) {
					strJson = strJson.substring(1);
				}
				JSONObject json = new JSONObject(strJson);
				if (!json.has("appList") || json.getString("appList").length() <= 0) {
					latestBuild = -1;
					return -1;
				}
				JSONArray appListJson = json.getJSONArray("appList");
				for (int i = 0; i < appListJson.length(); i++) {
					JSONObject appJson = (JSONObject) appListJson.opt(i);
					if (!appJson.has("name") || appJson.getString("name").length() <= 0) {
						continue;
					}
					String strAppName = appJson.getString("name");
					// Entries are matched case-insensitively against the installed package name;
					// the break below makes the first match win.
					if (!strAppName.toLowerCase().equals(getAppPackageName(context).toLowerCase())) {
						continue;
					}
					latestVersion = appJson.getString("version");
					try {
						verBuild = Integer.parseInt(appJson.getString("build"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					//当前版本被禁用
					try {
						// Example: mustMinVer 30 and build 25 give versionInvalid true. A missing
						// or non-numeric value leaves it false.
						versionInvalid = (Integer.parseInt(appJson.getString("mustMinVer")) > Integer.parseInt(appJson.getString("build")));
					} catch (Exception e) {
						versionInvalid = false;
						e.printStackTrace();
					}
					//当前版本低于最小版本号，强制升级
					try {
						// Example: installed versionCode 20 and mustMinVer 25 force the update; 25
						// and 25 do not.
						forceUpdate = currentVersionCode < Integer.parseInt(appJson.getString("mustMinVer"));
					} catch (Exception e) {
						forceUpdate = false;
						e.printStackTrace();
					}
					// If "log" is missing, the JSONException is caught below after verBuild is
					// already set, so the build number is still returned.
					updateLog = appJson.getString("log");
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		latestBuild = verBuild;
		return verBuild;
	}

	/**
	 * 获取当前应用程序的包名
	 **/
	private String getAppPackageName(Context context) {
		// Falls back to "1.0" when the lookup fails; that value then names the APK file and is
		// compared with the entry names.
		String strPackageName = "1.0";
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			strPackageName = packInfo.packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return strPackageName;
	}

	/**
	 * 获取当前应用程序的版本号
	 **/
	private int getVersionCode(Context context) {
		// Defaults to 1 when the package lookup fails.
		int versionCode = 1;
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			versionCode = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 弹出更新窗口
	 **/
	@SuppressWarnings("deprecation")
	private void showUpdateDialog() {
		// The dialog has three modes. versionInvalid hides the update button and leaves only exit.
		// forceUpdate keeps update and labels exit as mandatory. Otherwise exit reads as "later".
		LayoutInflater inflater = LayoutInflater.from(context);
		final View dlgLayout = inflater.inflate(R.layout.dialog_soft_update, null);
		final Button btnExit = (Button) dlgLayout.findViewById(R.id.btnExit);
		final Button btnUpdate = (Button) dlgLayout.findViewById(R.id.btnUpdate);
		final Button btnCancel = (Button) dlgLayout.findViewById(R.id.btnCancel);
		final LinearLayout layButton = (LinearLayout) dlgLayout.findViewById(R.id.layButton);
		final LinearLayout layProgress = (LinearLayout) dlgLayout.findViewById(R.id.layProgress);
		layProgress.setVisibility(View.GONE);
		progressBar = (ProgressBar) dlgLayout.findViewById(R.id.pbUpdate);
		// Outside touches and the back key are both disabled so the dialog closes only through its
		// buttons. The inflated layout is attached through the window after show().
		dialog = new AlertDialog.Builder(context).create();
		dialog.setCanceledOnTouchOutside(false);
		((TextView) dlgLayout.findViewById(R.id.tvTitle)).setText(String.format(context.getString(R.string.soft_update_title), latestVersion));
		((TextView) dlgLayout.findViewById(R.id.tvBuild)).setText(String.format(context.getString(R.string.soft_update_build), latestBuild));
		((TextView) dlgLayout.findViewById(R.id.tvUpdateLog)).setText(updateLog);
		TextView tvMustHint=(TextView) dlgLayout.findViewById(R.id.tvMustHint);
		if(versionInvalid){
			btnExit.setText(context.getString(R.string.soft_update_must));
			btnUpdate.setVisibility(View.GONE);
			tvMustHint.setText(R.string.soft_update_app_over);
			tvMustHint.setVisibility(View.VISIBLE);
		}else if (forceUpdate) {
			tvMustHint.setText(R.string.soft_update_must_info);
			tvMustHint.setVisibility(View.VISIBLE);
			btnExit.setText(context.getString(R.string.soft_update_must));
		}else{
			tvMustHint.setVisibility(View.GONE);
			btnExit.setText(context.getString(R.string.soft_update_later));
		}
		//退出按钮
		btnExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When forced, exit ends the process instead of dismissing, so the caller's
				// listener is never reached.
				if (forceUpdate) {
					System.exit(0);
				} else {
					dialog.dismiss();
					if (listener != null) {
						listener.onFinished();
					}
				}
			}
		});
		//立即更新按钮
		btnUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Swapping the buttons for the progress bar before the thread starts stops update
				// from being pressed twice.
				layButton.setVisibility(View.GONE);
				layProgress.setVisibility(View.VISIBLE);
				new DownloadThread().start();
			}
		});
		//取消下载按钮
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// DownloadThread checks downloadCancelled after each chunk it writes;
				// MSG_CANCELLED then exits or notifies the listener, depending on forceUpdate.
				dialog.dismiss();
				downloadCancelled = true;
				downloadHandler.sendEmptyMessage(MSG_CANCELLED);
			}
		});
		dialog.setCancelable(false);
		dialog.show();
		// Width is the screen width minus the margin dimension; height is a fixed dimension.
		if (dialog.getWindow()!=null){
			dialog.getWindow().setLayout(context.getResources().getDisplayMetrics().widthPixels
					-(int)context.getResources().getDimension(R.dimen.dialog_update_margin)
					,(int)context.getResources().getDimension(R.dimen.dialog_update_height));
			dialog.getWindow().setContentView(dlgLayout);
		}
	}

	/**
	 * 安装下载的程序
	 **/
	private void installApk() {
		// downloadDir is set by DownloadThread. A file that fails the signature check is deleted
		// and reported as a download failure, which notifies the listener.
		File file = new File(downloadDir, fileName);
		if (!file.exists()) {
			return;
		}
		if (!isSignedAsInstalledApp(file)) {
			file.delete();
			downloadHandler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
		context.startActivity(intent);
		System.exit(0);
	}

	/**
	 * 校验下载的安装包与当前应用包名及签名一致
	 **/
	private boolean isSignedAsInstalledApp(File file) {
		// Rejects the archive if it cannot be parsed, carries no signatures or has a different
		// package name. Signatures are compared as sets, so order is ignored but membership must
		// match exactly, e.g. installed {A} against archive {A, B} fails.
		PackageManager packageManager = context.getPackageManager();
		PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
				|| !context.getPackageName().equals(archiveInfo.packageName)) {
			return false;
		}
		try {
			PackageInfo installedInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (installedInfo.signatures == null || installedInfo.signatures.length == 0) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(installedInfo.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archiveInfo.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 检查更新线程
	 **/
	private class CheckThread extends Thread {
		@Override
		public void run() {
			// A negative result means failure; a build equal to or lower than the installed
			// versionCode counts as latest.
			int msg = RESULT_LATEST;
			int queryResult = queryLatestVersion();
			if (queryResult < 0) {
				msg = MSG_CHECK_FAILED;
			} else if (queryResult > getVersionCode(context)) {
				msg = RESULT_NEW_VERSION;
			}
			checkHandler.sendEmptyMessage(msg);
		}
	}

	/**
	 * 下载更新线程
	 **/
	private class DownloadThread extends Thread {
		@Override
		public void run() {
			try {
				// Without mounted external storage the dialog is dismissed and the thread returns
				// without posting any message.
				String sdStatus = Environment.getExternalStorageState();
				if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
					dialog.dismiss();
					return;
				}
				downloadDir = Environment.getExternalStorageDirectory() + "/Download/";
				File filePath = new File(downloadDir);
				if (!filePath.exists()) {
					filePath.mkdirs();
				}
				String strApkUrl="";
				// The one matching channel downloads from AppConfig.apkUrl. Any other channel
				// builds its own name, e.g. channel "abc" gives the prefix plus "abc.apk".
				if (CommonUtils.getMetaDataString(context, "BaiduMobAd_CHANNEL").equals("2298com")){
					strApkUrl=strPackageApkUrl;
				}else{
					strApkUrl=strDefaultPackageApkUrl+CommonUtils.getMetaDataString(context, "BaiduMobAd_CHANNEL")+".apk";
				}
				URL url = new URL(strApkUrl);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.connect();
				int length = conn.getContentLength();
				// When the channel-specific URL reports no content length (-1), the request is
				// retried once against AppConfig.apkUrl.
				if (!CommonUtils.getMetaDataString(context, "BaiduMobAd_CHANNEL").equals("2298com") && length<0){
					url = new URL(strPackageApkUrl);
					conn = (HttpURLConnection) url.openConnection();
					conn.connect();
					length = conn.getContentLength();
				}
				InputStream is = conn.getInputStream();
				File file = new File(downloadDir, fileName);
				FileOutputStream fos = new FileOutputStream(file);
				int count = 0;
				byte buf[] = new byte[1024];
				// Reads 1 KB chunks and reports percent as count/length*100, e.g. 51200 of 102400
				// bytes gives 50. End of stream posts DONE; cancellation leaves the loop without
				// posting DONE.
				do {
					int numread = is.read(buf);
					count += numread;
					progress = (int) (((float) count / length) * 100);
					downloadHandler.sendEmptyMessage(MSG_PROGRESS);
					if (numread <= 0) {
						downloadHandler.sendEmptyMessage(MSG_DOWNLOAD_DONE);
						break;
					}
					fos.write(buf, 0, numread);
				} while (!downloadCancelled);
				fos.close();
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
				downloadHandler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
			}
			// Runs after every outcome that reaches here; installApk runs later on the handler
			// thread, driven by the DONE message.
			dialog.dismiss();
		}
	}

}
