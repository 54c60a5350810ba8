/*
 * Fills each item_recharge_history row from a PaymentRecord: the course name and time as given,
 * and the amount and count through format strings, so a record of 120.00 and 2 shows as 金额：120.00元
 * and 课时：2节.
 */
package com.peldatro.fulado.adapter;

import android.app.Activity;
import android.view.View;

import com.peldatro.fulado.R;
import com.peldatro.fulado.model.PaymentRecord;

import java.util.List;

/**
 * 充值记录：课程、金额、课时和充值时间。
 */
public final class RechargeHistoryAdapter extends RecordAdapter {

	public RechargeHistoryAdapter(Activity activity, List records) {
		super(activity, records, R.layout.item_recharge_history);
	}

	@Override
	final void bindRow(View row, Object record) {
		PaymentRecord item = (PaymentRecord) record;
		setText(row, R.id.tv_course_name, item.getCourseName());
		setText(row, R.id.tv_amount, activity.getString(R.string.item_recharge_amount, item.getAmount()));
		setText(row, R.id.tv_count, activity.getString(R.string.item_recharge_count, item.getCount()));
		setText(row, R.id.tv_recharge_time, item.getTime());
	}
}
