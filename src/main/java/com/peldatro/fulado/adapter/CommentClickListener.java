/*
 * Handles clicks on one comment row and also serves as the rating dialog's submit listener. A
 * scored row opens a CommentDialog that shows its rating and text. An unscored row opens an
 * emptied SubCommentDialog with this object as its submit listener. The submit callback sends the
 * rating and text for the row's id, hands the request id to the activity and shows a saving
 * dialog.
 */
package com.peldatro.fulado.adapter;

import android.view.View;

import com.peldatro.fulado.R;
import com.peldatro.fulado.activity.CommentListActi;
import com.peldatro.fulado.config.RequestManager;
import com.peldatro.fulado.model.MemberInfo;
import com.peldatro.fulado.view.CommentDialog;
import com.peldatro.fulado.view.SubCommentDialog;
import com.peldatro.fulado.view.SubCommentListener;

/**
 * A rated row shows its comment; an unrated one opens the rating dialog and sends the rating.
 */
final class CommentClickListener implements View.OnClickListener, SubCommentListener {

	final CommentListActi activity;
	final MemberInfo item;

	CommentClickListener(CommentListActi activity, MemberInfo item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		if (item.hasScore()) {
			CommentDialog dialog = new CommentDialog(activity);
			dialog.setTeacherTitle();
			// getScore must hold number text such as 4.5 here, or parseFloat throws
			// NumberFormatException.
			dialog.setRating(Float.parseFloat(item.getScore()));
			dialog.setContent(item.getContent());
			dialog.show();
		} else {
			SubCommentDialog dialog = new SubCommentDialog(activity);
			dialog.setTeacherTitle();
			dialog.clearRating();
			dialog.setCommentText("");
			dialog.setCancelListener(null);
			dialog.setSubmitListener(this);
			dialog.show();
		}
	}

	@Override
	public final void onClick(View v, float rating, String comment) {
		int requestId = RequestManager.getInstance(activity).submitComment(new CommentSubmitCallback(activity), item.getId(), rating, comment);
		activity.addRequestId(requestId);
		activity.showSavingDialog(R.string.sub_comment_ing);
	}
}
