/*
 * Helpers for file paths and for stripping a string down to ASCII letters and digits, e.g.
 * "ab_12!" becomes "ab12".
 */
package com.jalravex.henanyupinhui.util;

import java.io.File;

public class FileUtils {

	/** 密码只保留字母与数字 */
	public static String stringFilter(String str) {
		return str.replaceAll("[^a-zA-Z0-9]", "");
	}

	public static boolean isFolderExist(String path) {
		return new File(path).isDirectory();
	}

	/** 删除文件或整个目录 */
	public static void deleteFile(String path) {
		// listFiles returns null for plain files and missing paths, which ends the recursion;
		// children are deleted first because a directory must be empty before it can be deleted.
		File file = new File(path);
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child.getPath());
			}
		}
		file.delete();
	}
}
