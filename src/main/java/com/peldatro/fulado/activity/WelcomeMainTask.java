/*
 * Opens MainActivity when run, reaching the activity through the WelcomeCallback that posted it.
 */
package com.peldatro.fulado.activity;

final class WelcomeMainTask implements Runnable {

	final WelcomeCallback parentCallback;
	
	WelcomeMainTask(WelcomeCallback welcomeCallback){
		this.parentCallback = welcomeCallback;
	}
	
	@Override
	public final void run() {
		parentCallback.activity.jumpTo(MainActivity.class);
	}

}
