/*
 * Fills each item_comment row from a MemberInfo: the teacher and sign-in time as given, then
 * either the score through a format string or a not-rated text when hasScore is false.
 */
package com.peldatro.fulado.adapter;

import android.view.View;

import com.peldatro.fulado.R;
import com.peldatro.fulado.activity.CommentListActi;
import com.peldatro.fulado.model.MemberInfo;

import java.util.List;

/**
 * 评课老师列表：老师、签到时间和评分；点击已评的一行查看评价，未评的一行去评价。
 */
public final class CommentAdapter extends RecordAdapter {

	public CommentAdapter(CommentListActi activity, List comments) {
		super(activity, comments, R.layout.item_comment);
	}

	@Override
	final void bindRow(View row, Object record) {
		MemberInfo item = (MemberInfo) record;
		setText(row, R.id.tv_teacher, item.getSysUser());
		setText(row, R.id.tv_signin_time, item.getSignInTime());
		if (item.hasScore()) {
			setText(row, R.id.tv_score, activity.getString(R.string.item_score, item.getScore()));
		} else {
			setText(row, R.id.tv_score, activity.getString(R.string.item_not_rated));
		}
		// A fresh listener is set on each bind, since a recycled row would otherwise keep the
		// listener of the record it showed before.
		row.setOnClickListener(new CommentClickListener((CommentListActi) activity, item));
	}
}
