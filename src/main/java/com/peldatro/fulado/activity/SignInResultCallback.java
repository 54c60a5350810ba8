/*
 * Drives SignInResultActi from task results. Code 2561 stores an EvaluationItem as signInInfo and
 * shows it; code 1793 shows a message string and closes the activity.
 */
package com.peldatro.fulado.activity;

import android.content.Context;

import com.a.a.task.ToastTaskHandler;
import com.peldatro.fulado.model.EvaluationItem;

final class SignInResultCallback extends ToastTaskHandler {

	final SignInResultActi activity;
	
	SignInResultCallback(SignInResultActi activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public final void onMessage(int what, int arg1, Object obj) {
		super.onMessage(what, arg1, obj);
		if (what == 2561) {
			activity.dismissProgressDialog();
			// SignInResultRatingListener reads the evaluation id from this field, so it must be
			// set before a rating is sent.
			activity.signInInfo = (EvaluationItem) obj;
			SignInResultActi.showSignInResult(activity);
		} else if (what == 1793) {
			activity.dismissProgressDialog();
			String msg = (String) obj;
			activity.showToast(msg);
			activity.finish();
		}
	}

	@Override
	public final void onError(int what, int arg1, Object obj) {
		super.onError(what, arg1, obj);
		// Every error closes the dialog, but only a failure of the deptRequestId request also
		// closes the activity.
		activity.dismissProgressDialog();
		if (arg1 == activity.deptRequestId) {
			activity.finish();
		}
	}
	
}
