/*
 * Shows the remaining courses and the total recharge amount: requestLeftCourses sends the request
 * with a LeftCourseCallback and shows the saving pager, and showLeftCourses fills the list or
 * shows the empty text from the courses and rechargeAmount fields.
 */
package com.peldatro.fulado.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.a.a.task.TaskHandler;
import com.peldatro.fulado.R;
import com.peldatro.fulado.adapter.LeftCourseAdapter;
import com.peldatro.fulado.config.RequestManager;

import java.util.List;

/**
 * 课程余留页面
 * 
 */
public class LeftCourseActivity extends BaseActivity {

	/**
	 * Kept as text; showLeftCourses hides the recharge line when it is empty or the literal
	 * "null".
	 */
	String rechargeAmount;
	List courses;
	LeftCourseAdapter adapter;
	TextView rechargeView;
	ListView courseListView;
	private int requestId;
	private TaskHandler taskHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLeftLayoutVisibility(View.VISIBLE);
		setTitleText(R.string.left_course);
		setContentView(R.layout.page_left_course);

		courseListView = (ListView) findViewById(R.id.list_left_course);
		rechargeView = (TextView) findViewById(R.id.tv_all_recharge);
		requestLeftCourses();
	}

	/**
	 * Also run by onRetry, so every reload sends a fresh request and adds another id.
	 */
	private void requestLeftCourses() {
		RequestManager rm = RequestManager.getInstance(this);
		if (taskHandler == null) {
			taskHandler = new LeftCourseCallback(this, this);
		}
		requestId = rm.loadLeftCourses(taskHandler);
		addRequestId(requestId);
		showSavingDialog(R.string.get_left_course_list_ing);
	}

	/** 显示余留课程列表和充值总额 */
	static void showLeftCourses(LeftCourseActivity activity) {
		// The adapter is built once from the courses list held at that time; later calls only
		// notify it. An empty list hides the list view and shows the empty text instead.
		if (activity.courses != null && activity.courses.size() > 0) {
			if (activity.adapter == null) {
				activity.adapter = new LeftCourseAdapter(activity, activity.courses);
				activity.courseListView.setAdapter(activity.adapter);
			} else {
				activity.adapter.notifyDataSetChanged();
			}
		} else {
			activity.courseListView.setVisibility(View.GONE);
			activity.findViewById(R.id.tv_left_course_list_empty).setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(activity.rechargeAmount) && !activity.rechargeAmount.equals("null")) {
			// The amount is put into the resource format string, and Html.fromHtml turns any
			// markup in that resource into styled text.
			String text = String.format(activity.getString(R.string.all_recharge_momey), activity.rechargeAmount);
			activity.rechargeView.setText(Html.fromHtml(text));
		} else {
			activity.rechargeView.setVisibility(View.GONE);
		}
	}

	@Override
	protected final void onRetry() {
		super.onRetry();
		requestLeftCourses();
	}
}
