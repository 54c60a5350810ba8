/*
 * Shows a static about-us page by filling three text views from string resources: the introduction
 * through MTextView.setRichText, and the centre address and consultation phone as plain text.
 */
package com.peldatro.fulado.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.peldatro.fulado.R;
import com.peldatro.fulado.view.MTextView;

/**
 * 关于我们、咨询热线、中心地址
 * 
 */
public class AboutUsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The title bar can be set before setContentView because BaseActivity.onCreate has already
		// inflated the shared frame, and setContentView only adds this page inside it.
		setLeftLayoutVisibility(View.VISIBLE);
		setTitleText(R.string.about_us);
		setContentView(R.layout.page_about_us);

		MTextView introduceTextView = (MTextView) findViewById(R.id.tv_introduce);
		TextView addrTextView = (TextView) findViewById(R.id.tv_center_addr);
		TextView telTextView = (TextView) findViewById(R.id.tv_consult_tel);
		String introduce = getResources().getString(R.string.introduce);
		String address = getResources().getString(R.string.center_add);
		String tel = getResources().getString(R.string.consult_tel);
		introduceTextView.setRichText(introduce);
		addrTextView.setText(address);
		telTextView.setText(tel);
	}
}
