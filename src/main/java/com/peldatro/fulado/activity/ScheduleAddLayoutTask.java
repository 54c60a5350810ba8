package com.peldatro.fulado.activity;

import android.widget.LinearLayout;

/**
 * Defers adding a course cell to the captured day column until the task runs.
 */
final class ScheduleAddLayoutTask implements Runnable {

	final ScheduleActivity activity;
	final LinearLayout layout;
	
	ScheduleAddLayoutTask(ScheduleActivity activity, LinearLayout layout){
		this.activity = activity;
		this.layout = layout;
	}
	
	@Override
	public final void run() {
		layout.addView(ScheduleActivity.createCourseCell(activity));
	}

}
