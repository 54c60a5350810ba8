/*
 * Start page: exit confirmation is on and the title bar is hidden, and either entrance button
 * opens LoginActivity.
 */
package com.peldatro.fulado.activity;

import android.os.Bundle;
import android.view.View;

import com.peldatro.fulado.R;
import com.peldatro.fulado.util.ActivityNavigator;

/**
 * 进入App入口页面
 * 
 */
public class EntranceActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		enableExitConfirm();
		hideTitleLayout();
		setContentView(R.layout.page_entrance);

		findViewById(R.id.btn_student_entrance).setOnClickListener(this);
		findViewById(R.id.btn_teacher_entrance).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// The clicked view's id is not checked, so the student and teacher buttons both open the
		// same login page.
		super.onClick(view);

		ActivityNavigator.startActivityWithSlide(this, LoginActivity.class);
	}
}
