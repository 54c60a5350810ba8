/*
 * Shows course details in CourseDetailActi when a task result with code 2305 arrives, reading the
 * payload as a CustomerInfo.
 */
package com.peldatro.fulado.activity;

import android.content.Context;

import com.a.a.task.ToastTaskHandler;
import com.peldatro.fulado.model.CustomerInfo;

final class CourseDetailCallback extends ToastTaskHandler {

	final CourseDetailActi activity;
	
	CourseDetailCallback(CourseDetailActi activity, Context context) {
		super(context);
		this.activity = activity;
	}
	
	@Override
	public final void onMessage(int what, int arg1, Object obj) {
		super.onMessage(what, arg1, obj);
		if (what == 2305) {
			activity.dismissProgressDialog();
			CustomerInfo course = (CustomerInfo) obj;
			CourseDetailActi.showCourseDetail(activity, course);
		}
	}
	
	@Override
	public final void onError(int what, int arg1, Object obj) {
		super.onError(what, arg1, obj);
		// Any error closes the progress dialog, whatever its arg1. Other callbacks here first
		// check it against a request id.
		activity.dismissProgressDialog();
	}

}
