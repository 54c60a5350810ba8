/*
 * Signs the user in to a course using the dept_id passed in the launching Intent, shows how many
 * lessons remain and lets the user rate the teacher. One lazily made SignInResultCallback serves
 * both the sign-in and the comment request, and the two are told apart by deptRequestId and
 * commentRequestId. showSignInResult and submitComment are static entry points that act on the
 * activity passed to them.
 */
package com.peldatro.fulado.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.a.a.task.TaskHandler;
import com.peldatro.fulado.R;
import com.peldatro.fulado.config.RequestManager;
import com.peldatro.fulado.model.EvaluationItem;
import com.peldatro.fulado.view.SubCommentDialog;

/**
 * 扫描 二维码
 * 
 */
public class SignInResultActi extends BaseActivity {

    TextView            resultText;

    Button              submitButton;

    SubCommentDialog commentDialog;

    EvaluationItem   signInInfo;

    /**
     * Creates the single handler on first use, so both requests share it. Callers should go
     * through this method rather than the field, which may still be null.
     */
    final TaskHandler getTaskHandler() {
        if (requestCallback == null) {
            requestCallback = new SignInResultCallback(this, this);
        }
        return requestCallback;
    }

    private TaskHandler requestCallback;

    int              deptRequestId, commentRequestId;

    /**
     * 显示签到结果，"0" 表示课程已结束
     */
    static void showSignInResult(SignInResultActi acti) {
        // signInInfo and its count must be non-null here. Only the exact string "0" shows the
        // course-over text. Any other count, such as "5", is formatted into the success string and
        // rendered as HTML.
        String remaining = acti.signInInfo.getLeftCourseCount();
        acti.resultText.setVisibility(View.VISIBLE);
        acti.submitButton.setVisibility(View.VISIBLE);
        if (!remaining.equals("0")) {
            String text = String.format(acti.getString(R.string.signin_success), remaining);
            acti.resultText.setText(Html.fromHtml(text));
        } else {
            acti.resultText.setText(acti.getString(R.string.signin_course_over));
        }
    }

    static void submitComment(SignInResultActi acti, String id, float rating, String comment) {
        // The new id goes into commentRequestId so that the result can be matched to the comment
        // rather than to the sign-in.
        acti.commentRequestId = RequestManager.getInstance(acti).submitComment(acti.getTaskHandler(), id, rating, comment);
        acti.addRequestId(acti.commentRequestId);
        acti.showSavingDialog(R.string.sub_comment_ing);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        if (view.getId() == R.id.btn_sub_comment) {
            // 点击课程评价
            if (signInInfo == null || TextUtils.isEmpty(signInInfo.getEvaluationId())) {
                showToastRes(R.string.comment_id_empty); // 没有evaluation_Id，则不允许评价
            } else {
                // The dialog is built and reset only when first created; later taps show the same
                // instance without calling the reset steps again.
                if (commentDialog == null) {
                    commentDialog = new SubCommentDialog(this);
                    commentDialog.setTeacherTitle();
                    commentDialog.clearRating();
                    commentDialog.setCommentText("");
                    commentDialog.setCanceledOnTouchOutside(false);
                    commentDialog.setCancelListener(new SignInResultClickListener(this));
                    commentDialog.setSubmitListener(new SignInResultRatingListener(this));
                }
                commentDialog.show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(R.string.sign_in);
        setLeftLayoutVisibility(View.VISIBLE);
        setContentView(R.layout.page_signin_result);

        resultText = (TextView) findViewById(R.id.tv_signin_result);
        submitButton = (Button) findViewById(R.id.btn_sub_comment);
        submitButton.setOnClickListener(this);

        // The launching Intent must carry extras. An empty or missing dept_id shows a toast and
        // sends no request, so the result text and button keep their layout state.
        String deptId = getIntent().getExtras().getString("dept_id");
        if (!TextUtils.isEmpty(deptId)) {
            deptRequestId = RequestManager.getInstance(this).signIn(getTaskHandler(), deptId);
            addRequestId(deptRequestId);

            showProgressDialog(R.string.get_signin_result_ing);
        } else {
            showToastRes(R.string.qr_code_empty);
        }
    }

}
