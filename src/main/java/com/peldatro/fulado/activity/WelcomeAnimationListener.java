/*
 * Marks the WelcomeActivity animation as finished once it ends, then schedules WelcomeSplashTask
 * after the activity's delayMillis.
 */
package com.peldatro.fulado.activity;

import android.os.Handler;
import android.view.animation.Animation;

final class WelcomeAnimationListener implements Animation.AnimationListener {

	final WelcomeActivity activity;
	
	WelcomeAnimationListener(WelcomeActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onAnimationEnd(Animation animation) {
		activity.markAnimationFinished();
		// A Handler built with no looper binds to the calling thread, which is the main thread for
		// animation callbacks, so the task runs there.
		Handler handler = new Handler();
		handler.postDelayed(new WelcomeSplashTask(this), WelcomeActivity.delayMillis);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		
	}

}
