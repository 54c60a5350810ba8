/*
 * Completes WelcomeActivity's automatic login. Code 513 stores a CustomerDetail as logged in, and
 * 514 stores a Placeholder profile as not logged in; then the main screen opens after delayMillis.
 * An error goes straight to LoginActivity.
 */
package com.peldatro.fulado.activity;

import android.content.Context;
import android.os.Handler;

import com.a.a.task.ToastTaskHandler;
import com.peldatro.fulado.config.AppSession;
import com.peldatro.fulado.model.CustomerDetail;
import com.peldatro.fulado.model.Placeholder;

final class WelcomeCallback extends ToastTaskHandler {

	final WelcomeActivity activity;

	WelcomeCallback(WelcomeActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public final void onMessage(int what, int arg1, Object obj) {
		super.onMessage(what, arg1, obj);
		if (what == 513) {
			CustomerDetail customer = (CustomerDetail) obj;
			AppSession.getInstance().setLoggedIn(true);
			AppSession.getInstance().setCustomer(customer);
		} else if (what == 514) {
			Placeholder visitor = (Placeholder) obj;
			AppSession.getInstance().setLoggedIn(false);
			AppSession.getInstance().setProfile(visitor);
		}
		// The delayed jump is posted for every message this handler receives, including codes
		// other than 513 and 514.
		Handler handler = new Handler();
		handler.postDelayed(new WelcomeMainTask(this), WelcomeActivity.delayMillis);
	}
	
	@Override
	public final void onError(int what, int arg1, Object obj) {
		super.onError(what, arg1, obj);
		// Unlike the success path, this jump is immediate.
		activity.jumpTo(LoginActivity.class);
	}

}
