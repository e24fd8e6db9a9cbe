/*
 * Formats a string resource with arguments through ResourcesUtil, which must already be
 * initialised.
 */
package com.nortetia.Util;

/**
 * 字符串工具
 */
public class StringUtils {

	/** 按字符串资源 resId 格式化 */
	public static String format(int resId, Object... args) {
		return ResourcesUtil.getResources().getString(resId, args);
	}
}
