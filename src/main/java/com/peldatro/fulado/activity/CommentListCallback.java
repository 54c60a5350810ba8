/*
 * Fills CommentListActi's comment list from task results with code 2817 and redraws it through the
 * activity's static refresh method. An error for the activity's current request only closes the
 * progress dialog, so earlier comments stay on screen.
 */
package com.peldatro.fulado.activity;

import android.content.Context;

import com.a.a.task.ToastTaskHandler;

import java.util.ArrayList;
import java.util.List;

final class CommentListCallback extends ToastTaskHandler {

	final CommentListActi activity;

	CommentListCallback(CommentListActi activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public final void onMessage(int what, int arg1, Object obj) {
		super.onMessage(what, arg1, obj);
		if (what == 2817) {
			activity.dismissProgressDialog();
			// The list is created only if missing, then cleared and refilled. The activity keeps
			// one list instance, and a repeat result replaces the entries rather than adding to
			// them.
			if (activity.comments == null) {
				activity.comments = new ArrayList<>();
			}
			activity.comments.clear();
			activity.comments.addAll((List) obj);
			CommentListActi.refreshCommentList(activity);
		}
	}

	@Override
	public final void onError(int what, int arg1, Object obj) {
		super.onError(what, arg1, obj);
		if (arg1 == activity.requestId) {
			activity.dismissProgressDialog();
		}
	}

}
