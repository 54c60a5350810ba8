/*
 * Counts down on the thread that runs it and sends LoginActivity's handler one message per second,
 * so the button is changed on the handler's thread.
 */
package com.peldatro.fulado.activity;

import android.os.Message;

final class LoginCountdownTask implements Runnable {

	private boolean cancelled;
	
	final LoginActivity activity;
	
	LoginCountdownTask(LoginActivity activity){
		this.activity = activity;
	}
	
	/**
	 * The loop checks this flag once per pass, so cancelling takes effect after the current
	 * one-second sleep.
	 */
	public final void cancel(){
		cancelled = true;
	}
	
	@Override
	public final void run() {
		// Starting at 60, the first message carries 59 and the last carries 0, one second apart;
		// then the loop exits.
		int timeLeft = 60;
		while(timeLeft > 0 && !cancelled){
			timeLeft --;
			try {
				Message countDownMsg = Message.obtain();
				countDownMsg.what = 0;
				countDownMsg.arg1 = timeLeft;
				activity.handler.sendMessage(countDownMsg);
				Thread.sleep(1000);
			} catch (InterruptedException exception) {
				exception.printStackTrace();
			}
		}
		// Sent both after a full countdown and after cancel, so the button is unlocked in either
		// case.
		Message freshMsg = activity.handler.obtainMessage(1);
		freshMsg.sendToTarget();
	}

}
