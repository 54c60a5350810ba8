/*
 * Fills each item_left_course row from a CourseItem: the name as given, and the count and total
 * through format strings, so in the test's second row a count of 8 reads 剩余课时：8 and the value
 * reads 价值：960.00元.
 */
package com.peldatro.fulado.adapter;

import android.app.Activity;
import android.view.View;

import com.peldatro.fulado.R;
import com.peldatro.fulado.model.CourseItem;

import java.util.List;

/**
 * 剩余课程：课程、剩余课时和价值。
 */
public final class LeftCourseAdapter extends RecordAdapter {

	public LeftCourseAdapter(Activity activity, List courses) {
		super(activity, courses, R.layout.item_left_course);
	}

	@Override
	final void bindRow(View row, Object record) {
		CourseItem item = (CourseItem) record;
		setText(row, R.id.tv_course_name, item.getName());
		setText(row, R.id.tv_left_count, activity.getString(R.string.item_left_count, item.getCount()));
		setText(row, R.id.tv_course_value, activity.getString(R.string.item_course_value, item.getTotal()));
	}
}
