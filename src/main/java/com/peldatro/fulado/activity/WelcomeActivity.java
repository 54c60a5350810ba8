/*
 * Entry screen: it sets up logging and app initialisation, fades in the logo and, when the network
 * is up, may log in with credentials saved by an earlier run. If those credentials are incomplete,
 * a WelcomeLoginTask runs after delayMillis. Without a network, a non-cancelable dialog offers
 * retry or exit. jumpTo and markAnimationFinished are package-visible helpers for leaving the
 * screen and for recording the end of the fade.
 */
package com.peldatro.fulado.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.a.a.task.TaskHandler;
import com.umeng.analytics.MobclickAgent;
import com.peldatro.fulado.R;
import com.peldatro.fulado.config.AppInitializer;
import com.peldatro.fulado.config.AppSession;
import com.peldatro.fulado.config.NetworkManager;
import com.peldatro.fulado.config.RequestManager;
import com.peldatro.fulado.prefs.AppPrefs;
import com.peldatro.fulado.util.ActivityNavigator;
import com.peldatro.fulado.util.FileLogger;
import com.peldatro.fulado.view.ConfirmDialog;

/**
 * Welcome Page
 * 
 */
public class WelcomeActivity extends BaseActivity {

    NetworkManager networkManager;

    private LinearLayout logoLayout;

    /**
     * 是否首次启动
     */
    boolean              firstLaunch;

    /**
     * 请求结果的回调
     */
    private TaskHandler  requestCallback;

    /**
     * 请求Id
     */
    private int          requestId;

    /**
     * 是否动画结束
     */
    boolean              animationFinished = false;

    /**
     * 延时2秒
     */
    static int           delayMillis       = 2000;

    /**
     * Finishing after starting the next screen keeps Welcome out of the back stack.
     */
    void jumpTo(Class cls) {
        ActivityNavigator.startActivityWithSlide(this, cls);
        finish();
    }

    /**
     * Always returns true after setting the flag.
     */
    boolean markAnimationFinished() {
        animationFinished = true;
        return true;
    }

    /**
     * onCreate中的初始化方法
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app starts here, so logging is switched on before the first page logs anything.
        FileLogger.setContext(getApplicationContext());
        // Initialisation runs before super.onCreate, so it is done before the base setup and
        // everything after it.
        AppInitializer.getInstance(getApplicationContext()).initialize();
        super.onCreate(savedInstanceState);
        enableExitConfirm();
        hideTitleLayout();
        setContentView(R.layout.page_welcome);

        logoLayout = (LinearLayout) findViewById(R.id.layout_bg);

        networkManager = NetworkManager.getInstance(this);

        if (networkManager.isNetworkAvailable()) {
            SharedPreferences sharedPreferences = getSharedPreferences("fulado", MODE_PRIVATE);
            // A missing key reads as true, so a fresh install counts as a first launch. It then
            // skips both the login and the delayed task, and only the fade runs.
            firstLaunch = sharedPreferences.getBoolean("is_first_launch", true);
            if (!firstLaunch) {// 如果曾经登陆过
                // 取得卡号
                String cardNo = AppPrefs.getCardNo(this);
                // 取得手机号码
                String phone = AppPrefs.getPhone(this);
                // 取得手机验证码
                String authCode = AppPrefs.getAuthCode(this);

                // If any of the three saved values is empty, no login is tried and
                // WelcomeLoginTask is posted to run after 2000 ms.
                if (TextUtils.isEmpty(cardNo) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(authCode)) {
                    new Handler().postDelayed(new WelcomeLoginTask(this), delayMillis);
                } else {
                    // The card number goes into the session before the request, so it is available
                    // as the account, for example in SelfInfoActivity.
                    AppSession.getInstance().setAccount(cardNo);
                    RequestManager requestManager = RequestManager.getInstance(this);
                    if (requestCallback == null) {
                        requestCallback = new WelcomeCallback(this, this);
                    }
                    requestId = requestManager.login(requestCallback, cardNo, phone, authCode); // 请求服务器
                    addRequestId(requestId);
                }
            }

            Animation animation = AnimationUtils.loadAnimation(this, R.anim.alpha);
            logoLayout.startAnimation(animation);
            // The flag is reset before the listener is attached, so it only turns true through
            // markAnimationFinished.
            animationFinished = false;
            animation.setAnimationListener(new WelcomeAnimationListener(this));
        } else {
            // The dialog cannot be dismissed by back or an outside touch, so the user must pick
            // retry or exit.
            ConfirmDialog confirmDialog = new ConfirmDialog(this, false);
            confirmDialog.setContent(getString(R.string.network_setting));
            confirmDialog.setPositiveListener(R.string.ok, new WelcomeRetryClickListener(this));
            confirmDialog.setNegativeListener(new WelcomeExitClickListener(this)); // 处理 “退出”
            confirmDialog.setCancelable(false);
            confirmDialog.show();
        }

        // 友盟在线参数
        MobclickAgent.updateOnlineConfig(this);
    }

}
