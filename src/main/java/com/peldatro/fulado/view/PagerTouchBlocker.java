/*
 * Touch listener that returns true for every event, so a view it is set on swallows all touches.
 * It only holds a LoadingPager reference.
 */
package com.peldatro.fulado.view;

import android.view.MotionEvent;
import android.view.View;

/** pager touch blocker */
final class PagerTouchBlocker implements View.OnTouchListener {

    final LoadingPager pager;

    PagerTouchBlocker(LoadingPager loadingPager) {
        pager = loadingPager;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
