/*
 * Formats a byte count with two decimals in the largest unit from B to TB that keeps the number
 * under 1024, e.g. 1536 gives 1.50KB.
 */
package com.vellavio.utils;

public class FileSizeUtil {
	public static String getFileSizeString(long size) {
		String unit="B";
		double newSize = size;
		if (newSize>=1024) {
			newSize = newSize / 1024;
			unit = "KB";
		}
		if (newSize>=1024) {
			newSize = newSize / 1024;
			unit = "MB";
		}
		if (newSize>=1024) {
			newSize = newSize / 1024;
			unit = "GB";
		}
		if (newSize>=1024) {
			newSize = newSize / 1024;
			unit = "TB";
		}
		// String.format uses the default locale, so the decimal separator may be a comma.
		return String.format("%.2f%s", newSize, unit);
	}
}
