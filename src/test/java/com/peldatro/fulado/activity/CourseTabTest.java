/*
 * Runs the main page's tabs and the course tab's pages under Robolectric against the local server
 * that AppTestBase starts, mostly after a real login. It checks that tabs and pager follow each
 * other, and that the schedule grid's titles, sizes, scrolling and taps match the loaded month. It
 * also checks that course detail keeps shown values when fields are empty, and that the list pages
 * show rows, empty hints, and an error page whose reload retries. Answers come from executor
 * threads, so each check first waits with waitFor until the page's data field changes. Private
 * view fields are read through ReflectionHelpers by name.
 */
package com.peldatro.fulado.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.peldatro.fulado.AppTestBase;
import com.peldatro.fulado.R;
import com.peldatro.fulado.config.AppSession;
import com.peldatro.fulado.model.CustomerInfo;
import com.peldatro.fulado.model.ScheduleItem;
import com.peldatro.fulado.view.scrolltable.CustomTableView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import standin.ServiceStandIn;

/** The main tabs and the course tab's pages, against the service stand-in. */
public class CourseTabTest extends AppTestBase {

	@Test
	public void tabsAndPagerStayInStepAndTheUpdateCheckSetsMinesIcon() {
		MainActivity main = login(MEMBER_CARD, MEMBER_PHONE);
		// The link runs both ways: tapping shop selects page 1, and moving the pager checks the
		// matching tab button.
		main.shopButton.performClick();
		assertEquals(1, main.viewPager.getCurrentItem());
		main.viewPager.setCurrentItem(2);
		assertTrue(main.mineButton.isChecked());
		main.viewPager.setCurrentItem(0);
		assertTrue(main.courseButton.isChecked());

		// The update icon must start hidden; a direct onUpdateReturned call with 0 and null makes
		// it visible.
		idleFor(100);
		View updateIcon = main.findViewById(R.id.iv_update);
		assertEquals(View.GONE, updateIcon.getVisibility());
		new MainUpdateListener(main).onUpdateReturned(0, null);
		assertEquals(View.VISIBLE, updateIcon.getVisibility());
	}

	@Test
	public void scheduleDrawsTheMonthsClassesAndATapOpensTheCourse() {
		MainActivity main = login(MEMBER_CARD, MEMBER_PHONE);
		SScheduleActivity page = open(main, R.id.layout_check_schedule, SScheduleActivity.class);
		String month = textOf(page, R.id.tv_year_month);
		assertTrue(month, month.matches("\\d{4}-\\d{2}月"));
		// The wait ends once the month's items have been delivered on the main looper.
		waitFor(() -> !page.scheduleItems.isEmpty());

		CustomTableView table = (CustomTableView) page.findViewById(R.id.content_view);
		List titles = ReflectionHelpers.getField(page.findViewById(R.id.header_horizontal), "titles");
		List highlighted = ReflectionHelpers.getField(table, "highlightedColumns");
		for (int day = 0; day < titles.size(); day++) {
			String title = (String) titles.get(day);
			// Day 1 gives a title beginning 01(周, the day zero-padded to two digits; day here is
			// the zero-based column index.
			assertTrue(title, title.startsWith(String.format("%02d(周", day + 1)));
			// The highlighted columns are exactly those titled 周六 or 周日, checked in both
			// directions.
			assertEquals(title, title.contains("周六") || title.contains("周日"), highlighted.contains(day));
		}
		// the layout's table attributes reach the views: 13sp text instead of the default 28dip
		android.graphics.Paint hourPaint = ReflectionHelpers.getField(page.findViewById(R.id.header_vertical), "textPaint");
		// scaledDensity turns sp into the pixel size the paint holds; at a scaledDensity of 2 the
		// paint would hold 26.
		assertEquals(13 * page.getResources().getDisplayMetrics().scaledDensity, hourPaint.getTextSize(), 0.01f);
		List hours = ReflectionHelpers.getField(page.findViewById(R.id.header_vertical), "titles");
		assertEquals(15, hours.size());
		assertEquals("21:00", hours.get(14));
		// cells must equal the loaded items element by element, so the table draws what the page
		// holds.
		assertEquals(page.scheduleItems, ReflectionHelpers.getField(table, "cells"));

		ScheduleItem item = (ScheduleItem) page.scheduleItems.get(1);
		// Taps the second item's cell; the opened page must receive that item's id as the id
		// extra.
		tap(table, item.getColumn(), item.getRow());
		assertEquals(item.getId(), shadowOf(app).peekNextStartedActivity().getStringExtra("id"));
		// startedPage also takes the intent off the queue, which the later peek that expects null
		// relies on.
		startedPage(CourseDetailActi.class);

		View content = page.findViewById(R.id.scroll_horizontal);
		content.scrollTo(120, 0);
		// Scrolling the content by 120 pixels must scroll the day header by the same amount,
		// keeping the titles over their columns.
		assertEquals(120, page.findViewById(R.id.scroll_header_horizontal).getScrollX());

		List shown = page.scheduleItems;
		page.findViewById(R.id.tv_before_month).performClick();
		assertFalse(month.equals(textOf(page, R.id.tv_year_month)));
		// The wait is for a new list object, so the page must replace scheduleItems rather than
		// refill the old list.
		waitFor(() -> page.scheduleItems != shown);
		assertEquals(page.scheduleItems, ReflectionHelpers.getField(table, "cells"));
		// of two months back, at least one differs in length from the month after it
		assertTheGridFitsTheDays(page, table);
		List second = page.scheduleItems;
		page.findViewById(R.id.tv_before_month).performClick();
		waitFor(() -> page.scheduleItems != second);
		assertTheGridFitsTheDays(page, table);

		ScheduleItem noId = new ScheduleItem();
		page.scheduleItems.set(0, noId);
		// An item with no id makes onIndexChanged show the paike_id_empty toast and open no page.
		page.onIndexChanged(0);
		assertEquals(page.getString(R.string.paike_id_empty), latestToast());
		assertEquals(null, shadowOf(app).peekNextStartedActivity());
	}

	/** After a layout pass the grid and the day titles are as wide as the month's days. */
	private static void assertTheGridFitsTheDays(SScheduleActivity page, CustomTableView table) {
		idleFor(100);
		View header = page.findViewById(R.id.header_horizontal);
		int days = ((List) ReflectionHelpers.getField(header, "titles")).size();
		int width = ReflectionHelpers.getField(table, "cellWidth");
		int margin = ReflectionHelpers.getField(table, "cellMargin");
		// The expected width is one cell plus one margin per day, minus the last margin: 28 days
		// of width 100 and margin 2 give 28 * 102 - 2 = 2854.
		assertEquals(days * (width + margin) - margin, table.getWidth());
		assertEquals(table.getWidth(), header.getWidth());
	}

	private static void tap(CustomTableView table, int column, int row) {
		int width = ReflectionHelpers.getField(table, "cellWidth");
		int height = ReflectionHelpers.getField(table, "cellHeight");
		int margin = ReflectionHelpers.getField(table, "cellMargin");
		// Aims at the centre of the column: column 2 with width 100 and margin 2 gives 2 * 102 +
		// 50 = 254.
		float x = column * (width + margin) + width / 2f;
		// Aims one cell height below the row's top: row 1 with height 60 and margin 2 gives 60 + 4
		// + 60 = 124.
		float y = row * height + (row + 1) * margin + height;
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same point, 50 ms apart, make up the tap.
		table.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		table.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void courseDetailShowsTheClassAndKeepsFieldsForEmptyValues() {
		// Only the session account is set; no login request is made for this page.
		AppSession.getInstance().setAccount(MEMBER_CARD);
		CourseDetailActi page = Robolectric.buildActivity(CourseDetailActi.class,
				new android.content.Intent().putExtra("id", "3-2026-02")).setup().get();
		// The page reports isLoading until its answer has been handled.
		waitFor(() -> !page.isLoading());
		assertEquals("少儿英语", textOf(page, R.id.tv_course));
		assertEquals("王老师", textOf(page, R.id.tv_teacher));
		assertEquals("2026-02-09 07:00:00", textOf(page, R.id.tv_open_class_time));
		assertEquals("张伟", textOf(page, R.id.tv_student));
		assertEquals("2026-02-09 07:05:12", textOf(page, R.id.tv_signin_time));

		CustomerInfo empty = new CustomerInfo();
		empty.setCourseName("null");
		empty.setTeacher("");
		// A course given as the text "null", an empty teacher and unset fields must leave the
		// shown values in place instead of blanking them.
		CourseDetailActi.showCourseDetail(page, empty);
		assertEquals("少儿英语", textOf(page, R.id.tv_course));
		assertEquals("王老师", textOf(page, R.id.tv_teacher));
		assertEquals("张伟", textOf(page, R.id.tv_student));
	}

	@Test
	public void signInHistoryListsTheRecordsOrTheEmptyHint() {
		MainActivity main = login(MEMBER_CARD, MEMBER_PHONE);
		SignInHistoryActi page = open(main, R.id.layout_signin_history, SignInHistoryActi.class);
		// records stays null until the answer is handled, so this wait also ends for an empty
		// list.
		waitFor(() -> page.records != null);
		assertEquals(2, page.listView.getAdapter().getCount());
		View row = page.listView.getAdapter().getView(0, null, page.listView);
		assertEquals("游泳", rowText(row, R.id.tv_course_name));
		assertEquals("2026-02-12 10:36:40", rowText(row, R.id.tv_signin_time));

		// With the visitor card, whose history is empty on the server, a newly opened page shows
		// the empty hint and hides the list.
		AppSession.getInstance().setAccount(VISITOR_CARD);
		SignInHistoryActi empty = open(main, R.id.layout_signin_history, SignInHistoryActi.class);
		waitFor(() -> empty.records != null);
		assertEquals(View.VISIBLE, empty.findViewById(R.id.tv_signin_history_empty).getVisibility());
		assertEquals(View.GONE, empty.listView.getVisibility());
	}

	/** Opens the page while the stand-in is down, then starts it again and taps reload. */
	private <T extends BaseActivity> T openWhileDownThenReload(MainActivity main, int viewId, Class<T> page) throws Exception {
		// The port is kept so the restarted server is reached through the proxy settings that
		// already point at it.
		int port = server.port();
		server.stop();
		T opened = open(main, viewId, page);
		waitFor(() -> opened.findViewById(R.id.errorLayout).isShown());
		// Storing the new instance in server lets releaseApp stop it after the test.
		server = ServiceStandIn.start(port, java.nio.file.Paths.get("stubs/server/seed.txt"));
		opened.findViewById(R.id.btn_reload).performClick();
		return opened;
	}

	private static String rowText(View row, int viewId) {
		return ((android.widget.TextView) row.findViewById(viewId)).getText().toString();
	}

	@Test
	public void rechargeHistoryShowsTheErrorPageWhoseReloadRetries() throws Exception {
		RechargeHistoryActi page = openWhileDownThenReload(login(MEMBER_CARD, MEMBER_PHONE), R.id.layout_recharge_history, RechargeHistoryActi.class);
		waitFor(() -> page.records != null);
		// A successful reload must hide the error layout again.
		assertFalse(page.findViewById(R.id.errorLayout).isShown());
		assertEquals(4, page.listView.getAdapter().getCount());
		View row = page.listView.getAdapter().getView(0, null, page.listView);
		assertEquals("游泳", rowText(row, R.id.tv_course_name));
		assertEquals("金额：120.00元", rowText(row, R.id.tv_amount));
		assertEquals("课时：2节", rowText(row, R.id.tv_count));
		assertEquals("2026-02-02 09:05:00", rowText(row, R.id.tv_recharge_time));
	}

	@Test
	public void remainingCoursesListValuesAndTotalAndRetryAfterAFailure() throws Exception {
		MainActivity main = login(MEMBER_CARD, MEMBER_PHONE);
		LeftCourseActivity page = openWhileDownThenReload(main, R.id.layout_left_course, LeftCourseActivity.class);
		waitFor(() -> page.courses != null);
		ListView list = page.courseListView;
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("钢琴", rowText(row, R.id.tv_course_name));
		assertEquals("剩余课时：8", rowText(row, R.id.tv_left_count));
		assertEquals("价值：960.00元", rowText(row, R.id.tv_course_value));
		assertEquals("累计充值：1535.00元", textOf(page, R.id.tv_all_recharge));

		// With the visitor card again, the remaining-course page shows its empty hint.
		AppSession.getInstance().setAccount(VISITOR_CARD);
		LeftCourseActivity empty = open(main, R.id.layout_left_course, LeftCourseActivity.class);
		waitFor(() -> empty.courses != null);
		assertEquals(View.VISIBLE, empty.findViewById(R.id.tv_left_course_list_empty).getVisibility());
	}
}
