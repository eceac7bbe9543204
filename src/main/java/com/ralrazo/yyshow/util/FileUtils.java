/*
 * Builds a fixed tree of directory path strings under external storage once, when the class loads,
 * and deletes files and folder trees. Nothing here creates the directories. deleteFolderFile walks
 * depth-first, removing children before their folder, and each removal goes through
 * deleteFileSafely.
 */
package com.ralrazo.yyshow.util;

import android.os.Environment;

import java.io.File;

public class FileUtils {
	public static String SDCARD_DIR;
	public static final String DIALECT_DIR;
	public static final String IMG_CACHE_IDR;
	public static final String TEMP_DIR;
	public static final String TEMP_POSTING;
	public static final String TEMP_COMMUNITY;
	public static final String LOCATION;
	static {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			SDCARD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			SDCARD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		if (SDCARD_DIR == null || SDCARD_DIR.equals("")) {
			SDCARD_DIR = "";
		}

		// Every other path hangs off DIALECT_DIR. For example, with a root of /sdcard,
		// TEMP_POSTING becomes /sdcard/dialect/temp/posting.
		DIALECT_DIR = new File(SDCARD_DIR, "dialect").getPath();
		IMG_CACHE_IDR = new File(DIALECT_DIR, "img").getPath();
		TEMP_DIR = new File(DIALECT_DIR, "temp").getPath();
		TEMP_POSTING = new File(TEMP_DIR, "posting").getPath();
		TEMP_COMMUNITY = new File(TEMP_DIR, "community").getPath();
		LOCATION = new File(DIALECT_DIR, "location").getPath();

	}

	/**
	 * 
	 * @Title: deleteFolderFile
	 * @Description: 删除指定文件夹和文件
	 * @param filePath
	 *            文件夹路径
	 * @param deleteThisPath
	 *            是否要删除此文件夹,true是，false否
	 */

	public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
		// An empty path does nothing.
		if (filePath.length() > 0) {
			// Any exception inside is caught and ignored, so a failure ends the walk silently and
			// is never reported to the caller.
			try {
				File file = new File(filePath);
				if (file.isDirectory()) {// 处理目录
					File files[] = file.listFiles();
					for (int i = 0; i < files.length; i++) {
						// Children are always passed true, so the whole subtree is removed, and
						// only the top folder depends on deleteThisPath.
						deleteFolderFile(files[i].getAbsolutePath(), true);
					}
				}
				if (deleteThisPath) {
					if (!file.isDirectory()) {// 如果是文件，删除
						deleteFileSafely(file);
					} else {// 目录
						// A folder is removed only once it is empty, so if any child failed to
						// delete, the folder stays.
						if (file.listFiles().length == 0) {// 目录下没有文件或者目录，删除
							deleteFileSafely(file);
						}
					}
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 
	 * @Title: deleteFileSafely
	 * @Description: 先重命名再删除文件
	 * @param file
	 * @return boolean
	 */
	public static boolean deleteFileSafely(File file) {
		if (file != null) {
			// The temporary name is the parent path plus the current time in milliseconds. For
			// example, /a/b/c.txt is renamed to /a/b/<millis> and then deleted.
			String tmpPath = file.getParent() + File.separator + System.currentTimeMillis();
			File tmp = new File(tmpPath);
			// The rename result is ignored. If the rename fails, tmp does not exist, delete
			// returns false, and the original file remains.
			file.renameTo(tmp);
			return tmp.delete();
		}
		return false;
	}
}
