/*
 * Shrinks a picture to fit within a width/height box using BitmapUtil and returns the saved copy.
 * If nothing could be saved, it returns the original file; an empty path gives null.
 */
package com.nortetia.Util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.File;

/**
 * 上传前压缩图片，返回要上传的文件；压缩不了时返回原图
 */
public class ImageCompressUtils {

	/** 证件照：缩到 960×1280 以内，保证看得清 */
	public static File compressImage(String path) {
		return compress(path, new int[]{960, 1280});
	}

	/** 头像：缩到 480×800 以内 */
	public static File compressImage2(String path) {
		return compress(path, new int[]{480, 800});
	}

	private static File compress(String path, int[] wh) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		// wh holds the largest allowed {width, height}, for example {960, 1280} for compressImage.
		Bitmap bitmap = BitmapUtil.createNewBitmapAndCompressByFile(path, wh);
		String newPath = BitmapUtil.saveBitmapFile(bitmap);
		// The bitmap is recycled only after it has been saved, to free its pixel memory; it may be
		// null if decoding failed.
		if (bitmap != null) {
			bitmap.recycle();
		}
		return newPath != null ? new File(newPath) : new File(path);
	}
}
