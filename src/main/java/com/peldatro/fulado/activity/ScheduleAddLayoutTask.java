package com.peldatro.fulado.activity;

import android.widget.LinearLayout;

/**
 * Defers adding a title cell to the captured layout until the task runs.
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
		layout.addView(activity.createTitleCell());
	}

}
