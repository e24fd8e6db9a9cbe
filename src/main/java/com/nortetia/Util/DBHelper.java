/*
 * Keeps one SQLite helper per application context for the local database. It creates two tables,
 * city and mycity, with the same id, name and pinyin columns. getInstance builds a new helper only
 * when the application context it receives is a different object from the cached one. Any version
 * change drops both tables and recreates them empty, and deleteDb removes every row of a table but
 * keeps the table itself.
 */
package com.nortetia.Util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库：city 为城市列表（选城市用，按 pinyin 排序），mycity 为选过的城市
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "nortetia.db";
	private static final int DB_VERSION = 1;
	private static DBHelper instance;

	private final Context appContext;

	private DBHelper(Context appContext) {
		super(appContext, DB_NAME, null, DB_VERSION);
		this.appContext = appContext;
	}

	public static synchronized DBHelper getInstance(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// The contexts are compared by reference, so the cached helper is replaced only when the
		// application context object itself is different.
		if (instance == null || instance.appContext != app) {
			instance = new DBHelper(app);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE city (id INTEGER PRIMARY KEY, name TEXT, pinyin TEXT)");
		db.execSQL("CREATE TABLE mycity (id INTEGER PRIMARY KEY, name TEXT, pinyin TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade does not migrate data: every stored city and chosen city is lost and must be
		// filled in again.
		db.execSQL("DROP TABLE IF EXISTS city");
		db.execSQL("DROP TABLE IF EXISTS mycity");
		onCreate(db);
	}

	/** 清空表 table 的所有行 */
	public void deleteDb(String table) {
		getWritableDatabase().delete(table, null, null);
	}
}
