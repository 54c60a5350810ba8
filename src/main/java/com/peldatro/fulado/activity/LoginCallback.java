/*
 * Handles login task results for LoginActivity and records the outcome in the shared AppSession.
 * Code 257 only shows a message string. Code 513 stores a CustomerDetail with logged-in true, and
 * 514 stores a Placeholder profile with logged-in false; both then go to the main screen. Errors
 * are routed by request id.
 */
package com.peldatro.fulado.activity;

import android.content.Context;

import com.a.a.task.ToastTaskHandler;
import com.peldatro.fulado.R;
import com.peldatro.fulado.config.AppSession;
import com.peldatro.fulado.model.CustomerDetail;
import com.peldatro.fulado.model.Placeholder;

final class LoginCallback extends ToastTaskHandler {

	final LoginActivity activity;

	LoginCallback(LoginActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public final void onMessage(int what, int arg1, Object obj) {
		super.onMessage(what, arg1, obj);
		if (what == 257) {
			String msg = (String) obj;
			activity.showToast(msg);
		} else if (what == 513) {
			activity.dismissProgressDialog();
			activity.showToastRes(R.string.login_succ);
			CustomerDetail customer = (CustomerDetail) obj;
			AppSession.getInstance().setLoggedIn(true);
			AppSession.getInstance().setCustomer(customer);
			LoginActivity.goToMain(activity);
		} else if (what == 514) {
			activity.dismissProgressDialog();
			// The 514 path shows the same success text as 513, but only this branch also calls
			// finish on the activity itself.
			activity.showToastRes(R.string.login_succ);
			Placeholder visitor = (Placeholder) obj;
			AppSession.getInstance().setLoggedIn(false);
			AppSession.getInstance().setProfile(visitor);
			LoginActivity.goToMain(activity);
			activity.finish();
		}
	}

	@Override
	public final void onError(int what, int arg1, Object obj) {
		super.onError(what, arg1, obj);
		if (arg1 == activity.authCodeRequestId) {
			// Cancelling sets the countdown task's flag, so its loop ends and message 1 is still
			// sent, which restores and unlocks the auth-code button.
			activity.countdownTask.cancel();
		} else if (arg1 == activity.loginRequestId) {
			activity.dismissProgressDialog();
		}
	}

}
