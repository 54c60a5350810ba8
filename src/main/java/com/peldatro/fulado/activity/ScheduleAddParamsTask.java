/*
 * When run, adds one title cell, built for the captured index, to ScheduleActivity's title row
 * using the captured layout params.
 */
package com.peldatro.fulado.activity;

import android.widget.LinearLayout;

final class ScheduleAddParamsTask implements Runnable {

	final ScheduleActivity activity;
	final int index;
	final LinearLayout.LayoutParams params;
	
	ScheduleAddParamsTask(ScheduleActivity activity, int index, LinearLayout.LayoutParams params){
		this.activity = activity;
		this.index = index;
		this.params = params;
	}
	
	@Override
	public final void run() {
		// Each task adds one cell at the row's end, so the order the tasks run in sets the column
		// order.
		activity.titleRow.addView(ScheduleActivity.createTitleCell(activity, index), params);

	}

}
