/*
 * Course tab page: onCreate sets the title, hides the left title button and places the course
 * layout into the base content frame, then registers this fragment as the click listener for five
 * entry rows. onClick maps each row id to an activity that ActivityNavigator opens with a slide
 * transition, after the base class has had the chance to handle the reload button.
 */
package com.peldatro.fulado.fragment;

import android.os.Bundle;
import android.view.View;

import com.zbar.lib.CaptureActivity;
import com.peldatro.fulado.R;
import com.peldatro.fulado.activity.LeftCourseActivity;
import com.peldatro.fulado.activity.RechargeHistoryActi;
import com.peldatro.fulado.activity.SScheduleActivity;
import com.peldatro.fulado.activity.SignInHistoryActi;
import com.peldatro.fulado.util.ActivityNavigator;

/**
 * 课程相关页面的Fragment所要实现的内容
 */
public final class CourseFragment extends BaseFragment {

    @Override
    public void onClick(View v) {
        // The base class handles the reload button; none of the row ids below match it.
        super.onClick(v);

        switch (v.getId()) {

            //课程表查询
            case R.id.layout_check_schedule: {
                navigateTo(SScheduleActivity.class);
                break;
            }

            //会员打卡记录
            case R.id.layout_signin_history: {
                navigateTo(SignInHistoryActi.class);
                break;
            }

            //会员充值记录
            case R.id.layout_recharge_history: {
                navigateTo(RechargeHistoryActi.class);
                break;
            }

            //剩余课时列表
            case R.id.layout_left_course: {
                navigateTo(LeftCourseActivity.class);
                break;
            }

            // 扫码打卡
            case R.id.layout_signin: {
                navigateTo(CaptureActivity.class);
                break;
            }


        }
    }


    @Override
    public void onCreate(View view, Bundle savedInstanceState) {

        setMidText(R.string.course);
        // A top-level tab has no back action, so the left title button is hidden.
        setLeftLayoutVisible(View.GONE);

        // The rows only exist after this layout is added to the content frame, and findViewById
        // searches the whole page, so the listener lookups must come after this call.
        setContentView(R.layout.fragment_course);

        findViewById(R.id.layout_check_schedule).setOnClickListener(this);
        findViewById(R.id.layout_signin_history).setOnClickListener(this);
        findViewById(R.id.layout_recharge_history).setOnClickListener(this);
        findViewById(R.id.layout_left_course).setOnClickListener(this);
        findViewById(R.id.layout_signin).setOnClickListener(this);


    }

    //转去另一个Activity
    private void navigateTo(Class activityClazz) {
        // getActivity must be non-null here, which holds while click events arrive on this
        // fragment's views.
        ActivityNavigator.startActivityWithSlide(getActivity(), activityClazz);
    }

}
