/*
 * Sends user feedback: on submit the trimmed text is checked, and if it is not empty it is sent
 * through RequestManager with a FeedbackCallback while the saving pager is shown.
 */
package com.peldatro.fulado.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.a.a.task.TaskHandler;
import com.peldatro.fulado.R;
import com.peldatro.fulado.config.RequestManager;

/**
 * 意见反馈界面
 * 
 */
public class FeedbackActivity extends BaseActivity {

	private EditText feedbackEdit;
	int requestId;
	private TaskHandler taskHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLeftLayoutVisibility(View.VISIBLE);
		setTitleText(R.string.feedback);
		setContentView(R.layout.page_feedback);

		feedbackEdit = (EditText) findViewById(R.id.et_feedback_content);
		findViewById(R.id.btn_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);

		if (view.getId() == R.id.btn_submit) {
			// Trimmed first, so text made only of spaces counts as empty and only shows a toast.
			String feedback = feedbackEdit.getText().toString().trim();
			if (TextUtils.isEmpty(feedback)) {
				showToastRes(R.string.toast_feedback_content_empty);
			} else {
				RequestManager rm = RequestManager.getInstance(this);
				if (taskHandler == null) {
					taskHandler = new FeedbackCallback(this, this);
				}
				// Each tap on submit sends a new request, and its id is added for cancelling in
				// onDestroy.
				requestId = rm.submitFeedback(taskHandler, feedback);
				addRequestId(requestId);
				showSavingDialog(R.string.feedback_ing);
			}
		}
	}
}
