/*
 * Opens SplashActivity only when WelcomeActivity's firstLaunch flag is true, reaching the activity
 * through the animation listener that posted it.
 */
package com.peldatro.fulado.activity;

final class WelcomeSplashTask implements Runnable{

	final WelcomeAnimationListener welcomeListener;
	
	WelcomeSplashTask(WelcomeAnimationListener welcomeListener){
		this.welcomeListener = welcomeListener;
	}
	
	@Override
	public final void run() {
		if(welcomeListener.activity.firstLaunch){
			welcomeListener.activity.jumpTo(SplashActivity.class);
		}
	}

}
