/*
 * Loads the remaining courses and the recharge total into LeftCourseActivity from a map result
 * with code 1281, then has the activity render them.
 */
package com.peldatro.fulado.activity;

import android.content.Context;

import com.a.a.task.ToastTaskHandler;

import java.util.List;
import java.util.Map;

final class LeftCourseCallback extends ToastTaskHandler {

	final LeftCourseActivity activity;
	
	LeftCourseCallback(LeftCourseActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}
	
	@Override
	public final void onMessage(int what, int arg1, Object obj) {
		super.onMessage(what, arg1, obj);
		if (what == 1281) {
			activity.dismissProgressDialog();
			try {
				// The payload must be a map whose "resultList" value is a list and whose
				// "all_recharge" value is a string. A missing key gives null, while a wrong type
				// throws ClassCastException, which is caught and shown as a toast.
				Map map = (Map) obj;
				activity.courses = (List) map
						.get("resultList");
				activity.rechargeAmount = (String) map.get("all_recharge");
				LeftCourseActivity.showLeftCourses(activity);
			} catch (Exception exception) {
				exception.printStackTrace();
				activity.showToast(exception.toString());
			}
		}
	}
	
	@Override
	public final void onError(int what, int arg1, Object obj) {
		super.onError(what, arg1, obj);
		// Any error, whatever its arg1, switches the activity to its network loading view.
		activity.showNetworkLoading();
	}

}
