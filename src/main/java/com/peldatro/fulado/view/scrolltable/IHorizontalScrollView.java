/*
 * Horizontal scroll container that reports its own scroll offsets to a ScrollListener. As a
 * ScrollListener itself, it also scrolls to offsets it is given, so two instances can mirror each
 * other.
 */
package com.peldatro.fulado.view.scrolltable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 水平滚动的view
 */
public class IHorizontalScrollView extends HorizontalScrollView implements ScrollListener {

    private ScrollListener scrollListener;

    public IHorizontalScrollView(Context context) {
        this(context, null);
    }

    public IHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public final void setScrollPosition(int x, int y) {
        scrollTo(x, y);
    }

    /**
     * 设置滚动监听
     * @param listener 监听
     */
    public final void setScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // scrollTo on the partner triggers its onScrollChanged only when the offset actually
        // moves. So a mutual link settles after one echo instead of looping.
        if (scrollListener != null) {
            scrollListener.setScrollPosition(l, t);
        }
    }
}
