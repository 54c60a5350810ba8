package com.peldatro.fulado.adapter;

import com.a.a.task.ToastTaskHandler;
import com.peldatro.fulado.activity.CommentListActi;

/**
 * Once the rating is stored, its message shows and the list reloads to show the score.
 */
final class CommentSubmitCallback extends ToastTaskHandler {

	final CommentListActi activity;

	CommentSubmitCallback(CommentListActi activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	public final void onMessage(int what, int arg1, Object obj) {
		super.onMessage(what, arg1, obj);
		if (what == 1793) {
			activity.dismissProgressDialog();
			activity.showToast((String) obj);
			activity.loadComments();
		}
	}

	@Override
	public final void onError(int what, int arg1, Object obj) {
		super.onError(what, arg1, obj);
		activity.dismissProgressDialog();
	}
}
