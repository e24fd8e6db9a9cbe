/*
 * Wraps one private SharedPreferences file for string and boolean settings. It is reached through
 * a single instance that is rebuilt only when the application context object changes.
 */
package com.nortetia.Util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 封装
 */
public class SpUtil {

	/** 首次安装的使用提示是否还要显示 */
	public static final String FIRST_TI_SHI = "first_ti_shi";

	/**
	 * Every key, for example SystemConsts.USER_TOKEN and FIRST_TI_SHI, is stored in this one file.
	 */
	private static final String SP_NAME = "nortetia_config";
	private static SpUtil instance;

	private final Context appContext;
	private final SharedPreferences sp;

	private SpUtil(Context appContext) {
		this.appContext = appContext;
		sp = appContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized SpUtil getInstance(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// The reference comparison keeps the same instance for every Activity of the app, because
		// they all share one application context.
		if (instance == null || instance.appContext != app) {
			instance = new SpUtil(app);
		}
		return instance;
	}

	public String getString(String key, String def) {
		return sp.getString(key, def);
	}

	public void putString(String key, String value) {
		// apply writes to disk in the background; a getString straight after still sees the new
		// value in memory.
		sp.edit().putString(key, value).apply();
	}

	public boolean getBoolean(String key, boolean def) {
		return sp.getBoolean(key, def);
	}

	public void putBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).apply();
	}
}
