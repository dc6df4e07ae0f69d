/*
 * Creates and removes folders under external storage. Deletion recurses depth first, so each
 * folder is already empty when its own delete runs.
 */
package com.yx.ren.utils;

import android.os.Environment;

import java.io.File;

/**
 * 下载文件夹的建立和删除
 */
public class ZipHelpUtil {

	/**
	 * Makes the folder relPath (e.g. "/YxUpdate/app") under external storage and returns it.
	 */
	public static File buildFolder(String relPath) {
		File folder = new File(Environment.getExternalStorageDirectory(), relPath);
		// The mkdirs result is ignored; a folder that already exists is returned as it is.
		folder.mkdirs();
		return folder;
	}

	/**
	 * Deletes a file, or a folder with everything in it; a missing file or a failed delete is
	 * ignored.
	 */
	public static void deleteFileSafely(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFileSafely(child);
			}
		}
		file.delete();
	}
}
