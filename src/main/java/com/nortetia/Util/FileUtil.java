/*
 * Prepares and clears the on-disk cache under SystemConsts.Cach_Directory. prepareDir creates the
 * image subfolder together with any missing parent folders, and cleanDirectory empties a folder
 * recursively but keeps the folder itself.
 */
package com.nortetia.Util;

import com.nortetia.base.SystemConsts;

import java.io.File;
import java.io.IOException;

/**
 * 文件目录工具
 */
public class FileUtil {

	/** 建好缓存目录和图片缓存目录 */
	public static void prepareDir() {
		new File(getImageCachePath()).mkdirs();
	}

	/** 压缩后待上传的图片放在这里，上传后清空 */
	public static String getImageCachePath() {
		return SystemConsts.Cach_Directory + "/image";
	}

	/** 删除目录下的所有文件和子目录，目录本身保留；目录不存在时什么也不做 */
	public static void cleanDirectory(File directory) throws IOException {
		File[] files = directory.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// A subfolder is emptied first because File.delete cannot remove a directory that
				// still has entries.
				cleanDirectory(file);
			}
			// The first file that cannot be deleted throws, and the files after it in the loop are
			// left in place.
			if (!file.delete()) {
				throw new IOException("无法删除 " + file);
			}
		}
	}
}
