/*
 * getPinYin returns "" for null and the lowercased input below API 29; otherwise it
 * transliterates. The shared Transliterator is built once under the class lock, which also guards
 * each use of it.
 */
package com.nortetia.Util;

import android.icu.text.Transliterator;
import android.os.Build;

import java.util.Locale;

/**
 * 汉字转拼音（小写、无空格，如 北京 → beijing），用作城市排序和字母索引
 */
public class Cn2Spell {

	private static Transliterator transliterator;

	public static String getPinYin(String chinese) {
		if (chinese == null) {
			return "";
		}
		// 系统的汉字转拉丁字母从 Android 10 起才有，更早的系统原样返回
		if (Build.VERSION.SDK_INT < 29) {
			return chinese.toLowerCase(Locale.ROOT);
		}
		synchronized (Cn2Spell.class) {
			if (transliterator == null) {
				transliterator = Transliterator.getInstance("Han-Latin/Names; Latin-ASCII; Any-Lower");
			}
			return transliterator.transliterate(chinese).replace(" ", "");
		}
	}
}
