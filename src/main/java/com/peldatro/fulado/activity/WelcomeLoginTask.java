/*
 * Opens LoginActivity from WelcomeActivity when run, for example when posted to a handler.
 */
package com.peldatro.fulado.activity;

final class WelcomeLoginTask implements Runnable {

	final WelcomeActivity activity;
	
	WelcomeLoginTask(WelcomeActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		activity.jumpTo(LoginActivity.class);
	}

}
