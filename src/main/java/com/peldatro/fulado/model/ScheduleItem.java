/*
 * Turns one schedule JSON entry into a cell of a timetable grid. fromJson copies the ids and the
 * name, maps the class time to a row by hour and a column by day of month, and flags whether a
 * schedule id is present. It then writes the parsed values to the file log.
 */
package com.peldatro.fulado.model;

import android.text.TextUtils;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

import com.peldatro.fulado.util.DateUtils;
import com.peldatro.fulado.util.FileLogger;

/**
 * 排课项。
 */
public final class ScheduleItem {
	private String id;
	private String courseName;
	private String courseId;
	private String classTime;
	private String scheduleId;
	private int row;
	private int column;
	private boolean hasSchedule;

	/**
	 * 获取排课名称。
	 * 
	 * @return 排课名称
	 */
	public final String getCourseName() {
		return courseName;
	}

	/**
	 * 根据 JSON 格式填充对象。
	 */
	public final void fromJson(JSONObject jsonObject) {
		id = jsonObject.optString("id");
		classTime = jsonObject.optString("class_time");
		courseName = jsonObject.optString("name");
		courseId = jsonObject.optString("course_id");
		scheduleId = jsonObject.optString("schedule_id");

		// 解析开课时间。
		if (!TextUtils.isEmpty(classTime)) {
			Date date = DateUtils.parse(classTime);
			Calendar calendar = null;
			if (date != null) {
				calendar = Calendar.getInstance();
				calendar.setTime(date);
			}
			// A time the parser can't read leaves the cell as it is, as an empty time does.
			if (calendar != null) {
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				int hour = calendar.get(Calendar.HOUR_OF_DAY);
				if (hour > 21) {
					hour = 21;
				}
				// Example: the 3rd at 09:30 gives column 2 and row 2, while 23:00 is capped to
				// hour 21, which gives row 14. Hours before 7 give a negative row.
				column = day - 1;
				row = hour - 7;
			}
		}

		// The text "null" from a JSON null counts as no schedule, as an empty id does.
		if (!TextUtils.isEmpty(scheduleId) && !"null".equals(scheduleId)) {
			hasSchedule = true;
		} else {
			hasSchedule = false;
		}
		FileLogger.debugToFile("Schedule", "paikeId=" + id + "-->classTime=" + classTime + "-->courseName=" + courseName
				+ "-->courseId=" + courseId + "-->scheduleId=" + scheduleId + "-->-->row=" + row + "-->column" + column);
	}

	public final String getId() {
		return id;
	}

	public final boolean hasSchedule() {
		return hasSchedule;
	}

	public final int getRow() {
		return row;
	}

	public final int getColumn() {
		return column;
	}
}
