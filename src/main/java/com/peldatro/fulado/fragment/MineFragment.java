/*
 * "Mine" tab page: shows the logged-in user's name and card number, opens the profile, comment,
 * feedback and about pages, dials the service phone, starts an update check and logs out.
 * onCreate, called from the base onCreateView, looks up the views; onActivityCreated, which the
 * framework calls after that, fills them from AppSession. The host sets the update icon's
 * visibility through setUpdateIconVisible, and that visibility decides what the update row does.
 * Logout resets AppSession, empties the stored card number, phone and auth code, opens
 * LoginActivity and finishes the host.
 */
package com.peldatro.fulado.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.update.UmengUpdateAgent;
import com.peldatro.fulado.R;
import com.peldatro.fulado.activity.AboutUsActivity;
import com.peldatro.fulado.activity.CommentListActi;
import com.peldatro.fulado.activity.FeedbackActivity;
import com.peldatro.fulado.activity.LoginActivity;
import com.peldatro.fulado.activity.SelfInfoActivity;
import com.peldatro.fulado.prefs.AppPrefs;
import com.peldatro.fulado.config.AppSession;
import com.peldatro.fulado.model.CustomerDetail;
import com.peldatro.fulado.model.Placeholder;
import com.peldatro.fulado.util.ActivityNavigator;
import com.peldatro.fulado.util.FileLogger;

public final class MineFragment extends BaseFragment {


    private TextView nameTextView;
    private TextView cardTextView;
    private ImageView updateImageView;

    private AppSession appSession;
    private CustomerDetail userInfo;
    /**
     * Filled only on the logged-out path of onActivityCreated.
     */
    private Placeholder guestProfile;


    /**
     * 设置升级提示图标的可见性
     */
    public void setUpdateIconVisible(int visibility) {
        // Guarded because the host may call this before onCreate has looked up the icon.
        if (updateImageView != null)
            updateImageView.setVisibility(visibility);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This runs after onCreateView, so nameTextView and cardTextView are already set when the
        // session is read.
        appSession = AppSession.getInstance();
        boolean loggedIn = appSession.isLoggedIn();

        if (loggedIn) {
            // When logged in, the customer is expected to be non-null, since getName is called on
            // it without a check.
            userInfo = appSession.getCustomer();
            //名字
            String name = userInfo.getName();
            //卡号
            String card = appSession.getAccount();
            // The name goes into a format string taken from resources; an empty name hides the row
            // instead of showing a blank value.
            if (!TextUtils.isEmpty(name)) {
                String student_name = getActivity().getString(R.string.student_name);
                nameTextView.setText(String.format(student_name, name));
            } else {
                nameTextView.setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(card)){
                String student_card = getActivity().getString(R.string.mine_card_no);
                // An empty card number likewise hides its row rather than formatting an empty
                // value.
                cardTextView.setText(String.format(student_card,card));
            }else {
                cardTextView.setVisibility(View.GONE);
            }

        } else {
            guestProfile = appSession.getProfile();
        }
    }


    @Override
    public void onClick(View v) {

        super.onClick(v);

        switch (v.getId()) {

            //检查升级
            case R.id.layout_check_update: {
                FileLogger.debugToFile("MineFragment", "visible=" + updateImageView.getVisibility());
                //检查版本
                if (updateImageView.getVisibility() == View.VISIBLE) {
                    UmengUpdateAgent.setUpdateAutoPopup(true);
                    UmengUpdateAgent.forceUpdate(getActivity());
                } else {
                    toast(R.string.the_newest_version);
                }
                break;
            }

            //个人资料
            case R.id.layout_self_info: {
                navigateTo(SelfInfoActivity.class);
                break;
            }

            //课程评论
            case R.id.layout_teacher_comment: {
                navigateTo(CommentListActi.class);
                break;
            }


            //意见反馈
            case R.id.layout_feedback: {
                navigateTo(FeedbackActivity.class);
                break;
            }

            //联系客服
            case R.id.layout_customer_phone: {
                String phoneNumber = getString(R.string.service_phone_value);

                // 启动拨号器，不是直接拨出电话
                Context context = getActivity();
                String toCall = phoneNumber;
                // Dashes are removed before building the tel: URI, e.g. "12-34" becomes "1234".
                if (!TextUtils.isEmpty(toCall))
                    toCall = toCall.replace("-", "");
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                        + toCall));
                // NEW_TASK allows the start from the context obtained above.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    // ACTION_DIAL only opens the dialer with the number filled in; if no app can
                    // handle it, the catch shows a toast instead of crashing.
                    context.startActivity(intent);
                } catch (Exception pExcp) {
                    pExcp.printStackTrace();
                    Toast.makeText(context, "请确认您的设备可以拨打电话", Toast.LENGTH_SHORT).show();
                }
                break;
            }


            //关于我们
            case R.id.layout_about_us: {
                navigateTo(AboutUsActivity.class);
                break;
            }


            //退出登录
            case R.id.btn_logout: {

                //重置用户数据
                AppSession.reset();
                // The stored card number, phone and auth code are set to empty strings rather than
                // removed.
                AppPrefs.setCardNo(getActivity(), "");
                AppPrefs.setPhone(getActivity(), "");
                AppPrefs.setAuthCode(getActivity(), "");

                Activity activity = getActivity();
                Intent intent = new Intent();
                intent.setClass(activity, LoginActivity.class);
                activity.startActivity(intent);
                // Applies the slide animation to the LoginActivity transition started just above.
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);

                // Finishing the host stops Back from leading from the login page into the
                // logged-out screens.
                getActivity().finish();


                break;
            }
        }
    }

    @Override
    public void onCreate(View view, Bundle savedInstanceState) {

        setMidText(R.string.mine);
        setLeftLayoutVisible(View.GONE);
        setContentView(R.layout.fragment_mine);

        updateImageView = (ImageView) findViewById(R.id.iv_update);

        cardTextView = (TextView) findViewById(R.id.tv_card);
        nameTextView = (TextView) findViewById(R.id.tv_name);
        findViewById(R.id.layout_self_info).setOnClickListener(this);
        findViewById(R.id.layout_teacher_comment).setOnClickListener(this);
        findViewById(R.id.layout_feedback).setOnClickListener(this);
        findViewById(R.id.layout_customer_phone).setOnClickListener(this);
        findViewById(R.id.layout_about_us).setOnClickListener(this);
        findViewById(R.id.btn_logout).setOnClickListener(this);
        findViewById(R.id.layout_check_update).setOnClickListener(this);


    }


    //转去另一个Activity
    private void navigateTo(Class activityClazz) {
        ActivityNavigator.startActivityWithSlide(getActivity(), activityClazz);
    }
}
