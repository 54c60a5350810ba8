/*
 * Mirrors an in-memory Apache cookie store into a CookieStorage database so cookies survive
 * restarts. The constructor loads saved cookies and feeds them through addCookies, using the
 * restored flag so that first batch is not written back. Later adds, clears and expiry sweeps
 * update both memory and the database. Every overridden method is synchronized on the store, and
 * database failures are only printed, leaving the in-memory change in place.
 */
package com.a.a.cookie;

import android.content.Context;

import com.peldatro.fulado.util.FileLogger;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;

public final class PersistentCookieStore
  extends BasicCookieStore
{
  CookieStorage database;
  // set while the stored cookies are loaded, so they are not written back
  boolean restored;
  
  public PersistentCookieStore(Context context)
  {
    try
    {
      database = CookieStorage.open(context);
      // If opening or loading throws, the store starts empty and the exception is only printed.
      List list = database.loadAll();
      Cookie[] cookies = new Cookie[list.size()];
      // Copies back to front into matching slots, so the loaded order is kept.
      for (int i = -1 + list.size(); i >= 0; i--) {
        cookies[i] = ((Cookie)list.get(i));
      }
      // Must be set before addCookies, which reads the flag and clears it.
      restored = true;
      addCookies(cookies);
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  @Override
  public final synchronized void addCookie(Cookie cookie)
  {
    // Memory is updated first, so a failed save still leaves the cookie usable for this session.
    super.addCookie(cookie);
    FileLogger.info("CustomCookieStore", "addCookie cookie " + cookie.toString() + " thread " + Thread.currentThread().getName());
    try
    {
      database.saveCookie(cookie);
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  @Override
  public final synchronized void addCookies(Cookie[] cookies)
  {
    // The base addCookies would call the overridden addCookie, writing each cookie once more.
    for (Cookie cookie : cookies) {
      super.addCookie(cookie);
    }
    FileLogger.info("CustomCookieStore", "addCookies len " + cookies.length + " thread " + Thread.currentThread().getName());
    if (restored)
    {
      restored = false;
      return;
    }
    try
    {
      database.saveCookies(cookies);
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  @Override
  public final synchronized void clear()
  {
    FileLogger.info("CustomCookieStore", "clear thread " + Thread.currentThread().getName());
    super.clear();
    try
    {
      database.clearAll();
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  @Override
  public final synchronized boolean clearExpired(Date date)
  {
    FileLogger.info("CustomCookieStore", "clearExpired date " + date.toString() + " thread " + Thread.currentThread().getName());
    try
    {
      // Database expiry removal runs before the in-memory sweep, whose result is returned.
      database.removeExpired();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return super.clearExpired(date);
  }
  
  @Override
  public final synchronized List getCookies()
  {
    List list = super.getCookies();
    if (list != null)
    {
      Iterator iterator = list.iterator();
      while (iterator.hasNext()) {
        FileLogger.info("CustomCookieStore", "getCookie " + ((Cookie)iterator.next()).toString());
      }
    }
    return list;
  }
}
