/*
 * Covers QR sign-in, rating the teacher after a lesson, and the teacher comment list, each after a
 * member login. frame draws a QR code into a PNG file, and scan passes its path to the scanner
 * page through the capture.image property. Opening the scanner finishes it and starts
 * SignInResultActi, whose outcome depends on the scanned text. rate fills the rating dialog and
 * submits it; its results are checked in the result page and in CommentListActi. The class runs in
 * native graphics mode.
 */
package com.peldatro.fulado.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.peldatro.fulado.AppTestBase;
import com.peldatro.fulado.R;
import com.peldatro.fulado.config.AppSession;
import com.peldatro.fulado.model.MemberInfo;
import com.zbar.lib.CaptureActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Scan sign-in, rating the teacher and the teacher comment list, against the service stand-in. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignInRatingTest extends AppTestBase {

	/** A camera frame holding the text as a QR code, or nothing when the text is null. */
	private static String frame(String text) throws Exception {
		// A 240-pixel square; with null text, an empty 240×240 matrix leaves every pixel white, so
		// there is no code to find.
		BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
		BitMatrix code = text == null ? new BitMatrix(240) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
		for (int x = 0; x < 240; x++) {
			for (int y = 0; y < 240; y++) {
				// Set modules are black and the rest white, the contrast a QR reader expects.
				image.setRGB(x, y, code.get(x, y) ? 0x000000 : 0xFFFFFF);
			}
		}
		// The temp file is removed when the JVM exits.
		File file = File.createTempFile("frame", ".png");
		file.deleteOnExit();
		ImageIO.write(image, "png", file);
		return file.getPath();
	}

	private SignInResultActi scan(MainActivity main, String text) throws Exception {
		System.setProperty("capture.image", frame(text));
		// The scanner page must already be finishing, having handed its result on to
		// SignInResultActi.
		CaptureActivity scanner = open(main, R.id.layout_signin, CaptureActivity.class);
		assertTrue(scanner.isFinishing());
		return startedPage(SignInResultActi.class);
	}

	@Test
	public void scanSignInShowsTheLessonsLeftOrCourseOverAndRefusalsClose() throws Exception {
		MainActivity main = login(MEMBER_CARD, MEMBER_PHONE);
		SignInResultActi signedIn = scan(main, "D01");
		// D01 signs in with lessons left and shows the rating button.
		waitFor(() -> signedIn.signInInfo != null);
		assertEquals("签到成功！该课程剩余课时：8节", signedIn.resultText.getText().toString());
		assertEquals(View.VISIBLE, signedIn.submitButton.getVisibility());

		SignInResultActi over = scan(main, "D02");
		waitFor(() -> over.signInInfo != null);
		assertEquals(over.getString(R.string.signin_course_over), over.resultText.getText().toString());

		// An empty frame gives the empty-code toast without starting a request.
		SignInResultActi blank = scan(main, null);
		assertEquals(blank.getString(R.string.qr_code_empty), latestToast());
		assertFalse(blank.isLoading());

		// The server refuses D09, and the page closes after showing the server's message.
		SignInResultActi refused = scan(main, "D09");
		waitFor(refused::isFinishing);
		assertEquals("无效的签到二维码", latestToast());
	}

	@Test
	public void ratingAfterSignInIsCheckedSentAndShownInTheTeacherList() throws Exception {
		MainActivity main = login(MEMBER_CARD, MEMBER_PHONE);
		SignInResultActi page = scan(main, "D01");
		waitFor(() -> page.signInInfo != null);
		page.submitButton.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Checks run in order: zero stars is refused first, then text of only spaces; a valid
		// rating closes the dialog, is sent, and the page finishes.
		rate(dialog, 0, "");
		assertEquals(page.getString(R.string.sub_comment_score_empty), latestToast());
		rate(dialog, 4, " ");
		assertEquals(page.getString(R.string.sub_comment_content_empty), latestToast());
		rate(dialog, 4, "讲得很清楚");
		assertFalse(dialog.isShowing());
		waitFor(page::isFinishing);
		assertEquals("评价成功", latestToast());

		// The list's first entry is the evaluation just rated, with its score as "4.0" and its
		// text.
		CommentListActi list = Robolectric.buildActivity(CommentListActi.class).setup().get();
		waitFor(() -> list.comments != null);
		MemberInfo rated = (MemberInfo) list.comments.get(0);
		assertEquals(page.signInInfo.getEvaluationId(), rated.getId());
		assertEquals("4.0", rated.getScore());
		assertEquals("讲得很清楚", rated.getContent());
	}

	/**
	 * The negative button is the one that submits the rating in this dialog.
	 */
	private static void rate(Dialog dialog, float stars, String text) {
		((RatingBar) dialog.findViewById(R.id.ratingbar)).setRating(stars);
		((EditText) dialog.findViewById(R.id.et_comment_content)).setText(text);
		dialog.findViewById(R.id.btn_negative).performClick();
	}

	@Test
	public void teacherCommentsOpenRatedRowsAndRateUnratedOnes() {
		MainActivity main = login(MEMBER_CARD, MEMBER_PHONE);
		CommentListActi page = open(main, R.id.layout_teacher_comment, CommentListActi.class);
		waitFor(() -> page.comments != null);
		// Two rows, where the first is unrated and shows the not-rated text.
		assertEquals(2, page.adapter.getCount());
		View unrated = page.adapter.getView(0, null, page.commentListView);
		View rated = page.adapter.getView(1, null, page.commentListView);
		assertEquals(page.getString(R.string.item_not_rated), ((TextView) unrated.findViewById(R.id.tv_score)).getText().toString());

		// A rated row opens a dialog with the saved comment and its five stars.
		rated.performClick();
		Dialog comment = ShadowDialog.getLatestDialog();
		assertEquals("老师讲得很耐心，孩子很喜欢。", ((TextView) comment.findViewById(R.id.tv_comment_content)).getText().toString());
		assertEquals(5f, ((RatingBar) comment.findViewById(R.id.ratingbar)).getRating(), 0f);

		// An unrated row opens the rating dialog. Once sent, the entry gains a score and a rebuilt
		// row shows 3.0.
		unrated.performClick();
		rate(ShadowDialog.getLatestDialog(), 3, "游泳课很有意思");
		waitFor(() -> ((MemberInfo) page.comments.get(0)).hasScore());
		assertEquals("评价成功", latestToast());
		View row = page.adapter.getView(0, null, page.commentListView);
		assertEquals("评分：3.0", ((TextView) row.findViewById(R.id.tv_score)).getText().toString());

		// The visitor card has no comments, so the empty text shows once loading ends.
		AppSession.getInstance().setAccount(VISITOR_CARD);
		CommentListActi empty = open(main, R.id.layout_teacher_comment, CommentListActi.class);
		waitFor(() -> !empty.isLoading());
		assertEquals(View.VISIBLE, empty.findViewById(R.id.tv_comment_list_empty).getVisibility());
	}
}
