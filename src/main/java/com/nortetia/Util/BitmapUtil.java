/*
 * Two static helpers meant to run in sequence: one decodes a file into a bitmap that fits a box in
 * either orientation, and the other writes a bitmap as JPEG into the image cache under a unique
 * name.
 */
package com.nortetia.Util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩
 */
public class BitmapUtil {

	/**
	 * 读入 path 的图片并缩到 wh（{短边, 长边}，如 {480, 800}）以内，横竖图都按此比较；读不出返回 null
	 */
	public static Bitmap createNewBitmapAndCompressByFile(String path, int[] wh) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// A bounds-only decode reads the size without allocating pixels; a size of zero means the
		// file could not be read.
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int maxShort = Math.min(wh[0], wh[1]);
		int maxLong = Math.max(wh[0], wh[1]);
		int shortSide = Math.min(options.outWidth, options.outHeight);
		int longSide = Math.max(options.outWidth, options.outHeight);
		// 先按 2 的倍数抽样读入，省内存
		int sample = 1;
		// For example, 3000x4000 with {480, 800}: sample goes 1, 2, 4 and stops because 3000/8 =
		// 375 < 480, giving about 750x1000.
		while (shortSide / (sample * 2) >= maxShort && longSide / (sample * 2) >= maxLong) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		// 再精确缩放到范围以内
		shortSide = Math.min(bitmap.getWidth(), bitmap.getHeight());
		longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
		// Continuing that example, scale is min(0.64, 0.8) = 0.64, so the result is 480x640; a
		// scale of 1 or more means the image already fits.
		float scale = Math.min((float) maxShort / shortSide, (float) maxLong / longSide);
		if (scale >= 1) {
			return bitmap;
		}
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
		// createScaledBitmap can return the same object, and that object must not be recycled.
		if (scaled != bitmap) {
			bitmap.recycle();
		}
		return scaled;
	}

	/**
	 * 存成 JPEG 放到图片缓存目录，返回文件路径；bitmap 为空或存不了返回 null
	 */
	public static String saveBitmapFile(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		File dir = new File(FileUtil.getImageCachePath());
		dir.mkdirs();
		FileOutputStream out = null;
		try {
			// createTempFile gives each image a new name so earlier files are never overwritten;
			// JPEG quality is 80.
			File file = File.createTempFile("img_", ".jpg", dir);
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			return file.getPath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
}
