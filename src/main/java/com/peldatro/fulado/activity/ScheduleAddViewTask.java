/*
 * When run, adds one left-column cell for the captured index to ScheduleActivity's left column.
 * The run order of such tasks sets the order of the cells.
 */
package com.peldatro.fulado.activity;

import android.widget.LinearLayout;

final class ScheduleAddViewTask implements Runnable {

	final ScheduleActivity activity;
	final int index;
	
	ScheduleAddViewTask(ScheduleActivity activity, int index){
		this.activity = activity;
		this.index = index;
	}
	
	@Override
	public final void run() {
		activity.leftColumn.addView(ScheduleActivity.createLeftCell(activity, index));
	}

}
