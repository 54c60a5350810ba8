/*
 * Base of the list adapters: it holds the record list and the row layout, and inflates a row only
 * when the ListView offers none to reuse. It passes each row, new or recycled, to the subclass's
 * bindRow together with its record. Item ids are simply the positions.
 */
package com.peldatro.fulado.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 列表适配器基类：每条记录一行，由子类填写行内的控件。
 */
abstract class RecordAdapter extends BaseAdapter {

	final Activity activity;
	private final List records;
	private final int rowLayout;

	RecordAdapter(Activity activity, List records, int rowLayout) {
		this.activity = activity;
		this.records = records;
		this.rowLayout = rowLayout;
	}

	/**
	 * Fills the row's views from the record.
	 */
	abstract void bindRow(View row, Object record);

	@Override
	public final int getCount() {
		return records.size();
	}

	@Override
	public final Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(activity).inflate(rowLayout, parent, false);
		}
		// bindRow must set every view it uses, because a recycled row still shows the previous
		// record's values.
		bindRow(row, records.get(position));
		return row;
	}

	static void setText(View row, int viewId, CharSequence text) {
		((TextView) row.findViewById(viewId)).setText(text);
	}
}
