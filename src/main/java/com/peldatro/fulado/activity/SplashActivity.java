/*
 * Shows a three-image swipeable intro with a row of dot indicators, then opens the login screen
 * when the user drags left on the last image. The ViewPager reports page changes to this activity,
 * which moves the highlighted dot. It also passes its touches here; only on the last page are they
 * checked for a leftward drag. Before leaving, AppPrefs records that the first launch is done.
 */
package com.peldatro.fulado.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.peldatro.fulado.R;
import com.peldatro.fulado.adapter.SplashPagerAdapter;
import com.peldatro.fulado.prefs.AppPrefs;
import com.peldatro.fulado.util.ActivityNavigator;
import com.peldatro.fulado.util.FileLogger;

import java.util.ArrayList;

/**
 * Splash Page
 * 
 */
public class SplashActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnTouchListener {

    private ViewPager       viewPager;                               // viewpage控件

    private LinearLayout    indicatorLayout;                         // 图片指示器容器布局

    private ImageView       indicators[] = null;                     // 图片指示器

    private int             imageIds[];                              // 加载引导Activity资源ID

    private ArrayList       pages;

    private PagerAdapter    pagerAdapter;

    private int             currentPage; // 当前引导Activity

    /**
     * Set once the jump to login has started, so that further move events in the same drag do not
     * start it again.
     */
    private boolean         navigating   = false;

    /**
     * downX is the x of the last down event on the last page and moveX that of the latest move;
     * their difference decides the swipe.
     */
    float                   downX        = 0;

    float                   moveX        = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The array length sets the page count, the indicator count and the last-page index used
        // in onTouch.
        imageIds = new int[] { R.drawable.splash_01, R.drawable.splash_02, R.drawable.splash_03 };
        enableExitConfirm();
        hideTitleLayout();
        setContentView(R.layout.page_splash);

        viewPager = (ViewPager) findViewById(R.id.viewpage);
        indicatorLayout = (LinearLayout) findViewById(R.id.indicator);

        this.pages = new ArrayList();
        this.indicators = new ImageView[imageIds.length];

        for (int i = 0; i < imageIds.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setBackgroundResource(imageIds[i]);
            pages.add(imageView); // 将引导页加入容器内布局

            // 添加指示器
            indicators[i] = new ImageView(this);
            // 默认选中的是第一张图片，此时第一个小圆点是选中状态，其他不是
            indicators[i].setBackgroundResource(R.drawable.indicators_default);
            // Only the first dot starts highlighted, matching the pager's initial page 0.
            if (i == 0) {
                indicators[i].setBackgroundResource(R.drawable.indicators_now);
            }
            indicatorLayout.addView(indicators[i]);
        }
        pagerAdapter = new SplashPagerAdapter(pages);
        viewPager.setAdapter(pagerAdapter);

        viewPager.setOnPageChangeListener(this); // 设置OnPageChangeListener
        viewPager.setOnTouchListener(this); // 设置OnTouchListener
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentPage(position);
    }

    /**
     * Highlights the dot at position and resets every other dot. With three dots and position 2,
     * dots 0 and 1 get the default drawable. position must be within the indicators array.
     */
    private void setCurrentPage(int position) {
        currentPage = position;
        for (int i = 0; i < indicators.length; i++) {
            // 将所有indicators选中状态归位
            indicators[position].setBackgroundResource(R.drawable.indicators_now);

            if (position != i) {
                indicators[i].setBackgroundResource(R.drawable.indicators_default);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The drag is tracked only on the last page, index 2 with three images. Earlier pages
        // leave swiping to the pager.
        if (currentPage == imageIds.length - 1) { // 当滑到该Actvity最后一个视图时
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    downX = event.getX();
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    moveX = event.getX();
                    FileLogger.debugToFile(TAG, "downX=" + downX + "-->moveX=" + moveX);
                    // A leftward move of more than 8 pixels from the down point counts as a swipe.
                    // A down at 300 and a move at 290 gives 10 and triggers; a move at 295 gives 5
                    // and does not.
                    if (downX - moveX > 8) {
                        if (!navigating) {
                            // Saves the first-launch flag, starts login with a slide, then
                            // finishes this screen so that back does not return to it.
                            AppPrefs.setFirstLaunchDone(this);
                            ActivityNavigator.startActivityWithSlide(this, LoginActivity.class);
                            finish();
                        }
                        navigating = true;
                    }
                    break;
                }
                default:
                    break;
            }
        }
        // Returns the result of the activity's own onTouchEvent. When that is false, the ViewPager
        // still handles the event itself and paging keeps working.
        return super.onTouchEvent(event);
    }

}
