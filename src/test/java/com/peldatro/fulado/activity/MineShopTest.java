/*
 * Exercises the Mine tab's entries and the Shop tab after a member login: profile details,
 * feedback, the dialer, the about-us text layout, logout, and the shop WebView's bridge script,
 * alert dialog and back handling. Pages open by clicking an entry on MainActivity through open,
 * which returns the started activity; server.feedbacks lists what the feedback page sent.
 * MTextView's private layout is read by reflection: its lines list, each line's segments, and each
 * segment as a String or an object with text and span fields. Renaming those fields breaks laidOut
 * and the about-us test. WebView history and page-load callbacks are driven by hand through
 * ShadowWebView.
 */
package com.peldatro.fulado.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.View.MeasureSpec;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.peldatro.fulado.AppTestBase;
import com.peldatro.fulado.R;
import com.peldatro.fulado.config.AppSession;
import com.peldatro.fulado.fragment.ShopWebViewFragment;
import com.peldatro.fulado.prefs.AppPrefs;
import com.peldatro.fulado.view.MTextView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/** The mine tab's pages and the shop tab, against the service stand-in. */
public class MineShopTest extends AppTestBase {

	@Test
	public void mineShowsTheMemberAndCheckUpdateSaysNewest() {
		MainActivity main = login(MEMBER_CARD, MEMBER_PHONE);
		assertEquals("学员：张伟", textOf(main, R.id.tv_name));
		assertEquals("卡号：10001", textOf(main, R.id.tv_card));
		// Runs pending main-thread work before the update entry is clicked.
		idleFor(100);
		main.findViewById(R.id.layout_check_update).performClick();
		assertEquals(main.getString(R.string.the_newest_version), latestToast());
	}

	@Test
	public void profileShowsTheMembersDetails() {
		MainActivity main = login(MEMBER_CARD, MEMBER_PHONE);
		SelfInfoActivity page = open(main, R.id.layout_self_info, SelfInfoActivity.class);
		assertEquals("VIP3", textOf(page, R.id.tv_vip));
		assertEquals(MEMBER_CARD, textOf(page, R.id.tv_card_no));
		assertEquals("张伟", textOf(page, R.id.tv_stu_name));
		assertEquals("600", textOf(page, R.id.tv_score));
		assertEquals("海淀校区", textOf(page, R.id.tv_dept));
		assertEquals(MEMBER_PHONE, textOf(page, R.id.tv_mobile_phone));
		assertEquals("北京市海淀区学院路1号", textOf(page, R.id.tv_address));
	}

	@Test
	public void feedbackRefusesBlankTextAndSendsTheRest() {
		MainActivity main = login(MEMBER_CARD, MEMBER_PHONE);
		FeedbackActivity page = open(main, R.id.layout_feedback, FeedbackActivity.class);
		((EditText) page.findViewById(R.id.et_feedback_content)).setText("   ");
		// Text of only spaces counts as empty: the page shows the empty-content toast and never
		// starts loading.
		page.findViewById(R.id.btn_submit).performClick();
		assertEquals(page.getString(R.string.toast_feedback_content_empty), latestToast());
		assertFalse(page.isLoading());

		((EditText) page.findViewById(R.id.et_feedback_content)).setText("希望周末多开几节课");
		page.findViewById(R.id.btn_submit).performClick();
		// Real text is sent, and the page closes after the thanks toast. The server has recorded
		// exactly that one feedback.
		waitFor(page::isFinishing);
		assertEquals("感谢您的反馈", latestToast());
		assertEquals(List.of("希望周末多开几节课"), server.feedbacks());
	}

	@Test
	public void customerPhoneOpensTheDialerWithoutDashes() {
		MainActivity main = login(MEMBER_CARD, MEMBER_PHONE);
		main.findViewById(R.id.layout_customer_phone).performClick();
		// ACTION_DIAL opens the dialer without placing a call; the number arrives with its dashes
		// removed.
		Intent dial = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4001234567", dial.getDataString());
	}

	/**
	 * Native graphics mode makes the Canvas draw real pixels, so the inked-pixel count below means
	 * something.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aboutUsWrapsTheIntroductionIntoLinesAndDrawsIt() {
		MainActivity main = login(MEMBER_CARD, MEMBER_PHONE);
		AboutUsActivity page = open(main, R.id.layout_about_us, AboutUsActivity.class);
		idleFor(100);
		MTextView introduce = (MTextView) page.findViewById(R.id.tv_introduce);
		// More than three entries in the private lines list shows the introduction was wrapped,
		// and its measured height must exceed the minimum height.
		List lines = ReflectionHelpers.getField(introduce, "lines");
		assertTrue(lines.size() > 3);
		assertTrue(introduce.getMeasuredHeight() > introduce.getMinHeight());
		// A fresh ARGB bitmap starts fully transparent, so any pixel with alpha was painted by the
		// view; over 1000 of them means the text was drawn.
		Bitmap drawn = Bitmap.createBitmap(introduce.getWidth(), introduce.getHeight(), Bitmap.Config.ARGB_8888);
		introduce.draw(new Canvas(drawn));
		int inked = 0;
		for (int x = 0; x < drawn.getWidth(); x++) {
			for (int y = 0; y < drawn.getHeight(); y++) {
				inked += Color.alpha(drawn.getPixel(x, y)) > 0 ? 1 : 0;
			}
		}
		assertTrue(inked > 1000);
		assertEquals(page.getString(R.string.center_add), textOf(page, R.id.tv_center_addr));
		assertEquals(page.getString(R.string.consult_tel), textOf(page, R.id.tv_consult_tel));

		// spans that overlap, another context, a colour, padding and an exact height
		SpannableString styled = new SpannableString("会员签到");
		// Bold covers characters 0–2 and the yellow background covers 1–2, so the spans overlap on
		// two characters; the laid-out text must still come out whole, once.
		styled.setSpan(new StyleSpan(Typeface.BOLD), 0, 3, 0);
		styled.setSpan(new BackgroundColorSpan(Color.YELLOW), 1, 3, 0);
		MTextView bold = new MTextView(app);
		bold.setRichText(styled);
		bold.setTextColor(Color.RED);
		bold.setPadding(0, 8, 0, 8);
		bold.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(120, MeasureSpec.EXACTLY));
		// The EXACTLY spec of 120 must win over the 8 px padding on top and bottom.
		assertEquals(120, bold.getMeasuredHeight());
		assertEquals("会员签到", laidOut(bold));
		// setTextColor must reach the private paint used for drawing.
		assertEquals(Color.RED, ((android.graphics.Paint) ReflectionHelpers.getField(bold, "textPaint")).getColor());

		// the same words with a picture are laid out anew, not taken from the first view
		SpannableString pictured = new SpannableString("会员签到");
		ColorDrawable picture = new ColorDrawable(Color.BLUE);
		picture.setBounds(0, 0, 30, 30);
		// An image span on the first character. The first segment of the first line must keep that
		// ImageSpan, which shows the layout was built for this view and not reused from the
		// identical text of bold.
		pictured.setSpan(new ImageSpan(picture), 0, 1, 0);
		MTextView withPicture = new MTextView(app);
		withPicture.setRichText(pictured);
		withPicture.setPadding(0, 8, 0, 8);
		withPicture.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(120, MeasureSpec.EXACTLY));
		assertEquals("会员签到", laidOut(withPicture));
		Object first = ((List) ReflectionHelpers.getField(((List) ReflectionHelpers.getField(withPicture, "lines")).get(0), "segments")).get(0);
		assertTrue(ReflectionHelpers.getField(first, "span") instanceof ImageSpan);

		// a highlighted word in a width narrower than its padding still lays out, a character a line
		SpannableString highlighted = new SpannableString("会员签到");
		// The exact width of 10 px is smaller than the 20 px of padding on each side, leaving no
		// room. Layout must still produce all four characters.
		highlighted.setSpan(new BackgroundColorSpan(Color.YELLOW), 0, 4, 0);
		MTextView narrow = new MTextView(app);
		narrow.setRichText(highlighted);
		narrow.setPadding(20, 0, 20, 0);
		narrow.measure(MeasureSpec.makeMeasureSpec(10, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		assertEquals("会员签到", laidOut(narrow));
	}

	/** The text an MTextView laid out, line after line. */
	private static String laidOut(MTextView view) {
		StringBuilder text = new StringBuilder();
		for (Object line : (List) ReflectionHelpers.getField(view, "lines")) {
			for (Object segment : (List) ReflectionHelpers.getField(line, "segments")) {
				// Plain segments are Strings, and styled ones hold their characters in a text
				// field; both are joined in layout order.
				text.append(segment instanceof String ? segment : ReflectionHelpers.getField(segment, "text"));
			}
		}
		return text.toString();
	}

	@Test
	public void logoutClearsTheSessionAndStoredLoginThenShowsLogin() {
		MainActivity main = login(MEMBER_CARD, MEMBER_PHONE);
		main.findViewById(R.id.btn_logout).performClick();
		assertFalse(AppSession.getInstance().isLoggedIn());
		// The joined string is empty only if each of the three stored values is empty, so logout
		// must clear all three.
		assertEquals("", AppPrefs.getCardNo(app) + AppPrefs.getPhone(app) + AppPrefs.getAuthCode(app));
		startedPage(LoginActivity.class);
		assertTrue(main.isFinishing());
	}

	/** Loads the page, and as the browser engine would, records it in the history. */
	private static void browse(WebView web, String url) {
		web.loadUrl(url);
		shadowOf(web).pushEntryToHistory(url);
	}

	@Test
	public void shopLoadsItsPageInjectsTheBridgeShowsAlertsAndSteps() throws Exception {
		MainActivity main = login(MEMBER_CARD, MEMBER_PHONE);
		// The shop fragment comes from MainActivity's private field, and its WebView has already
		// loaded the app's url string.
		ShopWebViewFragment shop = ReflectionHelpers.getField(main, "shopFragment");
		WebView web = (WebView) shop.getView().findViewById(R.id.wv_content);
		ShadowWebView shadow = shadowOf(web);
		String home = main.getString(R.string.url);
		assertEquals(home, shadow.getLastLoadedUrl());

		// from here on the host's web view finishes each page it loads
		shadow.performSuccessfulPageLoadClientCallbacks();
		// Reloading with the callbacks on runs the finished-page path, which must evaluate the
		// bridge asset byte for byte as the last script.
		shop.load();
		idleFor(100);
		try (InputStream bridge = main.getAssets().open("WebViewJavascriptBridge.js")) {
			assertEquals(new String(bridge.readAllBytes(), StandardCharsets.UTF_8), shadow.getLastEvaluatedJavascript());
		}

		boolean[] confirmed = new boolean[1];
		// The JsResult callback records whether the alert was confirmed. onJsAlert returning true
		// means the client shows its own dialog, whose positive button confirms.
		JsResult result = new JsResult(done -> confirmed[0] = done.getResult());
		assertTrue(shadow.getWebChromeClient().onJsAlert(web, home, "已加入购物车", result));
		Dialog alert = ShadowDialog.getLatestDialog();
		assertEquals("已加入购物车", ((TextView) alert.findViewById(R.id.tv_content)).getText().toString());
		alert.findViewById(R.id.btn_positive).performClick();
		assertTrue(confirmed[0]);

		View back = shop.getView().findViewById(R.id.leftLayout);
		// With no history, back on the shop header asks whether to leave the app, naming it; the
		// negative button closes the dialog and stays.
		back.performClick();
		Dialog exit = ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.are_u_sure_to_leave, main.getString(R.string.app_name)),
				((TextView) exit.findViewById(R.id.tv_content)).getText().toString());
		exit.findViewById(R.id.btn_negative).performClick();

		// With home and then item/1 in the history, back returns to home instead of asking.
		shadow.pushEntryToHistory(home);
		browse(web, home + "item/1");
		back.performClick();
		assertEquals(home, web.getUrl());

		// With the pager on item 1 and two more pages browsed, tapping the shop button returns the
		// web view to home.
		main.viewPager.setCurrentItem(1);
		browse(web, home + "item/1");
		browse(web, home + "cart");
		main.shopButton.performClick();
		assertEquals(home, web.getUrl());
	}
}
