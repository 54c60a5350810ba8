/*
 * Checks PersistentCookieStore over its SQLite storage under Robolectric: replacement by name,
 * domain and path, reading back through a second store, dropping expired cookies, and clearing.
 */
package com.a.a.cookie;

import static org.junit.Assert.assertEquals;


import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PersistentCookieStoreTest {

	/**
	 * All cookies share one domain, so name and path alone decide which ones replace each other.
	 */
	private static BasicClientCookie cookie(String name, String value, String path, Date expiry) {
		BasicClientCookie cookie = new BasicClientCookie(name, value);
		cookie.setDomain("s.service.example");
		cookie.setPath(path);
		cookie.setExpiryDate(expiry);
		return cookie;
	}

	@Test
	public void sameNameDomainAndPathReplacesTheStoredCookieAndExpiredOnesArePruned() {
		PersistentCookieStore store = new PersistentCookieStore(RuntimeEnvironment.getApplication());
		store.addCookie(cookie("SESSIONID", "old", "/", null));
		store.addCookie(cookie("SESSIONID", "new", "/", null));
		// The same name with path /Public is a separate key and is kept; the cookie that expired a
		// minute ago is still written.
		store.addCookies(new Cookie[] { cookie("SESSIONID", "other", "/Public", new Date(System.currentTimeMillis() + 60000)),
				cookie("stale", "x", "/", new Date(System.currentTimeMillis() - 60000)) });
		assertEquals(3, store.database.loadAll().size());

		List values = new ArrayList();
		// getCookies of a second store reads the rows the first store wrote and leaves out the
		// expired one, as the two values asserted below show.
		for (Object each : new PersistentCookieStore(RuntimeEnvironment.getApplication()).getCookies()) {
			values.add(((Cookie) each).getValue() + "@" + ((Cookie) each).getPath());
		}
		assertEquals(List.of("new@/", "other@/Public"), values);

		// The row without expiry and the one a minute ahead survive clearExpired at the current
		// time.
		store.clearExpired(new Date());
		assertEquals(2, store.database.loadAll().size());
		store.clear();
		assertEquals(0, store.database.loadAll().size());
	}
}
