/*
 * Stateless static helpers for toasts, lenient number parsing and rounding, MD5, intent building,
 * masking and text checks, task and network queries, stream and file reading, and bitmap scaling
 * and encoding. Most parsing and file helpers catch their failures and return 0, "" or null
 * instead of throwing.
 */
package com.qh.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Base64;
import android.widget.Toast;

import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.zip.GZIPInputStream;

public class CommonUtils {

	public static void showActivityToast(Activity activity, String text) {
		Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
	}

	public static void showToastInThread(final Activity activity, final String text) {
		// Posts to the activity's UI thread, so it can be called from worker threads.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showActivityToast(activity, text);
			}
		});
	}

	/**
	 * 转换为整数，失败时返回0
	 */
	public static int parseIntSafe(String text) {
		try {
			// Trims first, so " 12 " gives 12. Null, "12.5" or a value past int range such as
			// "99999999999" all give 0.
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 转换为浮点数，失败时返回0
	 */
	public static double parseDoubleSafe(String text) {
		try {
			// Null or unparseable text gives 0.
			return Double.parseDouble(text);
		} catch (Exception e) {
			return 0;
		}
	}

	public static double roundTwoDecimals(double value) {
		// BigDecimal.valueOf works from the double's shortest decimal string, so 2.675 rounds half
		// up to 2.68.
		return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	public static double roundTwoDecimalsOfString(String text) {
		return roundTwoDecimals(parseDoubleSafe(text));
	}

	public static int dpToPx(Context context, double dp) {
		// Adding 0.5 before truncating rounds to nearest for positive values. Example: 3 dp at
		// density 1.5 is 4.5 + 0.5 = 5.0, giving 5 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * UTF-8 字节的 MD5，32位小写十六进制
	 */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff maps the signed byte to 0..255, so -1 prints as "ff" and every byte
				// yields exactly two digits.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return "";
		}
	}

	public static void startActivityTo(Activity activity, Class<?> cls) {
		activity.startActivity(new Intent(activity, cls));
	}

	public static void startActivityWithExtras(Activity activity, Class<?> cls, BasicNameValuePair[] extras) {
		activity.startActivity(buildIntent(activity, cls, extras));
	}

	public static void startActivityForResultWithExtras(Activity activity, Class<?> cls, int requestCode,
			BasicNameValuePair[] extras) {
		activity.startActivityForResult(buildIntent(activity, cls, extras), requestCode);
	}

	private static Intent buildIntent(Activity activity, Class<?> cls, BasicNameValuePair[] extras) {
		Intent intent = new Intent(activity, cls);
		// Every value is put as a String extra under its pair's name.
		for (BasicNameValuePair pair : extras) {
			intent.putExtra(pair.getName(), pair.getValue());
		}
		return intent;
	}

	/**
	 * 11位手机号中间四位显示为*，其它文字原样返回
	 */
	public static String maskPhoneNumber(String text) {
		// Example: "13812345678" becomes "138****5678". Anything not exactly eleven ASCII digits
		// is returned unchanged.
		return isDigitsOfLength(text, 11) ? maskRange(text, 3, 7) : text;
	}

	/**
	 * 把 [start, end) 之间的字符替换为*
	 */
	public static String maskRange(String text, int start, int end) {
		StringBuilder sb = new StringBuilder(text);
		// Stops at the text's end. A start at or past end, or past the length, leaves the text
		// unchanged.
		for (int i = start; i < end && i < sb.length(); i++) {
			sb.setCharAt(i, '*');
		}
		return sb.toString();
	}

	/**
	 * 邮箱@前保留开头 keepStart 位和结尾 keepEnd 位，中间显示为*
	 */
	public static String maskEmail(String email, int keepStart, int keepEnd) {
		return maskRange(email, keepStart, email.indexOf('@') - keepEnd);
	}

	public static boolean containsChineseBlock(String text) {
		// Checks char by char, so characters outside the Basic Multilingual Plane appear as
		// surrogates and never match these blocks.
		for (char c : text.toCharArray()) {
			Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
			if (block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
					|| block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
					|| block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 同时含有字母和数字
	 */
	public static boolean isAlphaNumericMixed(String text) {
		return text.matches(".*[a-zA-Z].*") && text.matches(".*[0-9].*");
	}

	public static boolean isDigitsOfLength(String text, int length) {
		// Builds a pattern such as "[0-9]{11}" that must match the whole text, ASCII digits only.
		return text.matches("[0-9]{" + length + "}");
	}

	/**
	 * 全角字符转半角
	 */
	public static String toHalfWidth(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			// The ideographic space becomes an ASCII space.
			if (chars[i] == '\u3000') {
				chars[i] = ' ';
			} else if (chars[i] >= '\uFF01' && chars[i] <= '\uFF5E') {
				// Shifts U+FF01..U+FF5E down onto ASCII 0x21..0x7E. Example: fullwidth 'A'
				// (U+FF21) minus 0xFEE0 is 0x41, 'A'.
				chars[i] = (char) (chars[i] - 0xFEE0);
			}
		}
		return new String(chars);
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null with no active network, which counts as not connected.
		return info != null && info.isConnected();
	}

	/**
	 * 最上面的任务不属于本应用
	 */
	public static boolean isOtherAppOnTop(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
		// An empty task list also counts as another app on top.
		return tasks.isEmpty() || !tasks.get(0).topActivity.getPackageName().equals(context.getPackageName());
	}

	/**
	 * 任务栈中有本应用的界面
	 */
	public static boolean isAppInTaskStack(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Looks at up to 100 tasks and matches on each task's base activity, not its top one.
		for (ActivityManager.RunningTaskInfo task : manager.getRunningTasks(100)) {
			if (task.baseActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * application 的 meta-data 值，没有时返回""
	 */
	public static String getMetaDataString(Context context, String name) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get(name) != null) {
				// Meta-data values are Objects, so non-string values come back through toString;
				// an integer 5 gives "5".
				return info.metaData.get(name).toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String gunzipToString(InputStream inputStream, String charset) throws IOException {
		// The GZIPInputStream constructor reads the header and throws IOException for non-gzip
		// input. Closing it also closes the underlying stream.
		GZIPInputStream gzip = new GZIPInputStream(inputStream);
		try {
			return new String(readAll(gzip), charset);
		} finally {
			gzip.close();
		}
	}

	/**
	 * 读取外部存储中的文本文件，失败时返回""
	 */
	public static String readExternalFile(String path) {
		try {
			// The path is appended directly to the external storage root, so it needs its own
			// leading "/".
			InputStream in = new FileInputStream(Environment.getExternalStorageDirectory().getPath() + path);
			try {
				return new String(readAll(in), StandardCharsets.UTF_8);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	public static void writeInternalFile(Context context, String name, String text) throws IOException {
		// MODE_PRIVATE replaces any earlier content of the file.
		FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE);
		try {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		} finally {
			out.close();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
		return out.toByteArray();
	}

	public static void sleepMillisInt(int millis) {
		try {
			// An interrupt ends the sleep early; it is logged and not rethrown.
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取图片并缩小到 maxWidth x maxHeight 以内，再按 quality 做JPEG压缩，失败时返回null
	 */
	public static Bitmap compressBitmapFile(File file, int quality, int maxWidth, int maxHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		options.inSampleSize = 1;
		// Same power-of-two halving as ImageLoader2. It only coarsely reduces size; the exact fit
		// is done by the scaling below.
		while (options.outWidth / (options.inSampleSize * 2) >= maxWidth
				&& options.outHeight / (options.inSampleSize * 2) >= maxHeight) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
		if (bitmap == null) {
			return null;
		}
		// Example: a 1000x800 bitmap with a 500x500 limit gives min(0.5, 0.625) = 0.5, so it is
		// scaled to 500x400.
		float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
		if (scale < 1) {
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
					Math.round(bitmap.getHeight() * scale), true);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Round-tripping through JPEG makes the returned bitmap carry the quality loss, and any
		// transparency is lost.
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		byte[] data = out.toByteArray();
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/**
	 * 读取图片，最长边不超过 maxSize，按 quality 压缩，失败时返回null
	 */
	public static Bitmap decodeScaledBitmap(String path, int quality, int maxSize) {
		// maxSize is used as both limits, so the longer side ends up within maxSize.
		return compressBitmapFile(new File(path), quality, maxSize, maxSize);
	}

	public static String bitmapToBase64(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		// Base64.DEFAULT wraps the output with line breaks.
		return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}

	public static byte[] bitmapToPngBytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
