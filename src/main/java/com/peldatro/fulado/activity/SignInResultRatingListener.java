/*
 * Sends the rating and comment from the sub-comment view for the evaluation shown in
 * SignInResultActi.
 */
package com.peldatro.fulado.activity;

import android.view.View;

import com.peldatro.fulado.view.SubCommentListener;

final class SignInResultRatingListener implements SubCommentListener {

	final SignInResultActi activity;
	
	SignInResultRatingListener(SignInResultActi activity){
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v, float rating, String comment) {
		// signInInfo must be set first, by the 2561 result in SignInResultCallback, or this line
		// throws NullPointerException.
		String id = activity.signInInfo.getEvaluationId();
		SignInResultActi.submitComment(activity, id, rating, comment);
	}

}
