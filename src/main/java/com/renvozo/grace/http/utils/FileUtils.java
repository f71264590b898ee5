/*
 * Static path helpers over java.io.File: existence, length, deletion, directory and file creation,
 * and finding a parent path. getParentPath falls back to the external storage root and, as a side
 * effect, creates a missing parent directory; createNewFile relies on it for that.
 */
package com.renvozo.grace.http.utils;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

/**
 * 文件操作相关类
 * 
 */
public class FileUtils {
	private static final String TAG = FileUtils.class.getSimpleName();

	/**
	 * 文件是否存在
	 * 
	 * @param path
	 *            文件路径
	 * @return 如果存在 则为true，反之为false
	 */
	public static boolean exists(String path) {
		// TextUtils.isEmpty covers both null and "", so no File is built for either.
		if (!TextUtils.isEmpty(path)) {
			return new File(path).exists();
		}
		return false;
	}

	/**
	 * 获取文件的长度
	 * 
	 * @param path
	 *            文件路径
	 * @return 文件的长度 如果不存在文件，则是-1
	 */
	public static long length(String path) {
		if (exists(path)) {
			File f = new File(path);
			// The isFile check makes a directory report -1 too, the same as a missing path.
			if (f.isFile()) {
				LogUtils.doggy.d(TAG,"length : " + path + "/" + f.length());
				return f.length();
			}
		}
		LogUtils.doggy.d(TAG,"length : " + path + "/ -1");
		return -1;
	}

	/**
	 * 删除文件或者文件夹(如果存在)
	 * 
	 * @param path
	 *            路径
	 */
	public static void delete(String path) {
		if (path != null && path.length() > 0) {
			File f = new File(path);
			if (f.exists()) {
				// File.delete removes only files and empty directories; its result is not checked,
				// so the log line prints either way.
				f.delete();
				LogUtils.doggy.d(TAG,"delete : " + path);
			}
		}
	}

	/**
	 * 创建一个文件夹(如果没有) 层级多个文件夹也只需要这个方法一次就可以
	 * 
	 * @param path
	 *            路径
	 * @return 文件夹，路径为空时为null
	 */
	public static File createDir(String path) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}

		File f = new File(path);
		if (!f.exists()) {
			// mkdirs creates every missing ancestor; its result is ignored, so the returned File
			// may still not exist.
			f.mkdirs();
		}
		return f;
	}

	/**
	 * 创建一个文件 父路径将自动创建
	 * 
	 * @param path
	 *            路径
	 * @return 返回文件
	 */
	public static File createNewFile(String path) {
		if (!TextUtils.isEmpty(path)) {
			File f = new File(path);
			// An existing path is returned unchanged, even if it is a directory.
			if (f.exists()) {
				return f;
			}
			if (f.isDirectory()) {
				f.mkdirs();
				return f;
			} else {
				// By the time this returns, getParentPath has already tried to create the parent
				// directory.
				String parent = getParentPath(path);
				if (new File(parent).exists()) {
					try {
						f.createNewFile();
						return f;
					} catch (IOException e) {
						LogUtils.doggy.e(TAG,e);
					}
				} else {
					boolean success = new File(parent).mkdirs();
					if (success) {
						try {
							f.createNewFile();
							return f;
						} catch (IOException e) {
							LogUtils.doggy.e(TAG,e);
						}
					}
				}
			}

		}
		return null;
	}

	/**
	 * 获取文件路径的父目录路径 如果传入文件夹则将获取其父目录
	 * 
	 * @param path
	 *            路径
	 * @return 父目录路径，无法获取时为外部存储根目录
	 */
	public static String getParentPath(String path) {
		// Both possible results end in "/", e.g. "/a/b/c.txt" gives "/a/b/".
		String root = Environment.getExternalStorageDirectory().getPath() + "/";
		if (TextUtils.isEmpty(path)) {
			return root;
		}

		File f = new File(path);
		String parentpath = f.getParent();
		if (TextUtils.isEmpty(parentpath)) {
			return root;
		}
		parentpath += "/";
		if (!exists(parentpath)) {
			FileUtils.createDir(parentpath);
		}

		String fpath = root;
		File ff = new File(parentpath);
		try {
			// For "/c.txt" the parent "/" becomes "//", which File normalises to "/", so the root
			// is returned instead.
			if (ff.exists() && !ff.getPath().equals("") && !ff.getPath().equals("/")) {
				fpath = parentpath;
			}
		} catch (Exception e) {
			fpath = root;
		}
		return fpath;
	}
}
