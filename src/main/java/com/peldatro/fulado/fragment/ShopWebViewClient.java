/*
 * WebView client for the shop page: it logs page events and, each time a page finishes loading,
 * reads WebViewJavascriptBridge.js from the app assets and runs it in the fragment's WebView. It
 * keeps the fragment to reach its activity's assets and its package-private mWebView field.
 */
package com.peldatro.fulado.fragment;

import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.peldatro.fulado.util.FileLogger;

import java.io.IOException;
import java.io.InputStream;

final class ShopWebViewClient extends WebViewClient {

    final ShopWebViewFragment shopFragment;

    ShopWebViewClient(ShopWebViewFragment shopFragment) {
        this.shopFragment = shopFragment;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        FileLogger.error("ShopWebViewFragment", "onPageFinished");
        // Runs after every finished page, so the script is injected again on each new page the
        // WebView loads.
        try {
            //加载js文件
            InputStream in = shopFragment.getActivity().getAssets().open("WebViewJavascriptBridge.js");
            // available() is taken as the whole asset size and a single read fills the buffer, so
            // the script is assumed to arrive in one read.
            int size = in.available();
            byte[] buffer = new byte[size];
            in.read(buffer);
            in.close();
            // Decoded with the platform default charset.
            String js = new String(buffer);

            // evaluateJavascript exists only from KitKat on; older devices run the script through
            // a "javascript:" URL instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                //小于等于4.3执行的方法
                shopFragment.mWebView.loadUrl("javascript: " + js);
            } else {
                //大于等于4.4执行的方法
                shopFragment.mWebView.evaluateJavascript(js, null);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        FileLogger.debugToFile("ShopWebViewFragment", "shouldOverrideUrlLoading " + url);
        // Returning false lets the WebView load every link itself instead of handing it to another
        // app.
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        FileLogger.debugToFile("ShopWebViewFragment", "onPageStarted");

    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        FileLogger.error("ShopWebViewFragment", "onReceivedError " + errorCode);

    }
}
