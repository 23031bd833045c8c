/*
 * Formats a byte count with two decimals in B, KB, MB or G.
 */
package com.tortetec.yuxinews.util;

import java.util.Locale;

/**
 * 文件工具
 * 
 */
public class FileUtils {

	/**
	 * 转换文件大小，如 "1.50KB"
	 * 
	 * @param fileS 字节数
	 * @return
	 */
	public static String formatFileSize(long fileS) {
		// Thresholds are powers of 1024, so 1536 gives "1.50KB" and 1048576 gives "1.00MB".
		// Locale.US keeps '.' as the decimal point.
		if (fileS < 1024) {
			return String.format(Locale.US, "%.2fB", (double) fileS);
		} else if (fileS < 1048576) {
			return String.format(Locale.US, "%.2fKB", (double) fileS / 1024);
		} else if (fileS < 1073741824) {
			return String.format(Locale.US, "%.2fMB", (double) fileS / 1048576);
		} else {
			return String.format(Locale.US, "%.2fG", (double) fileS / 1073741824);
		}
	}
}
