/*
 * Fills each item_signin_history row from a SignInRecord, showing its name and sign-in time text
 * as given, with no formatting.
 */
package com.peldatro.fulado.adapter;

import android.app.Activity;
import android.view.View;

import com.peldatro.fulado.R;
import com.peldatro.fulado.model.SignInRecord;

import java.util.List;

/**
 * 签到记录：课程和签到时间。
 */
public final class SignInHistoryAdapter extends RecordAdapter {

	public SignInHistoryAdapter(Activity activity, List records) {
		super(activity, records, R.layout.item_signin_history);
	}

	@Override
	final void bindRow(View row, Object record) {
		SignInRecord item = (SignInRecord) record;
		setText(row, R.id.tv_course_name, item.getName());
		setText(row, R.id.tv_signin_time, item.getSignInTime());
	}
}
