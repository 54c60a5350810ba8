package com.peldatro.fulado;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.a.a.task.ToastTaskHandler;
import com.peldatro.fulado.activity.LoginActivity;
import com.peldatro.fulado.activity.MainActivity;
import com.peldatro.fulado.config.ActivityStack;
import com.peldatro.fulado.config.AppInitializer;
import com.peldatro.fulado.config.AppSession;
import com.peldatro.fulado.config.RequestManager;

import java.io.IOException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.ServiceStandIn;

/**
 * Each test gets a fresh service stand-in, reached through the proxy settings as the app reaches
 * its server, and a released app afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static final String MEMBER_CARD = "10001";
	protected static final String MEMBER_PHONE = "13800000001";
	protected static final String VISITOR_CARD = "20001";
	protected static final String VISITOR_PHONE = "13900000002";

	protected Application app;
	protected ServiceStandIn server;
	/** The login page that login() used. */
	protected LoginActivity loginPage;

	@Before
	public final void startStandIn() throws IOException {
		app = RuntimeEnvironment.getApplication();
		server = startServer(0);
	}

	@After
	public final void releaseApp() {
		ActivityStack.finishAll();
		RequestManager.release();
		AppSession.reset();
		AppInitializer.release();
		server.stop();
	}

	/** Starts a stand-in on the port (0: any) and points the proxy settings at it. */
	protected static ServiceStandIn startServer(int port) throws IOException {
		ServiceStandIn standIn = ServiceStandIn.start(port, Paths.get("stubs/server/seed.txt"));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(standIn.port()));
		return standIn;
	}

	/** Runs the main looper until the condition holds: answers come from the executor's threads. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets the app's clock run on, frame by frame. */
	protected static void idleFor(long millis) {
		for (long t = 0; t < millis; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/** Creates the page the app started last, as the host does; it must be of the given class. */
	protected <T extends Activity> T startedPage(Class<T> page) {
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertNotNull("no page started", intent);
		assertEquals(page.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(page, intent).setup().get();
	}

	/** Taps the view and creates the page it opens. */
	protected <T extends Activity> T open(Activity from, int viewId, Class<T> page) {
		from.findViewById(viewId).performClick();
		return startedPage(page);
	}

	/** Asks the stand-in for an SMS code the way "get code" does, and returns the code sent. */
	protected String requestCode(String card, String phone) {
		RequestManager.getInstance(app).register(new ToastTaskHandler(app), card, phone);
		waitFor(() -> server.lastCodeFor(phone) != null);
		return server.lastCodeFor(phone);
	}

	protected static void setText(Activity activity, int viewId, String text) {
		((TextView) activity.findViewById(viewId)).setText(text);
	}

	protected static String textOf(Activity activity, int viewId) {
		return ((TextView) activity.findViewById(viewId)).getText().toString();
	}

	/** Logs in on the login page and returns the main page it opens. */
	protected MainActivity login(String card, String phone) {
		String code = requestCode(card, phone);
		loginPage = Robolectric.buildActivity(LoginActivity.class).setup().get();
		setText(loginPage, R.id.et_card_no, card);
		setText(loginPage, R.id.et_mobile_phone, phone);
		setText(loginPage, R.id.et_auth_code, code);
		loginPage.findViewById(R.id.btn_login).performClick();
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		return startedPage(MainActivity.class);
	}

	protected static String latestToast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
