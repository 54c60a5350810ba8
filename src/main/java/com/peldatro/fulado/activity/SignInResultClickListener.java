/*
 * Holds a SignInResultActi reference; its onClick ignores the clicks it receives.
 */
package com.peldatro.fulado.activity;

import android.view.View;

final class SignInResultClickListener implements View.OnClickListener {

	final SignInResultActi activity;
	
	SignInResultClickListener(SignInResultActi activity){
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {

	}
	
}
