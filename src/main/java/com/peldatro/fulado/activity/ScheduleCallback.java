/*
 * Stores the course list from a task result with code 2049 in ScheduleActivity and has it build
 * its course columns. An error for the activity's queryId only closes the progress dialog.
 */
package com.peldatro.fulado.activity;

import android.content.Context;

import com.a.a.task.ToastTaskHandler;

import java.util.List;

final class ScheduleCallback extends ToastTaskHandler {

	final ScheduleActivity activity;

	ScheduleCallback(ScheduleActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public final void onMessage(int what, int arg1, Object obj) {
		super.onMessage(what, arg1, obj);
		if (what == 2049) {
			activity.dismissProgressDialog();
			// The list is set before addCourseColumns is called, so the columns are built once the
			// new list is in place.
			activity.courses = (List) obj;
			activity.addCourseColumns();
		}
	}

	@Override
	public final void onError(int what, int arg1, Object obj) {
		super.onError(what, arg1, obj);
		if (arg1 == activity.queryId) {
			activity.dismissProgressDialog();
		}
	}

}
