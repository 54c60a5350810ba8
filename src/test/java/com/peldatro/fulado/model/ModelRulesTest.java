/*
 * Feeds hand-built JSONObjects to the fromJson of five model classes and checks what their getters
 * return. The checks cover VIP levels taken from a score, a schedule entry's grid cell taken from
 * its class time, and the defaults given for missing, null or unreadable values.
 */
package com.peldatro.fulado.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How the models read the service's values, which the pages show as they are. */
@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {

	/**
	 * Each call uses a fresh CustomerDetail whose JSON holds only the score, and holds it as a
	 * string.
	 */
	private static String vip(String score) throws Exception {
		CustomerDetail detail = new CustomerDetail();
		detail.fromJson(new JSONObject().put("score", score));
		return detail.getVipLevel();
	}

	@Test
	public void vipLevelFollowsTheScoreBoundaries() throws Exception {
		// Each pair of neighbouring values sits on either side of a level's edge: 100 is still
		// VIP1 and 101 is already VIP2. A score past 80001 has no level (null), and a non-numeric
		// score falls back to VIP1.
		assertEquals("VIP1", vip("100"));
		assertEquals("VIP2", vip("101"));
		assertEquals("VIP3", vip("501"));
		assertEquals("VIP4", vip("5000"));
		assertEquals("VIP5", vip("5001"));
		assertEquals("VIP6", vip("80001"));
		assertNull(vip("80002"));
		assertEquals("VIP1", vip("abc"));
	}

	@Test
	public void scheduleItemFindsItsCellAndLateClassesStayInTheLastRow() throws Exception {
		ScheduleItem late = new ScheduleItem();
		// The literal string "null" in schedule_id must count as no schedule, unlike "3" below.
		// 2026-03-05 22:30 lands in column 4, row 14, while 2026-03-01 07:00 is the origin cell
		// (0, 0).
		late.fromJson(new JSONObject("{\"id\":\"9\",\"class_time\":\"2026-03-05 22:30:00\",\"name\":\"游泳\",\"schedule_id\":\"null\"}"));
		assertEquals(4, late.getColumn());
		assertEquals(14, late.getRow());
		assertFalse(late.hasSchedule());
		ScheduleItem first = new ScheduleItem();
		first.fromJson(new JSONObject("{\"class_time\":\"2026-03-01 07:00:00\",\"schedule_id\":\"3\"}"));
		assertEquals(0, first.getColumn());
		assertEquals(0, first.getRow());
		assertTrue(first.hasSchedule());
		ScheduleItem unreadable = new ScheduleItem();
		// A class time that cannot be parsed must not stop fromJson from reading the other fields.
		unreadable.fromJson(new JSONObject("{\"class_time\":\"明天上午\",\"name\":\"钢琴\"}"));
		assertEquals("钢琴", unreadable.getCourseName());
	}

	@Test
	public void missingOrNullValuesReadAsTheirDefaults() throws Exception {
		MemberInfo unrated = new MemberInfo();
		// These are JSON nulls, not missing keys: a null score reads as "0" with hasScore false,
		// and a null sysuser reads as "未知".
		unrated.fromJson(new JSONObject("{\"sysuser\":null,\"score\":null}"));
		assertFalse(unrated.hasScore());
		assertEquals("0", unrated.getScore());
		assertEquals("未知", unrated.getSysUser());
		EvaluationItem evaluation = new EvaluationItem();
		evaluation.fromJson(new JSONObject("{\"left_course_count\":null}"));
		assertEquals("0", evaluation.getLeftCourseCount());
		CourseItem course = new CourseItem();
		// num and price arrive as strings and are multiplied: 4 × 12.5 = 50.0.
		course.fromJson(new JSONObject("{\"num\":\"4\",\"price\":\"12.5\"}"));
		assertEquals(50.0, course.getTotal(), 0);
		// A CustomerDetail never filled by fromJson already answers "未知" for its address.
		assertEquals("未知", new CustomerDetail().getAddress());
	}
}
