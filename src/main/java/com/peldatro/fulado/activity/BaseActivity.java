/*
 * Shared base for every page: onCreate inflates a frame with a title bar, a content container and
 * a LoadingPager, and later setContentView calls add the page into the container. While the pager
 * reports loading, the back key and the title-bar back area are ignored; otherwise back either
 * finishes the page or, after enableExitConfirm, asks before leaving. Pages pass each request id
 * to addRequestId, and onDestroy cancels them through RequestManager unless exitApp has already
 * released it. Analytics pause and resume hooks and file logging run in the lifecycle methods.
 */
package com.peldatro.fulado.activity;

import android.os.Bundle;
import android.os.Process;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.peldatro.fulado.R;
import com.peldatro.fulado.config.ActivityStack;
import com.peldatro.fulado.config.AppInitializer;
import com.peldatro.fulado.config.AppSession;
import com.peldatro.fulado.config.RequestManager;
import com.peldatro.fulado.db.DbManager;
import com.peldatro.fulado.util.FileLogger;
import com.peldatro.fulado.view.ConfirmDialog;
import com.peldatro.fulado.view.LoadingPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity基类
 * 
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * TAG is static, so each onCreate overwrites it with its own class name; every instance then
     * logs under the name of the page created most recently.
     */
    public static String TAG;
    /**
     * 页面内容容器
     */
    protected FrameLayout contentLayout;

    protected View titleLayout;
    private RelativeLayout leftLayout;
    private RelativeLayout rightLayout;
    private TextView midTextView;
    private TextView midSmallTextView;
    private TextView leftTextView;
    private TextView rightTextView;
    private RelativeLayout rightLeftLayout;
    private TextView rightLeftTextView;
    private Button reloadButton;
    protected LoadingPager loadingPager;

    private Toast toast;

    /**
     * Marked final so subclasses cannot override it; it only delegates to the framework.
     */
    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    /**
     * Valid only after onCreate, because midTextView is null until then.
     */
    public final void setTitleText(int resid) {

        midTextView.setText(resid);
    }

    /**
     * 0 by default, which finishes the page on back; enableExitConfirm sets 1, which shows the
     * exit dialog instead.
     */
    private int backPressMode; // 1 - 返回时弹出退出确认
    private ActivityStack activityWatcher;
    /**
     * Created lazily on the first addRequestId; raw list of boxed Integer ids.
     */
    private List requestIds;

    /**
     * Ids are kept so onDestroy can cancel them. The int is boxed to Integer, so contains
     * compares by value and a repeated id is stored once.
     */
    public final void addRequestId(int id) {
        if (requestIds == null)
            requestIds = new ArrayList();

        if (!requestIds.contains(id))
            requestIds.add(id);
    }

    /**
     * 返回时弹出退出确认对话框
     */
    protected final void enableExitConfirm() {
        backPressMode = 1;
    }

    /**
     * Looks the view up again by id rather than using titleLayout, so it also works when called
     * before that field is assigned.
     */
    public final void hideTitleLayout() {
        findViewById(R.id.titleLayout).setVisibility(View.GONE);
    }

    public final void setLeftLayoutVisibility(int visibility) {
        leftLayout.setVisibility(visibility);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title feature has to be requested before any content view is set, so it comes
        // before super.setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(android.R.style.Theme_NoTitleBar);
        // super is called directly because this class overrides setContentView to add into
        // contentLayout, which is still null at this point.
        super.setContentView(R.layout.page_base);

        // Registered here and removed in onDestroy, so ActivityStack.finishAll in exitApp can
        // reach every open page.
        activityWatcher = ActivityStack.getInstance();
        activityWatcher.addActivity(this);

        TAG = this.getClass().getSimpleName();
        FileLogger.error(TAG, "onCreate");
        contentLayout = (FrameLayout) findViewById(R.id.contentLayout);

        leftLayout = (RelativeLayout) findViewById(R.id.leftLayout);
        rightLayout = (RelativeLayout) findViewById(R.id.rightLayout);
        rightLeftLayout = (RelativeLayout) findViewById(R.id.rightLeftButton);
        leftTextView = (TextView) findViewById(R.id.leftTextView);
        rightTextView = (TextView) findViewById(R.id.rightTextView);
        rightLeftTextView = (TextView) findViewById(R.id.rightLeftTextView);
        midTextView = (TextView) findViewById(R.id.midTxt);
        midSmallTextView = (TextView) findViewById(R.id.midSmallTxt);
        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        // Both right-hand title buttons start hidden, and no method in this class shows them.
        rightLayout.setVisibility(View.GONE);
        rightLeftLayout.setOnClickListener(this);
        rightLeftLayout.setVisibility(View.GONE);

        titleLayout = findViewById(R.id.titleLayout);
        loadingPager = (LoadingPager) findViewById(R.id.loading_pager);
        // Hidden until one of the showLoadingPager callers makes it visible.
        loadingPager.setVisibility(View.GONE);

        reloadButton = (Button) findViewById(R.id.btn_reload);
        reloadButton.setOnClickListener(this);
    }

    /**
     * One Toast is kept per page and re-texted, so quick repeated messages replace each other
     * instead of queuing.
     */
    public final void showToast(String text) {
        if (toast == null)
            toast = Toast.makeText(this.getBaseContext(), text, Toast.LENGTH_SHORT);
        else
            toast.setText(text);
        toast.show();

    }

    public final void showToastRes(int resId) {
        showToast(getString(resId));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Null if onCreate failed before registering the page.
        if (activityWatcher != null) {
            activityWatcher.removeActivity(this);
        }

        // Each request this page started is passed to cancelTask. The step is skipped once
        // RequestManager has been released, for example after exitApp. The list is raw, hence the
        // Integer cast.
        if (requestIds != null && !RequestManager.isReleased()) {
            int count = requestIds.size();
            RequestManager rm = RequestManager.getInstance(this);

            for (int i = 0; i < count; i++) {
                rm.cancelTask((Integer) requestIds.get(i));
            }
            requestIds.clear();
        }

        FileLogger.error(TAG, "onDestroy");
    }

    /**
     * 重载按返回键功能
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // While loading, the back key is consumed here, so onBackPressed is not reached.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isLoading()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    /**
     * A back press during loading does nothing; otherwise backPressMode picks between the exit
     * dialog (1) and finish.
     */
    private void handleBackPress() {
        if (!isLoading()) {
            if (backPressMode == 1) {
                showExitDialog();
            } else {
                finish();
            }
        }
    }

    /**
     * Subclasses call super.onClick first and then test their own ids, so the back area and reload
     * button keep working on every page.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftLayout:
                handleBackPress();
                break;
            case R.id.btn_reload:
                onRetry();
                break;
        }
    }

    public final void showExitDialog() {
        // Skipped when the page is finishing, because showing a dialog on a closing window can
        // fail.
        if (isFinishing()) {
            return;
        }
        String msg = getString(R.string.are_u_sure_to_leave, getString(R.string.app_name));
        ConfirmDialog dialog = new ConfirmDialog(this, false);
        dialog.setContent(msg);
        dialog.setPositiveListener(R.string.exit, new BackClickListener(this));
        // Any exception from show is printed and otherwise ignored.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishes every registered page first, then releases RequestManager so the onDestroy calls
     * that follow skip cancelling, then resets the session, closes the database and releases the
     * initializer before reporting to analytics and killing the process.
     */
    protected final void exitApp() {
        ActivityStack.finishAll();
        RequestManager.release();

        AppSession.reset();
        DbManager.close();

        AppInitializer.release();

        MobclickAgent.onKillProcess(this);
        Process.killProcess(Process.myPid());
    }

    /**
     * Called from the reload button; empty by default, so pages that keep the button must override
     * it to resend their request.
     */
    protected void onRetry() {

    }

    /**
     * 必须是在继承了BaseActivity的Activity调用
     */
    protected final void showProgressDialog(int resId) {
        String toast = getString(resId);
        if (isFinishing()) {
            Log.d(TAG, "showProgressDialog isFinishing");
        } else {
            // State 1 with the resource text; showSavingDialog uses state 3 and showNetworkLoading
            // state 2 with no text.
            showLoadingPager(1, toast);
        }
    }

    private void showLoadingPager(int state, String content) {
        loadingPager.setState(state, content);
        loadingPager.setVisibility(View.VISIBLE);
    }

    /**
     * 必须是在继承了BaseActivity的Activity调用
     */
    public final void showSavingDialog(int resId) {
        String toast = getString(resId);
        if (isFinishing()) {
            Log.d(TAG, "showProgressDialog isFinishing");
        } else {
            showLoadingPager(3, toast);
        }
    }

    protected final void showNetworkLoading() {
        if (isFinishing()) {
            Log.d(TAG, "showProgressDialog isFinishing");
        } else {
            showLoadingPager(2, null);
        }
    }

    public final void dismissProgressDialog() {
        if (isFinishing()) {
            Log.d(TAG, "dismissProgressDialog isFinishing");
        } else {
            // Only hides the pager; the state it was given is kept until the next setState.
            loadingPager.setVisibility(View.GONE);
        }
    }

    public final boolean isLoading() {
        // Null-checked because the back key can arrive before onCreate has found the pager; the
        // answer comes from LoadingPager itself, not from view visibility alone.
        return loadingPager != null && loadingPager.isLoadingVisible();
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FileLogger.debugToFile(TAG, "onResume");

        MobclickAgent.onResume(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with no parent, so the root's layout attributes are dropped and addView gives
        // it FrameLayout's default match_parent size.
        View view = LayoutInflater.from(this).inflate(layoutResID, null);
        contentLayout.addView(view);
    }

    @Override
    public void setContentView(View view) {
        contentLayout.addView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        contentLayout.addView(view, params);
    }
}
