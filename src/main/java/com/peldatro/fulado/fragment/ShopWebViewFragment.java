/*
 * Shop tab page hosting a WebView that opens the address from the url string resource, with
 * JavaScript and DOM storage enabled and ShopWebViewClient plus ShopWebChromeClient attached, both
 * given this fragment. The left title button steps back through the web history, or asks the host
 * activity to show its exit dialog once there is nothing to go back to. goToHomePage jumps
 * straight to the first entry of the history.
 */
package com.peldatro.fulado.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.peldatro.fulado.R;
import com.peldatro.fulado.activity.BaseActivity;
import com.peldatro.fulado.util.FileLogger;

public class ShopWebViewFragment extends BaseFragment {

    private final static String TAG = "ShopWebViewFragment";

    /**
     * Package-private so ShopWebViewClient can run its script in this view.
     */
    WebView mWebView;
    TextView mLoadingTextView;

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    private void initView() {

        mLoadingTextView = (TextView) findViewById(R.id.textLoading);
        mWebView = (WebView) findViewById(R.id.wv_content);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new ShopWebViewClient(this));
        mWebView.setWebChromeClient(new ShopWebChromeClient(this));

        WebSettings ws = mWebView.getSettings();
        ws.setDomStorageEnabled(true);

        // The clients are attached before the first load, so its page events and script injection
        // apply to the first page too.
        load();

    }


    /**
     * 打开网页
     */
    public void load() {
        String url = getString(R.string.url);
        mWebView.loadUrl(url);
    }

    /**
     * 返回上一级
     */
    private void goBack() {
        // When there is no history left, the host is cast to BaseActivity, so this fragment must
        // be hosted by one.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            ((BaseActivity) getActivity()).showExitDialog();
        }
    }

    @Override
    public void onCreate(View view, Bundle savedInstanceState) {
        setMidText(R.string.shop);
        setContentView(R.layout.fragment_shop);
        // Unlike the other tabs, the left button stays visible here because it serves as the web
        // back button.
        setLeftLayoutVisible(View.VISIBLE);

        initView();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.leftLayout:
                goBack();
                break;
        }
    }

    public void goToHomePage() {
        // The history size is only logged.
        int pageSize = mWebView.copyBackForwardList().getSize();
        FileLogger.debugToFile(TAG, "pageSize=" + pageSize);
        // Moving by minus the current index lands on index 0, e.g. from index 3 the call is
        // goBackOrForward(-3); at index 0 the offset is 0 and the page stays.
        mWebView.goBackOrForward(-mWebView.copyBackForwardList().getCurrentIndex());
    }
}
