/*
 * Measures files and directories on disk and gives the total either as a number in a chosen unit
 * or as text with a unit picked to fit. Both public size methods work the same way: a directory is
 * summed recursively through getDirectorySize, and a file is measured through getFileLength. The
 * byte count then goes to convertToUnit or to formatSize. deleteRecursively removes a single file
 * or a whole directory tree.
 */
package com.qh.utils;

import android.util.Log;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class FileSizeUtils {

	public static final int UNIT_BYTE = 0x0001;
	private static final int UNIT_KB = 0x0002;
	private static final int UNIT_MB = 0x0003;
	private static final int UNIT_GB = 0x0004;

	/**
	 * 获取文件大小
	 * @param unit 获取大小的单位 (如:b,kb,mb,gb)<br/>
	 *              {@link #UNIT_BYTE}<br/>
	 *              {@link #UNIT_KB}<br/>
	 *              {@link #UNIT_MB}<br/>
	 *              {@link #UNIT_GB}<br/>
	 * @return 文件大小 || 目录大小
	 */
	public static double getFileSize(String path, int unit) {
		double fileSize = 0;
		File file = new File(path);
		long blockSize = 0;

		try {
			if (file.isDirectory()) {
				blockSize = getDirectorySize(file);
			} else {
				blockSize = getFileLength(file);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("获取文件大小", "获取失败!");
		}
		// If measuring threw, blockSize is still 0 here, so the result is 0 in every unit.
		fileSize = convertToUnit(blockSize, unit);

		return fileSize;
	}

	/**
	 * 自动适配单位获取文件大小
	 * @return 带单位后缀的文件大小
	 */
	public static String getFormattedFileSize(String path) {
		File file = new File(path);
		if (!file.exists()) {
			// A missing path is answered here. getFileSize does not check this; it reaches
			// getFileLength, which logs and returns 0.
			return "0B";
		}
		long blockSize = 0;
		try {
			if (file.isDirectory()) {
				blockSize = getDirectorySize(file);
			} else {
				blockSize = getFileLength(file);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("获取文件大小", "获取失败!");
		}
		return formatSize(blockSize);
	}

	/**
	 * 文件大小
	 */
	private static long getFileLength(File file) throws Exception {
		long size = 0;
		if (file.exists()) {
			size = file.length();
		} else {
			Log.e("获取文件大小", "文件不存在!");
		}
		return size;
	}

	/**
	 * 目录大小
	 */
	private static long getDirectorySize(File dir) throws Exception {

		long dirSize = 0;
		File[] files = dir.listFiles();
		// listFiles returns null for a directory it cannot list. The loop then throws, and the
		// caller reports 0 for the whole path.
		for (File file : files) {
			if (file.isDirectory()) {
				dirSize += getDirectorySize(file);
			} else {
				dirSize += getFileLength(file);
			}
		}

		return dirSize;
	}

	/**
	 * 自动适配单位
	 */
    private static String formatSize(long fileSize) {

		String result = "";
		// Examples with the pattern #.00: 500 bytes gives 500.00B and 1536 bytes gives 1.50KB. The
		// decimal separator follows the device locale.
		DecimalFormat df = new DecimalFormat("#.00");

		if (fileSize != 0) {

			if (fileSize < 1024) {
				result = df.format((double) fileSize) + "B";
			}
			else if (fileSize < 1048576) {
				result = df.format((double) fileSize / 1024) + "KB";
			}
			else if (fileSize < 1073741824) {
				result = df.format((double) fileSize / 1048576) + "MB";
			}
			else {
				result = df.format((double) fileSize / 1073741824) + "GB";
			}

		}
		else
			result = "0B";

		return result;
	}

	/**
	 * 转换单位
	 */
	private static double convertToUnit(long fileSize, int unit) {
		
		double result = 0;
		// The text is parsed back below, so it is written with a dot in every locale.
		DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
		
		// Rounds to two decimals by formatting the value and parsing it back. For example, 1536
		// bytes with UNIT_KB becomes 1.5. An unknown unit returns 0.
		switch (unit) {
			case UNIT_BYTE:
				result = Double.valueOf(df.format((double) fileSize));
				break;
				
			case UNIT_KB:
				result = Double.valueOf(df.format((double) fileSize / 1024));
				break;
			case UNIT_MB:
				result = Double.valueOf(df.format((double) fileSize / 1048576));
				break;
			case UNIT_GB:
				result = Double.valueOf(df.format((double) fileSize / 1073741824));
				break;

			default:
				break;
		}
		
		return result;
	}

	/**
	 * 递归删除文件夹或文件
	 */
	public static void deleteRecursively(File file) {

		if (file.exists()) {

			if (file.isFile()) {
				file.delete();
			}
			else if (file.isDirectory()) {

				// Children are deleted first because File.delete fails on a directory that still
				// has entries. A null listing falls through to deleting the directory directly.
				File[] files = file.listFiles();
				if (files == null || files.length == 0) {
					file.delete();
				}
				else {
					for (File childFile : files) {
						deleteRecursively(childFile);
					}

					file.delete();
				}
			}

		}
	}
}
