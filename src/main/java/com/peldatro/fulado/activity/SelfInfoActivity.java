/*
 * Shows the logged-in member's profile, read once in onCreate from the AppSession singleton into
 * seven text views. The card number comes from the session account; the other fields come from the
 * session's CustomerDetail.
 */
package com.peldatro.fulado.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.peldatro.fulado.R;
import com.peldatro.fulado.config.AppSession;
import com.peldatro.fulado.model.CustomerDetail;

public class SelfInfoActivity extends BaseActivity {

    /**
     * 会员等级
     */
    private TextView  vipText;

    /**
     * 会员卡号
     */
    private TextView  cardNoText;

    /**
     * 学员
     */
    private TextView  nameText;

    /**
     * 积分的文本
     */
    private TextView  scoreText;

    private TextView  deptText;

    /**
     * 电话
     */
    private TextView  phoneText;

    /**
     * 地址
     */
    private TextView  addressText;

    private CustomerDetail student;

    private AppSession appSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleText(R.string.self_info);
        setLeftLayoutVisibility(View.VISIBLE);
        setContentView(R.layout.page_self_info);

        vipText = (TextView) findViewById(R.id.tv_vip);

        cardNoText = (TextView) findViewById(R.id.tv_card_no);

        nameText = (TextView) findViewById(R.id.tv_stu_name);

        scoreText = (TextView) findViewById(R.id.tv_score);

        deptText = (TextView) findViewById(R.id.tv_dept);

        phoneText = (TextView) findViewById(R.id.tv_mobile_phone);

        addressText = (TextView) findViewById(R.id.tv_address);

        appSession = AppSession.getInstance();

        // When no one is logged in, nothing is filled and each field keeps its layout text. When
        // logged in, getCustomer must return non-null, because its getters are called without a
        // check.
        if (appSession.isLoggedIn()) {
            student = appSession.getCustomer();
            String vip = student.getVipLevel();
            // The card number is the session account string, which WelcomeActivity sets from the
            // saved card number. It is not a field of the customer record.
            String cardNo = appSession.getAccount();
            String studentName = student.getName();
            String score = student.getScore();
            String dept = student.getDepartment();
            String phone = student.getPhone();
            String address = student.getAddress();
            vipText.setText(vip);
            cardNoText.setText(cardNo);
            nameText.setText(studentName);
            scoreText.setText(score);
            deptText.setText(dept);
            phoneText.setText(phone);
            addressText.setText(address);
        }

    }

}
