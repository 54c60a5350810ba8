/*
 * Shows one scheduled course: onCreate takes the schedule id from the intent's "id" extra,
 * requests the detail through RequestManager with a CourseDetailCallback and shows the loading
 * pager, and showCourseDetail writes the returned CustomerInfo into five text views.
 */
package com.peldatro.fulado.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.a.a.task.TaskHandler;
import com.peldatro.fulado.R;
import com.peldatro.fulado.config.RequestManager;
import com.peldatro.fulado.model.CustomerInfo;

/**
 * 课程详情页面
 * 
 */
public class CourseDetailActi extends BaseActivity {

	TextView courseView;
	TextView teacherView;
	TextView openClassTimeView;
	TextView studentView;
	TextView signInTimeView;
	private int requestId;
	private TaskHandler taskHandler;

	/** 显示课程详情，空值或"null"不覆盖原有内容 */
	static void showCourseDetail(CourseDetailActi acti, CustomerInfo detail) {
		String course = detail.getCourseName();
		String teacher = detail.getTeacher();
		String openClassTime = detail.getStartTime();
		String student = detail.getName();
		String signInTime = detail.getSignInTime();
		// Each field is written only when it is non-empty and not the literal text "null", so the
		// layout's default text stays for missing values.
		if (!TextUtils.isEmpty(course) && !"null".equals(course)) {
			acti.courseView.setText(course);
		}
		if (!TextUtils.isEmpty(teacher) && !"null".equals(teacher)) {
			acti.teacherView.setText(teacher);
		}
		if (!TextUtils.isEmpty(openClassTime) && !"null".equals(openClassTime)) {
			acti.openClassTimeView.setText(openClassTime);
		}
		if (!TextUtils.isEmpty(student) && !"null".equals(student)) {
			acti.studentView.setText(student);
		}
		if (!TextUtils.isEmpty(signInTime) && !"null".equals(signInTime)) {
			acti.signInTimeView.setText(signInTime);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(R.string.course_detail);
		setLeftLayoutVisibility(View.VISIBLE);
		setContentView(R.layout.page_course_detail);

		courseView = (TextView) findViewById(R.id.tv_course);
		teacherView = (TextView) findViewById(R.id.tv_teacher);
		openClassTimeView = (TextView) findViewById(R.id.tv_open_class_time);
		studentView = (TextView) findViewById(R.id.tv_student);
		signInTimeView = (TextView) findViewById(R.id.tv_signin_time);

		// The intent must carry extras; BaseScheduleActi.onIndexChanged puts the id under the "id"
		// key.
		Bundle extras = getIntent().getExtras();
		String scheduleId = extras.getString("id");
		RequestManager rm = RequestManager.getInstance(this);
		if (taskHandler == null) {
			taskHandler = new CourseDetailCallback(this, this);
		}
		// scheduleId is null if the extras lack "id".
		requestId = rm.loadCourseDetail(taskHandler, scheduleId);
		addRequestId(requestId);
		showProgressDialog(R.string.get_course_detail_ing);
	}
}
