/*
 * Sums a file's length or, for a folder, every file beneath it recursively, then divides the byte
 * total by 1024, 1024² or 1024³ to give KB, MB or GB.
 */
package com.yx.ren.utils;

import java.io.File;

/**
 * 文件或文件夹大小
 */
public class FileSizeUtil {
	/**
	 * Size of a file, or of everything under a folder, in bytes (1), KB (2), MB (3) or GB (4).
	 * A path that does not exist has size 0.
	 */
	public static double getFileOrFilesSize(String filePath, int sizeType) {
		long bytes = getSize(new File(filePath));
		switch (sizeType) {
		case 2:
			return bytes / 1024d;
		case 3:
			return bytes / 1048576d;
		case 4:
			return bytes / 1073741824d;
		default:
			return bytes;
		}
	}

	/**
	 * Any non-directory returns File.length(); a folder that cannot be listed gives a null array
	 * and counts as 0.
	 */
	private static long getSize(File file) {
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getSize(child);
			}
		}
		return size;
	}
}
