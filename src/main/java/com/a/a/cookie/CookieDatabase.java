/*
 * Keeps persisted cookies in one SQLite table whose columns mirror cookie fields, and creates that
 * table the first time the database opens.
 */
package com.a.a.cookie;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

 final class CookieDatabase extends SQLiteOpenHelper {
 final CookieStorage store;
 private String createSql = "CREATE TABLE IF NOT EXISTS cookie (AUTO_ID INTEGER PRIMARY KEY AUTOINCREMENT," +
 		"VALUE TEXT,NAME TEXT,COMMENT TEXT,DOMAIN TEXT,EXPIRY_DATE INTEGER,PATH TEXT,SECURE INTEGER,VERSION " +
 		"TEXT)";

 public CookieDatabase(CookieStorage cs, Context context, String name) {
    // Schema version 1 with the default cursor factory; raising the version triggers onUpgrade.
    super(context, name, null, 1);
    this.store = cs;
 }

 @Override
 public final void onCreate(SQLiteDatabase db) {
   db.execSQL(this.createSql);
 }

 @Override
 public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
   // An upgrade drops the table, losing every stored cookie, then recreates it empty.
   db.execSQL("DROP TABLE IF EXISTS cookie");
   db.execSQL(this.createSql);
 }

}
