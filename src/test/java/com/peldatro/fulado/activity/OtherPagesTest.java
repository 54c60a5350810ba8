/*
 * Builds pages directly from an intent and checks what each one does on its own: both of
 * EntranceActivity's buttons lead to Login, ScheduleActivity loads and lays out a month table
 * whose header and body scroll together, and ModifyPasswordActi shows its title bar.
 */
package com.peldatro.fulado.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;

import com.peldatro.fulado.AppTestBase;
import com.peldatro.fulado.R;
import com.peldatro.fulado.config.AppSession;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The pages nothing opens yet: each still opens from an intent and does what its code does. */
public class OtherPagesTest extends AppTestBase {

	@Test
	public void entranceButtonsBothOpenLogin() {
		EntranceActivity page = Robolectric.buildActivity(EntranceActivity.class).setup().get();
		// open clicks the button and asserts which page was started.
		open(page, R.id.btn_student_entrance, LoginActivity.class);
		open(page, R.id.btn_teacher_entrance, LoginActivity.class);
	}

	@Test
	public void scheduleTableHasItsCellsScrollsTogetherAndSwitchesMonths() {
		// The account gives the schedule request a card. Each column has 17 hourly rows starting
		// at 07 : 00, and there is one title cell per day holding the day number and the weekday.
		AppSession.getInstance().setAccount(MEMBER_CARD);
		ScheduleActivity page = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
		waitFor(() -> page.courses != null);
		idleFor(100);
		int days = page.dayNumbers.size();
		assertEquals(17, page.leftColumn.getChildCount());
		assertEquals("07 : 00", textOf(page.leftColumn.getChildAt(0)));
		assertEquals(days, page.titleRow.getChildCount());
		assertEquals("01\n" + page.weekdays.get(0), textOf(page.titleRow.getChildAt(0)));
		LinearLayout firstDay = (LinearLayout) ((android.view.ViewGroup) page.findViewById(R.id.layout_course)).getChildAt(0);
		assertEquals(17, firstDay.getChildCount());

		// Scrolling the body horizontally must move the title row's scroll view to the same x.
		page.findViewById(R.id.hs_right).scrollTo(150, 0);
		assertEquals(150, page.findViewById(R.id.hs_right_title).getScrollX());

		String month = textOf(page, R.id.tv_year_month);
		page.findViewById(R.id.tv_next_month).performClick();
		assertFalse(month.equals(textOf(page, R.id.tv_year_month)));
		Calendar next = Calendar.getInstance();
		next.add(Calendar.MONTH, 1);
		idleFor(100);
		// After a month switch, the title row is rebuilt to the new month's day count.
		assertEquals(page.dayNumbers.size(), page.titleRow.getChildCount());
	}

	/**
	 * Reads text from a view already in hand rather than finding it by id.
	 */
	private static String textOf(android.view.View view) {
		return ((android.widget.TextView) view).getText().toString();
	}

	@Test
	public void modifyPasswordShowsItsTitle() {
		ModifyPasswordActi page = Robolectric.buildActivity(ModifyPasswordActi.class).setup().get();
		assertEquals(page.getString(R.string.modify_password), textOf(page, R.id.midTxt));
		assertTrue(page.findViewById(R.id.leftLayout).isShown());
	}
}
