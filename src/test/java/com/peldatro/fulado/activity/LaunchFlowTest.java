/*
 * Drives the app's start-up pages under Robolectric: WelcomeActivity's logo, network check and
 * stored-login path, SplashActivity's paging, LoginActivity's field checks and code request, and
 * the exit dialog on MainActivity. Each test builds a page, then either advances the main looper
 * by a set time with idleFor or polls with waitFor until the server's answer lands. It then checks
 * which page was started, through startedPage, and what AppSession and AppPrefs hold. Timings are
 * pinned from both sides: nothing is started just before the expected moment, and the page is
 * started just after it.
 */
package com.peldatro.fulado.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.peldatro.fulado.AppTestBase;
import com.peldatro.fulado.R;
import com.peldatro.fulado.config.AppInitializer;
import com.peldatro.fulado.config.AppSession;
import com.peldatro.fulado.config.RequestManager;
import com.peldatro.fulado.prefs.AppPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Launch, splash, login and exit, against the service stand-in. */
public class LaunchFlowTest extends AppTestBase {

	/**
	 * Writes what an earlier successful login leaves in AppPrefs and marks the first launch done,
	 * so WelcomeActivity takes the returning-user path rather than the logo-then-Splash path of
	 * the first test.
	 */
	private void storeLogin(String card, String phone, String code) {
		AppPrefs.setFirstLaunchDone(app);
		AppPrefs.setCardNo(app, card);
		AppPrefs.setPhone(app, phone);
		AppPrefs.setAuthCode(app, code);
	}

	@Test
	public void firstLaunchAnimatesTheLogoThenOpensSplash() {
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		// One second in, the logo is still running and no page has been started; three more
		// seconds later Splash has been.
		idleFor(1000);
		assertNull(shadowOf(app).peekNextStartedActivity());
		idleFor(3000);
		startedPage(SplashActivity.class);
	}

	@Test
	public void storedLoginLogsInAndOpensMainTwoSecondsAfterTheAnswer() {
		// The code comes from requestCode for this card and phone, so the stored login is one the
		// server accepts.
		storeLogin(MEMBER_CARD, MEMBER_PHONE, requestCode(MEMBER_CARD, MEMBER_PHONE));
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		waitFor(() -> AppSession.getInstance().isLoggedIn());
		assertEquals("张伟", AppSession.getInstance().getCustomer().getName());
		// Logged in but nothing started yet: Main opens only after a further delay, and 2100 ms is
		// just past two seconds.
		assertNull(shadowOf(app).peekNextStartedActivity());
		idleFor(2100);
		startedPage(MainActivity.class);
	}

	@Test
	public void storedLoginThatFailsOpensLogin() {
		// A code the server refuses makes the stored login fail, which sends the user to Login and
		// leaves the session logged out.
		storeLogin(MEMBER_CARD, MEMBER_PHONE, "000000");
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		startedPage(LoginActivity.class);
		assertFalse(AppSession.getInstance().isLoggedIn());
	}

	@Test
	public void missingStoredValueOpensLoginAfterTwoSeconds() {
		storeLogin(MEMBER_CARD, MEMBER_PHONE, "");
		long created = SystemClock.uptimeMillis();
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		// setup runs the logo animation, which moves the clock on
		idleFor(1900 - (SystemClock.uptimeMillis() - created));
		// Both idles together end 1900 ms after creation, then 2100 ms after it. For example, if
		// setup took 600 ms, the first idle is 1300 ms.
		assertNull(shadowOf(app).peekNextStartedActivity());
		idleFor(200);
		startedPage(LoginActivity.class);
	}

	@Test
	public void withoutNetworkTheDialogRetriesOrExits() {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The real active network is kept so it can be put back later; a null active network is
		// what the page treats as offline.
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());

		// retry with the network still down: the check runs again and the dialog shows again
		dialog.findViewById(R.id.btn_positive).performClick();
		idleFor(100);
		// Retry dismisses the first dialog and shows a new one, so the latest dialog is a
		// different object.
		assertNotSame(dialog, ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// retry with the network back: the welcome flow goes on to Splash
		shadowOf(connectivity).setActiveNetworkInfo(online);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
		// 4000 ms covers the logo animation before Splash, as in the first-launch test.
		idleFor(4000);
		startedPage(SplashActivity.class);

		shadowOf(connectivity).setActiveNetworkInfo(null);
		// A fresh Welcome page while offline: the negative button ends the page instead of
		// retrying.
		WelcomeActivity offline = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative).performClick();
		assertTrue(offline.isFinishing());
	}

	@Test
	public void splashDotFollowsThePageAndALeftDragOnTheLastOpensLogin() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ViewPager pager = (ViewPager) splash.findViewById(R.id.viewpage);
		LinearLayout dots = (LinearLayout) splash.findViewById(R.id.indicator);
		// Selecting page 2 marks the third dot as current and the first as default, checked
		// through the drawable resource each background was created from.
		pager.setCurrentItem(2);
		assertEquals(R.drawable.indicators_now, shadowOf(dots.getChildAt(2).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.indicators_default, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());

		// A 5-pixel left drag on the last page does not leave it; a 10-pixel drag does, opening
		// Login, clearing the first-launch flag and finishing Splash.
		drag(pager, 300, 295);
		assertNull(shadowOf(app).peekNextStartedActivity());
		drag(pager, 300, 290);
		startedPage(LoginActivity.class);
		// Reads the preference file by its name and key, so this checks what is stored, not what
		// an AppPrefs getter returns.
		assertFalse(app.getSharedPreferences("fulado", Context.MODE_PRIVATE).getBoolean("is_first_launch", true));
		assertTrue(splash.isFinishing());
	}

	/**
	 * Sends down, move and up 10 ms apart on the line y=100, all sharing one down time, so the
	 * pager sees one short horizontal drag from fromX to toX.
	 */
	private static void drag(View view, float fromX, float toX) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, toX, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	@Test
	public void loginChecksItsFieldsGetsACodeAndOpensMain() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Each missing or malformed field is refused with its own toast, in order (card, then a
		// 10-digit phone, then the code), and nothing reaches the server: no code was issued for
		// the member phone.
		login.findViewById(R.id.btn_get_authcode).performClick();
		assertEquals(login.getString(R.string.toast_unlegal_card_no), latestToast());
		setText(login, R.id.et_card_no, MEMBER_CARD);
		setText(login, R.id.et_mobile_phone, "1380000000");
		login.findViewById(R.id.btn_get_authcode).performClick();
		assertEquals(login.getString(R.string.toast_unlegal_phone_num), latestToast());
		setText(login, R.id.et_mobile_phone, MEMBER_PHONE);
		login.findViewById(R.id.btn_login).performClick();
		assertEquals(login.getString(R.string.toast_unlegal_auth_code), latestToast());
		assertNull(server.lastCodeFor(MEMBER_PHONE));

		// A refused pair cancels its countdown and frees the button; the next countdown still runs.
		setText(login, R.id.et_mobile_phone, "13800000003");
		login.findViewById(R.id.btn_get_authcode).performClick();
		waitFor(() -> "卡号或手机号错误".equals(latestToast()) && login.authCodeButton.isClickable());
		assertEquals(login.getString(R.string.btn_repossess), login.authCodeButton.getText().toString());
		setText(login, R.id.et_mobile_phone, MEMBER_PHONE);
		login.findViewById(R.id.btn_get_authcode).performClick();
		// A good pair disables the button at once, and its label counts down. The task is
		// cancelled once the countdown has been seen running.
		assertFalse(login.authCodeButton.isClickable());
		waitFor(() -> latestToast().startsWith("验证码已发送"));
		waitFor(() -> login.authCodeButton.getText().toString().endsWith("秒后重新获取"));
		login.countdownTask.cancel();
		// The right code is read from the server's record of the last code it issued for this
		// phone.
		String code = server.lastCodeFor(MEMBER_PHONE);

		setText(login, R.id.et_auth_code, "000000");
		login.findViewById(R.id.btn_login).performClick();
		// A wrong code: the page shows loading while the request runs and hides it after the error
		// toast.
		assertTrue(login.isLoading());
		waitFor(() -> "验证码错误".equals(latestToast()));
		assertFalse(login.isLoading());

		setText(login, R.id.et_auth_code, code);
		login.findViewById(R.id.btn_login).performClick();
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		startedPage(MainActivity.class);
		// With the right code, Main opens but Login stays open, unlike the visitor path below. The
		// card becomes the session account, and the code and phone are saved for the next launch.
		assertFalse(login.isFinishing());
		assertTrue(AppSession.getInstance().isLoggedIn());
		assertEquals(MEMBER_CARD, AppSession.getInstance().getAccount());
		assertEquals(code, AppPrefs.getAuthCode(app));
		assertEquals(MEMBER_PHONE, AppPrefs.getPhone(app));
	}

	@Test
	public void visitorLoginOpensMainAndClosesLogin() {
		// A visitor login finishes Login and leaves the session not logged in, yet it still holds
		// a profile.
		login(VISITOR_CARD, VISITOR_PHONE);
		assertTrue(loginPage.isFinishing());
		assertFalse(AppSession.getInstance().isLoggedIn());
		assertNotNull(AppSession.getInstance().getProfile());
	}

	@Test
	public void exitFromATopPageFinishesEveryPageAndReleasesTheApp() {
		MainActivity main = login(MEMBER_CARD, MEMBER_PHONE);
		AppSession session = AppSession.getInstance();
		// The app is initialized here so that exiting can be seen to undo it. Confirming exit
		// finishes Main, releases RequestManager, replaces the AppSession singleton and clears the
		// initializer's state.
		AppInitializer.getInstance(app).initialize();
		main.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
		assertTrue(main.isFinishing());
		assertTrue(RequestManager.isReleased());
		assertNotSame(session, AppSession.getInstance());
		assertFalse(AppInitializer.getInstance(app).isInitialized());
	}
}
