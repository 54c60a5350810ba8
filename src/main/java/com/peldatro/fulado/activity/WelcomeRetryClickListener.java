/*
 * Asks WelcomeActivity's network manager to retry when the view it is set on is clicked.
 */
package com.peldatro.fulado.activity;

import android.view.View;

final class WelcomeRetryClickListener implements View.OnClickListener {

	final WelcomeActivity activity;
	
	WelcomeRetryClickListener(WelcomeActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.networkManager.retry();		
	}

}
