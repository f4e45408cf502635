/*
 * Launches the system camera to write a photo into a timestamped file under the app's storage
 * folder, then returns that path to the caller as the IMAGE_PATH_KEY result extra. A fresh start
 * launches the camera. The planned path survives recreation through onSaveInstanceState, and a
 * recreated instance whose file already exists reports it at once. getAppStorageDir uses external
 * storage when mounted, else the app cache, which needs appContext set by onCreate.
 */
package com.qh.qh2298seller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.qh.common.MyApplication;

import java.io.File;
import java.io.IOException;

public class UseCameraActivity extends Activity {
	public static final String IMAGE_PATH_KEY = "image_path";	
	public static final String IMAGE_FILE_PATH_KEY = "ImageFilePath";
	public static final int REQUEST_CODE_CAPTURE = 100;
	
	private Activity activity;
	/**
	 * Static so the static storage helpers can reach the cache directory; it is set in onCreate.
	 */
	private static Context appContext;
	/**
	 * The only link between launch and result, since the result Intent's data is never read.
	 */
	private String imagePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		MyApplication.getInstance().pushActivity(this);
		
		//读取保存的临时文件
		if(savedInstanceState != null) {
			
			// If the camera ran while this activity was destroyed and the photo landed at the
			// saved path, report it and finish instead of relaunching.
			imagePath = savedInstanceState.getString(IMAGE_FILE_PATH_KEY);
			File file = new File(imagePath);
			
			if(file.exists()) {
				Intent intent = new Intent();
				intent.putExtra(IMAGE_PATH_KEY, imagePath);
				setResult(RESULT_OK, intent);
				
				finish();
			}
		}

		activity = this;
		// Must be set before takePhoto, whose getImageDir call needs it when external storage is
		// not mounted.
		appContext = getApplicationContext();

		// A recreated instance is still waiting on the capture it already requested, so only a
		// fresh start launches the camera.
		if(savedInstanceState == null) {
			takePhoto();
		}
	}

	public void takePhoto() {
		long current = System.currentTimeMillis();
		imagePath = getImageDir() + "/商品上传_" + current + ".jpg";
		launchCamera(new File(imagePath));
	}

	private void launchCamera(File file) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT makes the camera write the full image to this file rather than return a
		// thumbnail.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(intent, REQUEST_CODE_CAPTURE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancel, failure or other request code finishes without setting a result, so the caller
		// gets RESULT_CANCELED.
		if(REQUEST_CODE_CAPTURE == requestCode && resultCode == RESULT_OK) {
			Intent intent = new Intent();
			intent.putExtra(IMAGE_PATH_KEY, imagePath);
			activity.setResult(RESULT_OK, intent);
			activity.finish();
		}
		else {
			activity.finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the pushActivity call in onCreate.
		MyApplication.getInstance().finishActivity(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so onCreate can look for the finished file after recreation.
		outState.putString(IMAGE_FILE_PATH_KEY, "" + imagePath);
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedState) {
		super.onRestoreInstanceState(savedState);

	}

	public static String getImageDir() {
		String dir = getAppStorageDir() + "/camera";
		File file = new File(dir);

		if(file.exists() == false) {
			file.mkdirs();
		}

		return dir;
	}

	public static String getAppStorageDir() {
		String dir;
		
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			dir = Environment.getExternalStorageDirectory() + "/2298seller";
		}
		else {
			dir = appContext.getCacheDir() + "/2298seller";
		}
		
		File file = new File(dir);
		if(file.exists() == false) {
			file.mkdirs();
		}
		
		// A .nomedia file keeps the media scanner out of this folder; failing to create it is only
		// logged.
		file = new File(dir + "/.nomedia");
		
		if(file.exists() == false) {
			try {
				file.createNewFile();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}

		return dir;
	}
}
