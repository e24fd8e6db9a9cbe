/*
 * Holds a static Resources so that code without a Context can read resources. init must run first;
 * until then getStringArray throws and getResources returns null.
 */
package com.nortetia.Util;

import android.content.res.Resources;

/**
 * 不需要 Context 取资源；AppApplication.onCreate 里 init
 */
public class ResourcesUtil {

	private static Resources sResources;

	public static void init(Resources resources) {
		sResources = resources;
	}

	public static String[] getStringArray(int resId) {
		return sResources.getStringArray(resId);
	}

	static Resources getResources() {
		return sResources;
	}
}
