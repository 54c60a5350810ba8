/*
 * Updates LoginActivity's auth-code button from messages sent by LoginCountdownTask. What 0
 * carries the seconds left in arg1 and shows the waiting text; what 1 restores the button text and
 * unlocks it.
 */
package com.peldatro.fulado.activity;

import android.os.Handler;
import android.os.Message;

import com.peldatro.fulado.R;

final class LoginCountdownHandler extends Handler {

	final LoginActivity activity;

	LoginCountdownHandler(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			int timeLeft = msg.arg1;
			// The string resource is used as a format pattern with the seconds as its argument;
			// for example, arg1 59 is filled in as 59.
			activity.authCodeButton.setText(String.format(
					activity.getString(R.string.btn_wait_to_repossess), timeLeft));
			break;
		case 1:
			activity.authCodeButton.setText(activity.getString(R.string.btn_repossess));
			activity.authCodeButton.unlock();
			break;

		default:
			break;
		}
	}

}
