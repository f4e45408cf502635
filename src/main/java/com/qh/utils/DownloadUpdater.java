/*
 * Downloads an update package with the system DownloadManager and opens the installer when the
 * download finishes. The constructor registers a completion receiver and enqueues the download at
 * once, so creating an instance starts the whole process. startDownload stores downloadId and the
 * expected file path in apkPath. The receiver checks each broadcast against downloadId and then
 * calls installApk, which goes on only if the package's signatures equal those of the running app.
 */
package com.qh.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.qh.qh2298seller.R;

import java.io.File;
import java.util.Arrays;

public class DownloadUpdater {
	private String url = "";
	private Context context = null;
	private String apkPath = "";
	/**
	 * -1 means nothing has been enqueued yet. It is also the value the receiver reads when a
	 * broadcast carries no ID.
	 */
	private long downloadId = -1;
	
	public DownloadUpdater(Context context, String downloadUrl) {
		this.context = context;
		this.url = downloadUrl;

    	IntentFilter downloadFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);    	
    	// downloadReceiver is set by a field initializer, so it already exists when this line
    	// runs, even though it is declared further down.
    	context.registerReceiver(downloadReceiver, downloadFilter);
    	
    	startDownload();
	}
	
	private void startDownload() {
		try {
			// If external storage is not mounted, nothing is enqueued and no message is shown.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			
				apkPath = "" + Environment.getExternalStorageDirectory() + "/Download/";
				File file = new File(apkPath);
				if (!file.exists()) {
					file.mkdirs();
				}
			
				String downloadUrl = this.url;
				Uri uri = Uri.parse(downloadUrl);
		    	DownloadManager.Request request = new DownloadManager.Request(uri); 
		    	// 组装下载请求
		    	request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
		    	request.setAllowedOverRoaming(false);	            	
		    	// 以下是定义下载文件的MIME类别
		    	MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
		    	String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(downloadUrl));
		    	request.setMimeType(mimeString);

		    	//在通知栏中显示下载请求，下载完成后保留通知
		    	request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		    	request.setTitle("download...");
		    	// 设置在系统下载界面中可见
		    	request.setVisibleInDownloadsUi(true);
		    	// 设置下载文件保存的路径和文件名
		    	request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "qdhc.apk");

		    	// apkPath must name the same file that setDestinationInExternalPublicDir writes,
		    	// because installApk and hasMatchingSignature read the package from this path.
		    	apkPath += "qdhc.apk";
		    	// A package left by an earlier download would make the new one take another name.
		    	new File(apkPath).delete();
		    	// 添加一个下载任务
		    	DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		    	downloadId = downloadManager.enqueue(request);
			}
	    	
		} catch (Exception e) {
			// Any failure while building or enqueuing the request is shown as a short toast.
			Toast.makeText(context, R.string.soft_update_downerr, Toast.LENGTH_SHORT).show();
		}
	}
	
	private void installApk() {
		// A package whose signatures don't match, or that can't be read, is left on disk and no
		// message is shown.
		if (!hasMatchingSignature()) {
			return;
		}
		Intent installIntent = new Intent(Intent.ACTION_VIEW);

		installIntent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
		context.startActivity(installIntent);
	}
	
	private boolean hasMatchingSignature() {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
			PackageInfo current = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			// A null archive means the file could not be read as a package. Otherwise the two
			// signature arrays must be equal element by element, in the same order.
			return archive != null && archive.signatures != null && current.signatures != null
					&& Arrays.equals(archive.signatures, current.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			if (id == -1 || id != downloadId) {
				return;
			}
			// The receiver is removed after the first matching broadcast, so each instance tries
			// to install only once.
			DownloadUpdater.this.context.unregisterReceiver(this);
			// 安装apk文件
			installApk();
		}		
	};
}
