/*
 * Checks the app's HTTP layer end to end: the session cookie stored in cookie.db and sent again
 * after RequestManager is released, a request whose page is destroyed before the answer, and how
 * SignInHistoryActi reports answers it cannot use. The last two tests set https.proxyPort to a
 * local ServerSocket, and answer asserts that the app's request arrives there as a CONNECT. answer
 * then opens the tunnel, takes the server side of TLS on the same socket, reads one request and
 * writes a response that closes the connection. Each accept blocks until the page sends, so page
 * actions and accepts must come in that order.
 */
package com.peldatro.fulado.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;

import com.peldatro.fulado.AppTestBase;
import com.peldatro.fulado.R;
import com.peldatro.fulado.config.AppSession;
import com.peldatro.fulado.config.RequestManager;

import standin.ServiceStandIn;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.SSLSocket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Cookies, cancelled requests and the answers the app cannot use. */
public class NetworkingTest extends AppTestBase {

	@Test
	public void sessionCookieIsStoredAndSentAgainAfterARestart() {
		login(MEMBER_CARD, MEMBER_PHONE);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("cookie.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		// The first row of the cookie table must be the session cookie for the service host; its
		// value is kept for the later comparison.
		Cursor cursor = db.rawQuery("SELECT NAME, VALUE, DOMAIN, PATH FROM cookie", null);
		assertTrue(cursor.moveToNext());
		assertEquals("SESSIONID", cursor.getString(0));
		String session = cursor.getString(1);
		assertEquals("s.service.example", cursor.getString(2));
		cursor.close();
		db.close();

		// After release, a freshly built page's request must carry exactly the stored session
		// value in its Cookie header.
		RequestManager.release();
		SignInHistoryActi page = Robolectric.buildActivity(SignInHistoryActi.class).setup().get();
		waitFor(() -> page.adapter != null);
		assertEquals("SESSIONID=" + session, server.lastCookieHeader());
	}

	@Test
	public void pageClosedWhileItsRequestRunsGetsNoCallback() throws IOException {
		// Port 0 asks for any free port, and binding to loopback keeps the socket local.
		try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
			System.setProperty("https.proxyPort", String.valueOf(silent.getLocalPort()));
			AppSession.getInstance().setAccount(MEMBER_CARD);
			ActivityController<SignInHistoryActi> controller = Robolectric.buildActivity(SignInHistoryActi.class).setup();
			try (Socket request = silent.accept()) {
				// The request is held unanswered until the page is paused, stopped and destroyed;
				// only then does a valid empty-list answer go back.
				controller.pause().stop().destroy();
				answer(request, "200 OK", "{\"ret\":200,\"data\":{\"error_no\":\"0\",\"resultList\":[]},\"msg\":\"\"}");
			}
			// settle gives the answer time to arrive, after which the destroyed page must still
			// have no records and no toast.
			settle();
			assertNull(controller.get().records);
			assertNull(latestToast());
		}
	}

	@Test
	public void answersTheAppCannotUseShowTheirReasonAndTheErrorPage() throws IOException {
		try (ServerSocket broken = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
			System.setProperty("https.proxyPort", String.valueOf(broken.getLocalPort()));
			AppSession.getInstance().setAccount(MEMBER_CARD);
			SignInHistoryActi page = Robolectric.buildActivity(SignInHistoryActi.class).setup().get();
			// Each case maps an answer to its toast. HTTP 503 gives the service-error text with
			// the status and shows the error layout. A ret of 500 shows its msg. A non-JSON body,
			// or a ret of 200 without data, is quoted inside the data-error text. A non-zero
			// error_no shows its error_info.
			assertReason(page, broken, "503 Service Unavailable", "", "服务异常，请联系服务提供商(503)");
			assertTrue(page.findViewById(R.id.errorLayout).isShown());
			assertReason(page, broken, "200 OK", "{\"ret\":500,\"msg\":\"系统维护中\"}", "系统维护中");
			assertReason(page, broken, "200 OK", "oops", "平台数据异常(oops)");
			assertReason(page, broken, "200 OK", "{\"ret\":200}", "平台数据异常({\"ret\":200})");
			assertReason(page, broken, "200 OK", "{\"ret\":200,\"data\":{\"error_no\":\"7\",\"error_info\":\"卡号已停用\"}}", "卡号已停用");
		}
	}

	/** Answers the page's (re)loaded request and checks the toast it shows. */
	private void assertReason(SignInHistoryActi page, ServerSocket server, String status, String body, String toast) throws IOException {
		// After a first failure the error layout is up, and reload sends the next request;
		// otherwise the accept below takes the request that setup sent.
		if (page.findViewById(R.id.errorLayout).getVisibility() == View.VISIBLE) {
			page.findViewById(R.id.btn_reload).performClick();
		}
		try (Socket request = server.accept()) {
			answer(request, status, body);
		}
		waitFor(() -> toast.equals(latestToast()));
		// records stays null after every failed answer.
		assertNull(page.records);
	}

	/**
	 * Idles the main looper 30 times with 10 ms sleeps, about 300 ms, so results posted from other
	 * threads get run. waitFor can't serve here because the expected outcome is that nothing
	 * happens.
	 */
	private static void settle() {
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Takes the proxy's CONNECT, then as the TLS server reads one request and answers it. */
	private static void answer(Socket proxied, String status, String body) throws IOException {
		assertTrue(ServiceStandIn.readHead(proxied.getInputStream()).startsWith("CONNECT s.service.example:443 "));
		proxied.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
		// The last argument is autoClose set to false, so closing the TLS layer leaves the
		// accepted socket to its caller's try block. Client mode off makes this end the TLS
		// server.
		SSLSocket socket = (SSLSocket) ServiceStandIn.tls().getSocketFactory().createSocket(proxied, null, proxied.getPort(), false);
		socket.setUseClientMode(false);
		InputStream in = socket.getInputStream();
		String headers = ServiceStandIn.readHead(in).toLowerCase();
		// Finds the length in the lowercased head. For example, "content-length: 42\r\n" gives the
		// text after the 15-character name, trimmed to 42. A missing header means no body, and the
		// body is read off so the whole request is consumed before the answer.
		int start = headers.indexOf("content-length:");
		int length = start < 0 ? 0 : Integer.parseInt(headers.substring(start + 15, headers.indexOf("\r\n", start)).trim());
		in.readNBytes(length);
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		// An exact Content-Length with Connection: close tells the client where the answer ends.
		socket.getOutputStream().write(("HTTP/1.1 " + status + "\r\nContent-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
		socket.getOutputStream().write(bytes);
		socket.getOutputStream().flush();
	}
}
