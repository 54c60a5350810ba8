/*
 * Stores Apache HttpClient cookies as rows of an SQLite table and turns the rows back into
 * BasicClientCookie objects. open is the only way to get an instance, and it sets the writable
 * database that every method uses. All instance methods synchronize on the instance, so a batch
 * save on one instance never interleaves with a load or a delete. Expiry is kept as epoch
 * milliseconds or as NULL, and both loadAll and removeExpired treat NULL as no expiry.
 */
package com.a.a.cookie;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * Keeps cookies in CookieDatabase's cookie table. A cookie with the same name, domain and path
 * replaces the stored one.
 */
final class CookieStorage {
	private SQLiteDatabase db;

	private CookieStorage() {
	}

	static CookieStorage open(Context context) {
		CookieStorage storage = new CookieStorage();
		storage.db = new CookieDatabase(storage, context, "cookie.db").getWritableDatabase();
		return storage;
	}

	/**
	 * Every stored cookie, oldest first.
	 */
	final synchronized List loadAll() {
		List list = new ArrayList();
		Cursor cursor = db.rawQuery("SELECT NAME,VALUE,COMMENT,DOMAIN,EXPIRY_DATE,PATH,SECURE,VERSION FROM cookie ORDER BY AUTO_ID", null);
		try {
			while (cursor.moveToNext()) {
				BasicClientCookie cookie = new BasicClientCookie(cursor.getString(0), cursor.getString(1));
				cookie.setComment(cursor.getString(2));
				cookie.setDomain(cursor.getString(3));
				// A NULL expiry is left unset, because getLong would read it as 0, the epoch, and
				// make a session cookie look long expired.
				if (!cursor.isNull(4)) {
					cookie.setExpiryDate(new Date(cursor.getLong(4)));
				}
				cookie.setPath(cursor.getString(5));
				cookie.setSecure(cursor.getInt(6) != 0);
				// VERSION is stored as text, so a value that is not an integer makes parseInt
				// throw and ends the whole load.
				cookie.setVersion(Integer.parseInt(cursor.getString(7)));
				list.add(cookie);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	final synchronized void saveCookie(Cookie cookie) {
		// IS instead of = lets a NULL domain or path match a stored NULL, so such cookies are
		// replaced rather than duplicated.
		db.execSQL("DELETE FROM cookie WHERE NAME IS ? AND DOMAIN IS ? AND PATH IS ?",
				new Object[] { cookie.getName(), cookie.getDomain(), cookie.getPath() });
		ContentValues values = new ContentValues();
		values.put("NAME", cookie.getName());
		values.put("VALUE", cookie.getValue());
		values.put("COMMENT", cookie.getComment());
		values.put("DOMAIN", cookie.getDomain());
		values.put("EXPIRY_DATE", cookie.getExpiryDate() == null ? null : cookie.getExpiryDate().getTime());
		values.put("PATH", cookie.getPath());
		values.put("SECURE", cookie.isSecure() ? 1 : 0);
		values.put("VERSION", String.valueOf(cookie.getVersion()));
		db.insert("cookie", null, values);
	}

	final synchronized void saveCookies(Cookie[] cookies) {
		// If any save throws, setTransactionSuccessful is skipped and endTransaction rolls back
		// every row of the batch; the same thread re-enters saveCookie's lock.
		db.beginTransaction();
		try {
			for (int i = 0; i < cookies.length; i++) {
				saveCookie(cookies[i]);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	final synchronized void clearAll() {
		db.delete("cookie", null, null);
	}

	final synchronized void removeExpired() {
		// A cookie whose expiry equals the current millisecond counts as expired.
		db.delete("cookie", "EXPIRY_DATE IS NOT NULL AND EXPIRY_DATE <= ?",
				new String[] { String.valueOf(System.currentTimeMillis()) });
	}
}
