/*
 * Puts the sign-in records from a task result with code 769 into SignInHistoryActi and renders
 * them.
 */
package com.peldatro.fulado.activity;

import android.content.Context;

import com.a.a.task.ToastTaskHandler;

import java.util.List;

final class SignInHistoryCallback extends ToastTaskHandler {

	final SignInHistoryActi activity;

	SignInHistoryCallback(SignInHistoryActi activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public final void onMessage(int what, int arg1, Object obj) {
		super.onMessage(what, arg1, obj);
		if (what == 769) {
			activity.dismissProgressDialog();
			activity.records = (List) obj;
			SignInHistoryActi.showRecords(activity);
		}
	}

	@Override
	public final void onError(int what, int arg1, Object obj) {
		super.onError(what, arg1, obj);
		// Only an error for the activity's current requestId switches it to the network loading
		// view. Errors from other requests leave the shown list alone.
		if (arg1 == activity.requestId) {
			activity.showNetworkLoading();
		}
	}

}
