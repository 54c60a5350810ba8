/*
 * Takes task results for BaseScheduleActi and shows them in its scroll table. A result with code
 * 2049 replaces the activity's schedule list, and an error for the activity's current request
 * empties it. Both paths close the progress dialog first.
 */
package com.peldatro.fulado.activity;

import android.content.Context;

import com.a.a.task.ToastTaskHandler;

import java.util.List;

final class BaseScheduleCallback extends ToastTaskHandler {

	final BaseScheduleActi activity;

	BaseScheduleCallback(BaseScheduleActi activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public final void onMessage(int what, int arg1, Object obj) {
		super.onMessage(what, arg1, obj);
		// Other message codes get only the base handler's treatment.
		if (what == 2049) {
			activity.dismissProgressDialog();
			activity.scheduleItems = (List) obj;
			activity.scrollTableView.setCellData(activity.scheduleItems);
		}
	}

	@Override
	public final void onError(int what, int arg1, Object obj) {
		super.onError(what, arg1, obj);
		// Errors whose arg1 does not match the activity's requestId leave the dialog and the table
		// as they are.
		if (arg1 == activity.requestId) {
			activity.dismissProgressDialog();
			// scheduleItems must already be non-null here. It is emptied in place and passed back
			// to the table so the table shows no rows.
			activity.scheduleItems.clear();
			activity.scrollTableView.setCellData(activity.scheduleItems);
		}
	}

}
