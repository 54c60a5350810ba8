/*
 * Base class for the app's fragments. onCreateView inflates a shared page layout with a title bar,
 * a content frame, a loading pager and a reload button, wires the common views in init, then calls
 * the subclass's abstract onCreate(View, Bundle), where it adds its own layout to the frame with
 * setContentView. Subclasses that override onClick call super first so that reload clicks still
 * reach clickReload. Task ids registered with addTaskId are cancelled through RequestManager when
 * the view or the fragment is destroyed. Lifecycle steps go to FileLogger, and pause and resume
 * are also reported to the analytics agent.
 */
package com.peldatro.fulado.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.peldatro.fulado.R;
import com.peldatro.fulado.activity.BaseActivity;
import com.peldatro.fulado.config.RequestManager;
import com.peldatro.fulado.util.FileLogger;
import com.peldatro.fulado.view.LoadingPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment基类，统一处理Fragment的一些常用功能
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onCreateView from the runtime class, so log lines carry the subclass name; it is null
     * before that call.
     */
    private String TAG;
    /**
     * Root of the inflated page; findViewById searches it, so lookups only work once onCreateView
     * has assigned it.
     */
    private View mAllView;
    /**
     * Kept and reused so a new message replaces the text of the toast already showing instead of
     * queueing another one.
     */
    private Toast mToast;

    private TextView mLeftTextView, mRightTextView, mRightLeftTextView, mMidTv, mMidSmallTv;
    private ImageView mArrowImageView;
    private RelativeLayout mLeftLayout, mRightLayout, mRightLeftLayout;

    protected FrameLayout mContentLayout;
    protected View mTitleLayout;
    private LoadingPager mLoadingPager;
    private Button mReloadButton;

    /**
     * Raw list of boxed Integer ids, created on first addTaskId; null means no task was ever
     * registered.
     */
    private List mTaskIds;



    /**
     * mAllView must be set before init, and init before onCreate, because init's lookups read
     * mAllView and subclasses call setMidText and setContentView, which use the fields init
     * assigns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TAG = getClass().getSimpleName();
        FileLogger.debugToFile(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.page_base, null);
        mAllView = view;
        init(view);

        onCreate(view, savedInstanceState);
        return view;
    }


    /**
     * 初始化公共控件等操作
     */
    private void init(View view) {
        // Every view here is looked up inside the shared page, so all the fields below are
        // non-null only if the page layout contains each of these ids.
        mContentLayout = (FrameLayout) findViewById(R.id.contentLayout);

        mLeftLayout = (RelativeLayout) findViewById(R.id.leftLayout);
        mRightLayout = (RelativeLayout) findViewById(R.id.rightLayout);
        mRightLeftLayout = (RelativeLayout) findViewById(R.id.rightLeftButton);

        mLeftTextView = (TextView) findViewById(R.id.leftTextView);
        mRightTextView = (TextView) findViewById(R.id.rightTextView);
        mRightLeftTextView = (TextView) findViewById(R.id.rightLeftTextView);


        mMidTv = (TextView) findViewById(R.id.midTxt);
        mMidSmallTv = (TextView) findViewById(R.id.midSmallTxt);
        mArrowImageView = (ImageView) findViewById(R.id.arrowImageView);

        // The left layout is wired to this class's onClick; the base ignores its clicks, so a
        // subclass must handle R.id.leftLayout to give it an action.
        mLeftLayout.setOnClickListener(this);
        mRightLayout.setOnClickListener(this);
        // Both right-hand buttons start hidden; setRightLayoutVisible, setRightTvBackground or
        // setRightLeftLayoutVisible reveal them.
        mRightLayout.setVisibility(View.GONE);
        mRightLeftLayout.setOnClickListener(this);
        mRightLeftLayout.setVisibility(View.GONE);

        mTitleLayout = findViewById(R.id.titleLayout);

        mLoadingPager = (LoadingPager) findViewById(R.id.loading_pager);
        mLoadingPager.setVisibility(View.GONE);

        mReloadButton = (Button) findViewById(R.id.btn_reload);
        mReloadButton.setOnClickListener(this);


    }

    private void showLoadingPager(int state, String promptMsg) {
        mLoadingPager.setState(state, promptMsg);
        mLoadingPager.setVisibility(View.VISIBLE);
    }


    /**
     * Fragment子类在这里做一些初始化工作
     */
    public abstract void onCreate(View view, Bundle savedInstanceState);


    /**
     * Pending tasks are cancelled in both onDestroyView and onDestroy; the second call finds the
     * list already cleared and does nothing.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 取消子类定义的请求任务
        cancelAllTask();
        FileLogger.error(TAG, "onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelAllTask();
        FileLogger.error(TAG, "onDestroy");
    }

    @Override
    public void onStop() {
        super.onStop();
        FileLogger.debugToFile(TAG, "onStop");
    }

    @Override
    public void onPause() {
        super.onPause();
        FileLogger.debugToFile(TAG, "onPause");
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getActivity());
        FileLogger.debugToFile(TAG, "onResume");
    }

    @Override
    public void onClick(View v) {


        // Only the reload button is handled here; subclasses switch on their own ids after calling
        // super.
        if (v.getId() == R.id.btn_reload) {
            FileLogger.debugToFile(TAG, "clickReload");
            clickReload();
            return;
        }

    }

    /**
     * Empty hook; a subclass overrides it to repeat its load when the reload button is pressed.
     */
    protected void clickReload() {

    }


    public void onEventWithNothing(String msg) {

        MobclickAgent.onEvent(getActivity(), msg);
    }

    protected View findViewById(int layoutId) {

        // Returns null before onCreateView has run, so chained calls such as setOnClickListener
        // belong in onCreate or later.
        return (mAllView != null) ? mAllView.findViewById(layoutId) : null;
    }

    /**
     * 添加产生的请求任务，用于取消操作
     *
     * @param taskId int
     */
    protected void addTaskId(int taskId) {
        // Duplicates and negative ids are skipped; contains compares boxed values, so adding 5
        // twice keeps one entry and -1 keeps none.
        if (mTaskIds == null) {
            mTaskIds = new ArrayList();
        }
        // 负数的taskId不记录
        if (!mTaskIds.contains(taskId) && taskId >= 0) {
            mTaskIds.add(taskId);
        }
    }

    /**
     * 取消所有发出的网络任务
     */
    protected void cancelAllTask() {
        // When RequestManager is already released the method returns before clearing, so the
        // recorded ids are kept.
        if (mTaskIds == null || RequestManager.isReleased()) {
            return;
        }
        int taskSize = mTaskIds.size();
        RequestManager requestManager = RequestManager.getInstance(getActivity());
        for (int i = 0; i < taskSize; i++) {
            // Entries come only from addTaskId, so each one is an Integer and the cast unboxes it
            // for cancelTask.
            requestManager.cancelTask((Integer) mTaskIds.get(i));
        }
        mTaskIds.clear();
    }

    public void setContentView(int resid) {
        // Inflated without a parent and then added to the content frame, so the root gets the
        // frame's default layout params.
        View layout = LayoutInflater.from(getActivity()).inflate(resid, null);
        mContentLayout.addView(layout);
    }

    public void setContentView(View view) {
        mContentLayout.addView(view);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        mContentLayout.addView(view, params);
    }

    public void toast(int strRes) {
        // getString needs an attached activity, so the toast is skipped when the fragment is
        // detached.
        if (getActivity() != null) {
            toast(getString(strRes));
        }
    }

    protected void dismissProgressDialog() {
        // getActivity is dereferenced, so this and the two pager methods below must only be called
        // while the fragment is attached.
        if (getActivity().isFinishing()) {
            Log.d(TAG, "dismissProgressDialog isFinishing");
        } else {
            mLoadingPager.setVisibility(View.GONE);
        }
    }

    protected void showErrorPager() {
        if (getActivity().isFinishing()) {
            Log.d(TAG, "showProgressDialog isFinishing");
        } else {
            // 2：错误状态
            showLoadingPager(2, null);
        }
    }

    protected void showLoadingPager(String promptMsg) {
        if (getActivity().isFinishing()) {
            Log.d(TAG, "showProgressDialog isFinishing");
        } else {
            // 1：加载状态
            showLoadingPager(1, promptMsg);
        }
    }

    protected void showLoadingPager(int promptMsg) {
        showLoadingPager(getString(promptMsg));
    }

    /**
     * if still requesting data return true
     *
     * @return boolean
     */
    protected boolean isProgressIng() {
        boolean result = false;
        // 检测界面上是否有未取消的弹出框
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            // The |= makes the result true if either the host's loading state or the pager reports
            // loading; the host is asked only when it is a BaseActivity.
            result |= ((BaseActivity) getActivity()).isLoading();
        }
        if (mLoadingPager != null) {
            result |= mLoadingPager.isLoadingVisible();
        }

        return result;
    }

    protected void setProgressMsg(String msg) {
        // The prompt is only changed while isProgressIng is true, so calling this when nothing is
        // loading has no effect.
        if (isProgressIng()) {
            mLoadingPager.setPromptText(msg);
        }
    }

    /**
     * 显示Title栏
     */
    public void setTitleBarVisible(int visible) {
        findViewById(R.id.titleLayout).setVisibility(visible);
    }

    public void setMidText(int resId) {
        mMidTv.setText(resId);
    }

    public void setMidSmallText(int resId) {
        mMidSmallTv.setText(resId);
    }

    public void setMidText(CharSequence charSequence) {
        mMidTv.setText(charSequence);
    }

    public void setMidSmallText(CharSequence charSequence) {
        mMidSmallTv.setText(charSequence);
    }

    public void setLeftLayoutVisible(int leftVisible) {
        mLeftLayout.setVisibility(leftVisible);
    }


    public void setLeftTvText(int leftRes) {
        mLeftTextView.setText(leftRes);
        // Clears any background set by setLeftTvBackground so the text shows on its own.
        mLeftTextView.setBackgroundResource(0);
    }

    public void setRightLayoutVisible(int rightVisible) {
        mRightLayout.setVisibility(rightVisible);
    }

    public void setRightTvText(int rightRes) {
        mRightTextView.setText(rightRes);
    }

    public void setRightTvText(String rightString) {
        mRightTextView.setText(rightString);
    }

    public void setRightTvBackground(int bgRes) {
        // Setting a background also makes the right layout visible, so no separate
        // setRightLayoutVisible call is needed.
        mRightLayout.setVisibility(View.VISIBLE);
        mRightTextView.setBackgroundResource(bgRes);
    }

    public void setArrowImageBackground(int bgRes) {
        mArrowImageView.setBackgroundResource(bgRes);
    }

    public void setRightLeftLayoutVisible(int visible) {
        mRightLeftLayout.setVisibility(visible);
    }

    public void setRightLeftTvText(int rightRes) {
        mRightLeftTextView.setText(rightRes);
    }

    public void setRightLeftTvText(String rightString) {
        mRightLeftTextView.setText(rightString);
    }

    public void setLeftTvBackground(int bgRes) {
        mLeftTextView.setBackgroundResource(bgRes);
    }

    public void toast(String msg) {
        // Returns only when no toast was created yet and there is no activity to create one; an
        // existing toast is still reused when detached.
        if (mToast == null && getActivity() == null) {
            return;
        }
        if (mToast == null) {
            mToast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(msg);
        }
        mToast.show();
    }


    public void goTo(Intent intent) {
        // Flag 0 adds nothing, so this simply starts the intent.
        goTo(intent, 0, 0);
    }

    protected void goTo(Class clz) {
        goTo(clz, 0, 0);
    }

    protected void goTo(Class clz, int flag) {
        if (clz != null) {
            // setFlags replaces the intent's flags with flag; the goTo(intent) call then adds 0,
            // leaving them unchanged.
            Intent intent = new Intent(getActivity(), clz);
            intent.setFlags(flag);
            goTo(intent);
        } else {
            // A null class shows a not-found toast instead of starting anything.
            toast(R.string.not_find_page);
        }
    }

    protected void goTo(Class clz, int flag, int transition_code) {
        if (clz != null) {
            goTo(new Intent(getActivity(), clz), flag, transition_code);
        } else {
            toast(R.string.not_find_page);
        }
    }

    protected void goTo(Intent intent, int flag, int transition_code) {
        intent.addFlags(flag);
        startActivity(intent);
    }

}
