/*
 * Touch listener that consumes every event by returning true, blocking user input on the view it
 * is attached to. It keeps the LoadingPager it was built with.
 */
package com.peldatro.fulado.view;

import android.view.MotionEvent;
import android.view.View;

/** 屏幕拦截器，防止用户操作 */
final class PagerTouchConsumer implements View.OnTouchListener {

    final LoadingPager pager;

    PagerTouchConsumer(LoadingPager loadingPager) {
        pager = loadingPager;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
