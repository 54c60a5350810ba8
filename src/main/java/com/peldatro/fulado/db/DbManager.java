/*
 * Owns an SQLiteDatabase through a static instance. close closes the database and drops both
 * references, and a repeated call does nothing.
 */
package com.peldatro.fulado.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库管理器。
 */
public class DbManager {
	private static final String TAG = DbManager.class.getSimpleName();
	private static DbManager instance;

	private SQLiteDatabase database;

	public static void close() {
		if (instance != null) {
			if (instance.database != null) {
				instance.database.close();
				instance.database = null;
			}
			instance = null;
		}
	}
}
