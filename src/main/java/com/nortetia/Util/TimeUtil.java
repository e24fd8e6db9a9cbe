/*
 * Formats a millisecond timestamp with a given pattern in the Chinese locale.
 */
package com.nortetia.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 */
public class TimeUtil {

	/** 毫秒时间按 pattern 显示，如 "yyyy.MM.dd" */
	public static String formatDate(long millis, String pattern) {
		// Each call uses a new formatter, so no SimpleDateFormat state is shared between threads.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
	}
}
