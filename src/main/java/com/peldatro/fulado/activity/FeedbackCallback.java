/*
 * Ends FeedbackActivity after a task result with code 1537, showing the payload string as a toast
 * first.
 */
package com.peldatro.fulado.activity;

import android.content.Context;

import com.a.a.task.ToastTaskHandler;

final class FeedbackCallback extends ToastTaskHandler {


	final FeedbackActivity activity;

	FeedbackCallback(FeedbackActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public final void onMessage(int what, int arg1, Object obj) {
		super.onMessage(what, arg1, obj);
		if (what == 1537) {
			activity.dismissProgressDialog();
			String message = (String) obj;
			activity.showToast(message);
			activity.finish();
		}
	}

	@Override
	public final void onError(int what, int arg1, Object obj) {
		super.onError(what, arg1, obj);
		// An error for the activity's requestId only closes the progress dialog, so the user stays
		// on the form and can send again.
		if (arg1 == activity.requestId) {
			activity.dismissProgressDialog();
		}
	}


}
