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
import android.view.View;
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
		page.findViewById(R.id.btn_submit).performClick();
		assertEquals(page.getString(R.string.toast_feedback_content_empty), latestToast());
		assertFalse(page.isLoading());

		((EditText) page.findViewById(R.id.et_feedback_content)).setText("希望周末多开几节课");
		page.findViewById(R.id.btn_submit).performClick();
		waitFor(page::isFinishing);
		assertEquals("感谢您的反馈", latestToast());
		assertEquals(List.of("希望周末多开几节课"), server.feedbacks());
	}

	@Test
	public void customerPhoneOpensTheDialerWithoutDashes() {
		MainActivity main = login(MEMBER_CARD, MEMBER_PHONE);
		main.findViewById(R.id.layout_customer_phone).performClick();
		Intent dial = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4001234567", dial.getDataString());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aboutUsWrapsTheIntroductionIntoLinesAndDrawsIt() {
		MainActivity main = login(MEMBER_CARD, MEMBER_PHONE);
		AboutUsActivity page = open(main, R.id.layout_about_us, AboutUsActivity.class);
		idleFor(100);
		MTextView introduce = (MTextView) page.findViewById(R.id.tv_introduce);
		List lines = ReflectionHelpers.getField(introduce, "lines");
		assertTrue(lines.size() > 3);
		assertTrue(introduce.getMeasuredHeight() > introduce.getMinHeight());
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
	}

	@Test
	public void logoutClearsTheSessionAndStoredLoginThenShowsLogin() {
		MainActivity main = login(MEMBER_CARD, MEMBER_PHONE);
		main.findViewById(R.id.btn_logout).performClick();
		assertFalse(AppSession.getInstance().isLoggedIn());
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
		ShopWebViewFragment shop = ReflectionHelpers.getField(main, "shopFragment");
		WebView web = (WebView) shop.getView().findViewById(R.id.wv_content);
		ShadowWebView shadow = shadowOf(web);
		String home = main.getString(R.string.url);
		assertEquals(home, shadow.getLastLoadedUrl());

		// from here on the host's web view finishes each page it loads
		shadow.performSuccessfulPageLoadClientCallbacks();
		shop.load();
		idleFor(100);
		try (InputStream bridge = main.getAssets().open("WebViewJavascriptBridge.js")) {
			assertEquals(new String(bridge.readAllBytes(), StandardCharsets.UTF_8), shadow.getLastEvaluatedJavascript());
		}

		boolean[] confirmed = new boolean[1];
		JsResult result = new JsResult(done -> confirmed[0] = done.getResult());
		assertTrue(shadow.getWebChromeClient().onJsAlert(web, home, "已加入购物车", result));
		Dialog alert = ShadowDialog.getLatestDialog();
		assertEquals("已加入购物车", ((TextView) alert.findViewById(R.id.tv_content)).getText().toString());
		alert.findViewById(R.id.btn_positive).performClick();
		assertTrue(confirmed[0]);

		View back = shop.getView().findViewById(R.id.leftLayout);
		back.performClick();
		Dialog exit = ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.are_u_sure_to_leave, main.getString(R.string.app_name)),
				((TextView) exit.findViewById(R.id.tv_content)).getText().toString());
		exit.findViewById(R.id.btn_negative).performClick();

		shadow.pushEntryToHistory(home);
		browse(web, home + "item/1");
		back.performClick();
		assertEquals(home, web.getUrl());

		main.viewPager.setCurrentItem(1);
		browse(web, home + "item/1");
		browse(web, home + "cart");
		main.shopButton.performClick();
		assertEquals(home, web.getUrl());
	}
}
